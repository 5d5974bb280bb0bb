/*
 * Runs the alert screen, a view pager of POI lists: added, thanked and contested for every user,
 * plus a proposed page for admins. Each page has its own list, adapter, loaded flag and request
 * listener. Selecting or refreshing a page asks the bound DownloadService for data, or passes the
 * cached user profile straight to the listener. onInitInnerFragment attaches each adapter to its
 * page fragment as the pager creates it. A click shows the POI inline in a dual-pane layout or
 * opens PoiDescriptionActivity, and onActivityResult merges the returned POI into the added and
 * proposed lists. onCreate must build the pages before the pager fragment is set up, and onStart
 * binds the service that onStop unbinds.
 */
package com.jalvanex.abeauto.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.CreateNewPoiActivity;
import com.jalvanex.abeauto.activity.PoiDescriptionActivity;
import com.jalvanex.abeauto.adapter.AlertListAdapter;
import com.jalvanex.abeauto.adapter.FragmentTabsAdapter;
import com.jalvanex.abeauto.adapter.MenuEntry;
import com.jalvanex.abeauto.fragment.AlertDescriptionFragment;
import com.jalvanex.abeauto.fragment.AlertFragment;
import com.jalvanex.abeauto.fragment.AlertViewPagerFragment;
import com.jalvanex.abeauto.fragment.ListEventListener;
import com.jalvanex.abeauto.fragment.NoPoiEmptyState;
import com.jalvanex.abeauto.fragment.PageSelectionListener;
import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.request.RequestTask;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

import poi.data.model.PoiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ListEventListener for item clicks, refresh and load-more, and PageSelectionListener
 * for page changes. Every callback routes on the same page numbers, 0 to 3.
 */
public class AlertFragmentHandler extends ABaseFragmentHandler implements ListEventListener, PageSelectionListener {
    final static String TAG = AlertFragmentHandler.class.getCanonicalName();

    /**
     * Dereferenced only when connected is true, so it is never used while the service is unbound.
     */
    DownloadService downloadService;
    /**
     * Filled in onCreate, handed to the pager fragment in onInitInnerFragment, and read by
     * onRefresh for its current position.
     */
    FragmentTabsAdapter pagerAdapter;
    /**
     * createPages clears and refills this same instance instead of replacing it, so the list given
     * to the adapter stays the one in use.
     */
    private List<MenuEntry> pages;
    /**
     * Holds the POI shown inline and its list position. It is null before any inline click and is
     * cleared when the description opens as an activity.
     */
    private ItemClickHolder clickHolder;

    /**
     * Must run before the pager fragment is set up, because onInitInnerFragment hands it
     * pagerAdapter, which is null until this line has run.
     */
    public void onCreate(IBaseFragment fragment) {
        // attach new adapter for the viewpager
        pages = new ArrayList<>();
        // The child fragment manager makes the page fragments belong to the AlertFragment rather
        // than to its activity.
        pagerAdapter = new FragmentTabsAdapter(((AlertFragment) getFragment()).getChildFragmentManager(), pages);
        // Pages are filled first so that the notification below reflects them.
        createPages();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Instance field initializers run right after super, so the four lists already exist here.
     * Each adapter wraps the same list that later additions and removals change.
     */
    public AlertFragmentHandler(Context context, AlertFragment fragment) {
        super(fragment);
        ABELog.d(TAG, "AlertFragmentHandler ctr");
        addedAdapter = new AlertListAdapter(context, addedPois);
        thankedAdapter = new AlertListAdapter(context, thankedPois);
        contestedAdapter = new AlertListAdapter(context, contestedPois);
        proposedAdapter = new AlertListAdapter(context, proposedPois);
    }

    /**
     * Returns a string resource id, not the text itself.
     */
    public int getTitle(){
        return R.string.alert_main_fragment_title;
    }

    /**
     * Adds a create item that is always shown as an action. While an inline description is shown,
     * it also adds an Edit item whose intent opens CreateNewPoiActivity with that POI.
     */
    public void onDispatchPrepareOptionMenu(Menu menu){
        ABELog.d(TAG, "onDispatchPrepareOptionMenu");
        MenuItem menuNewPoi = menu.add(Menu.NONE, 34098567, Menu.NONE, "create new POI");
        menuNewPoi.setIcon(getActivity().getResources().getDrawable(R.drawable.btn_new_dark));
        MenuItemCompat.setShowAsAction(menuNewPoi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        // onItemClick sets descriptionShown in the same dual-pane branch that stores clickHolder,
        // so clickHolder.hotspot is the POI on screen.
        if (((AlertFragment)getFragment()).descriptionShown) {
            ABELog.d(TAG, "onDispatchPrepareOptionMenu mPoiDescriptionFragment NOT null");
            MenuItem menuEdit = menu.add(Menu.NONE, 1456767, 1, "Edit");
            menuEdit.setIcon(R.drawable.btn_settings_dark);
            Intent editIntent = new Intent(getApplicationContext(), CreateNewPoiActivity.class);
            // Uses the same extra key that onActivityResult reads the returned POI from.
            editIntent.putExtra("flag_intent_poi", clickHolder.hotspot);
            menuEdit.setIntent(editIntent);

            MenuItemCompat.setShowAsAction(menuEdit, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Rebuilds the page descriptors, then starts loading the first page.
     */
    private void createPages() {

        ABELog.d(TAG, "createViewPagerPages for :" +this);

        // Poi added
        // Poi thanked
        // Poi to verify
        // Poi Proposed

        int PAGE_COUNT = 3;
        // A missing profile counts as not admin. A null profile or admin false gives 3 pages (0 to
        // 2); admin true gives 4.
        UserProfile entity = CreditManager.getInstance().getUserEntity();
        if (entity != null && entity.admin) {
            PAGE_COUNT = 4;
        }

        ABELog.d(TAG, "createViewPagerPages PAGE_COUNT = " + PAGE_COUNT);

        pages.clear();

        // Index 0 to 3 maps to added, thanked, contested and proposed, the same order as the cases
        // in onPageSelected, onInitInnerFragment and onRefresh. Every page uses NoPoiEmptyState as
        // its fragment class.
        for (int ii = 0; ii < PAGE_COUNT; ii++) {
            if (ii == 0) {
                pages.add(new MenuEntry(0, getActivity().getString(R.string.alert_main_poi_added_title), NoPoiEmptyState.class));
            } else if (ii == 1) {
                pages.add(new MenuEntry(1, getActivity().getString(R.string.alert_main_poi_thanked_title), NoPoiEmptyState.class));
            } else if (ii == 2) {
                pages.add(new MenuEntry(2, getActivity().getString(R.string.alert_main_poi_contested_title), NoPoiEmptyState.class));
            } else if (ii == 3) {
                pages.add(new MenuEntry(3, getActivity().getString(R.string.alert_main_poi_proposed_title), NoPoiEmptyState.class));
            }
        }

        // The first page is shown first, so its load starts here. The load sends nothing while
        // connected is false.
        onPageSelected(0);
    }

    /**
     * Sets up each child fragment as it is created. The description gets a PoiFragmentHandler for
     * the clicked POI, the pager gets pagerAdapter, and each list page gets the adapter that its
     * innerid selects.
     */
    @Override
    public void onInitInnerFragment(Fragment fragment) {

        ABELog.d(TAG, "onInitRootFragment fragment : " + fragment);

        // Init Poi description
        if (fragment instanceof AlertDescriptionFragment && clickHolder != null) {
            new PoiFragmentHandler((AlertDescriptionFragment)fragment, clickHolder.hotspot, (AlertFragment) getFragment());
        }
        // ViewPager
        else if (fragment instanceof AlertViewPagerFragment) {
            ((AlertViewPagerFragment) fragment).setAdapter(pagerAdapter, getActivity().getResources().getColor(R.color.danger_color_green));
        }
        // alert list fragment
        else if (fragment instanceof NoPoiEmptyState) {
            // getArguments() must be non-null here. An innerid outside 0 to 3 leaves the fragment
            // without an adapter.
            final int id = fragment.getArguments().getInt("innerid");

            ABELog.d(TAG, "onInitRootFragment on AlertListFragment id : " + id);

            switch (id) {
                case 0:
                    ((NoPoiEmptyState) fragment).setListAdapter(addedAdapter);
                    ABELog.d(TAG, "onInitRootFragment mAlertAddedLoaded :" + addedLoaded);
                    // If this page's data already arrived, a redraw fills the newly attached list
                    // at once.
                    if (addedLoaded)
                        addedAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    ((NoPoiEmptyState) fragment).setListAdapter(thankedAdapter);
                    if (thankedLoaded)
                        thankedAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    ((NoPoiEmptyState) fragment).setListAdapter(contestedAdapter);
                    if (contestedLoaded)
                        contestedAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    ((NoPoiEmptyState) fragment).setListAdapter(proposedAdapter);
                    if (proposedLoaded)
                        proposedAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Binds the download service on every start; BIND_AUTO_CREATE creates the service if it is not
     * running.
     */
    public void onStart() {

        Intent mIntent = new Intent(getApplicationContext(), DownloadService.class);
        getApplicationContext().bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        ABELog.d(TAG, "onStart mClickHolder : " + clickHolder);
        // Replays the last inline click so the description is rebuilt. If the layout is now single
        // pane, the replay opens PoiDescriptionActivity instead and clears clickHolder.
        if(clickHolder != null){
            onItemClick(clickHolder.hotspot, clickHolder.position);
        }
    }

    @Override
    public void onResume() {
        ABELog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
    }

    public void onStop() {

        ABELog.d(TAG, "onStop");
        // Listeners are removed before unbinding so the service stops calling back here; onStart
        // bound the connection, connected yet or not.
        if (connected) {
            downloadService.removeGetUserListener(contestedListener);
            downloadService.removeGetUserListener(thankedListener);
        }
        // This call pairs with the bindService in onStart. Resetting connected makes every load
        // method skip the service until it connects again.
        getApplicationContext().unbindService(serviceConnection);
        connected = false;
    }

    public void onDestroy(){

        ABELog.d(TAG, "onDestroy");
    }

    /**
     * Merges a POI returned by another activity into the local lists. Code 523 is the description
     * activity started in onItemClick; code 813 puts a returned POI at the top of the added list.
     * Other codes and missing data change nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean popBackStackRequested) {

        ABELog.d(TAG, "onActivityResult requestCode = " + requestCode);

        if (requestCode == 523) {

            if (resultCode == Activity.RESULT_OK && data != null) {

                ABELog.d(TAG, "onActivityResult POI_DESCRIPTION_REQUEST_CODE RESULT_OK");

                // The returned POI is matched to list entries by geohash, ignoring case.
                PoiEntity poi = (PoiEntity) data.getSerializableExtra("flag_intent_poi");

                ABELog.d(TAG, "onActivityResult geoHash = " + poi.geohash);

                // position ends as the index of the match, or as addedPois.size() when nothing
                // matches. With geohashes [ab, cd, ef] and a returned CD, found is true and
                // position is 1; with GH, position is 3.
                int position = 0;
                boolean found = false;
                for (PoiEntity entity : addedPois) {
                    if (entity.geohash.equalsIgnoreCase(poi.geohash)) {
                        found = true;
                        break;
                    }
                    position++;
                }

                int state = poi.state;

                ABELog.d(TAG, "onActivityResult state = " + state);

                // States 0 to 2 keep the POI and replace it in place, which keeps the list order.
                // States 3 and 4 remove it. Any other state changes no list but still redraws the
                // added adapter.
                if (state == 0 || state == 1 || state == 2) {
                    ABELog.d(TAG, "onActivityResult change poi at position = " + position);
                    if (found && position < addedPois.size()){
                        addedPois.remove(position);
                        addedPois.add(position, poi);
                    }

                    // State 0 also takes the POI out of the proposed list. It is added to the
                    // added list only if it was found in proposed.
                    if (state == 0) {
                        // A POI already in the added list was replaced there above.
                        boolean inAdded = found;

                        found = false;
                        position = 0;
                        for (PoiEntity entity : proposedPois) {
                            if (entity.geohash.equalsIgnoreCase(poi.geohash)) {
                                found = true;
                                break;
                            }
                            position++;
                        }

                        if (found) {

                            proposedPois.remove(position);
                            proposedAdapter.notifyDataSetChanged();
                            // Appended at the end of the added list unless already there.
                            if (!inAdded) {
                                addedPois.add(poi);
                            }
                        }
                    }
                } else if (state == 3 || state == 4) {

                    // Removal from the added list and from the proposed list are independent, so a
                    // POI held in both leaves both.
                    ABELog.d(TAG, "onActivityResult delete poi at position = " + position);

                    if (found && addedPois.size() > position)
                        addedPois.remove(position);
                    else {
                        ABELog.d(TAG, "onActivityResult can't delete in mAlertAddedPOIList");
                    }

                    found = false;
                    position = 0;
                    for (PoiEntity entity : proposedPois) {
                        if (entity.geohash.equalsIgnoreCase(poi.geohash)) {
                            found = true;
                            break;
                        }
                        position++;
                    }

                    if (found){
                        proposedPois.remove(position);
                        proposedAdapter.notifyDataSetChanged();
                    }

                }

                // Runs after every OK result that carries data, even when no list changed.
                addedAdapter.notifyDataSetChanged();
            }
        }
        else if (requestCode == 813) {


            // Any result code with data adds the POI at index 0, so the newest creation is listed
            // first.
            if (data != null) {
                ABELog.d(TAG, "onActivityResult POI_CREATE_REQUEST_CODE add new poi");
                PoiEntity createdPoi = (PoiEntity) data.getSerializableExtra("flag_intent_poi");
                addedPois.add(0, createdPoi);
                addedAdapter.notifyDataSetChanged();
            }
        }
    }

    /*************POI Listener**********/

    List<PoiEntity> addedPois = new ArrayList<>();
    /**
     * Each page has a list, an adapter over it, a loaded flag and a listener. onPageSelected and
     * onInitInnerFragment read the flag to choose between fetching and only redrawing.
     */
    AlertListAdapter addedAdapter;
    boolean addedLoaded = false;
    /**
     * The added and proposed listeners receive a POI list. The thanked and contested listeners
     * receive a UserProfile, either cached or from a user download.
     */
    RequestTask.RequestTaskListener<List<PoiEntity>> addedListener = new PoiAddedListener(this);

    List<PoiEntity> thankedPois = new ArrayList<>();
    AlertListAdapter thankedAdapter;
    boolean thankedLoaded = false;
    private RequestTask.RequestTaskListener<UserProfile> thankedListener = new PoiThankedListener(this);

    List<PoiEntity> contestedPois = new ArrayList<>();
    AlertListAdapter contestedAdapter;
    boolean contestedLoaded = false;
    private RequestTask.RequestTaskListener<UserProfile> contestedListener = new ContestedPoiListener(this);

    List<PoiEntity> proposedPois = new ArrayList<>();
    AlertListAdapter proposedAdapter;
    boolean proposedLoaded = false;
    private RequestTask.RequestTaskListener<List<PoiEntity>> proposedListener = new ProposedPoiListener(this);

    /***************Download Service***********/

    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);
    /**
     * Guards every downloadService call in this class; onStop resets it.
     */
    boolean connected = false;

    /*************Programatically interaction***********/

    @Override
    public final void onPageSelected(final int position) {

        ABELog.d(TAG, "onPageSelected position : " + position);

        // The first visit to a page fetches its data, and later visits only redraw. Selecting page
        // 1 twice calls fetchUserForThanked the first time and only notifies thankedAdapter the
        // second time.
        switch(position){

            case 0:
                ABELog.d(TAG, "onPageSelected mAlertAddedLoaded : " + addedLoaded);
                if (!addedLoaded){
                    loadAddedPois(addedListener);
                } else {
                    addedAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                ABELog.d(TAG, "onPageSelected mAlertThankedLoaded : " + thankedLoaded);
                if (!thankedLoaded){
                    fetchUserForThanked(thankedListener);
                }else{
                    thankedAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                ABELog.d(TAG, "onPageSelected mAlertContestLoaded : " + contestedLoaded);
                if(!contestedLoaded){
                    fetchUserForContested(contestedListener);
                }else{
                    contestedAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                ABELog.d(TAG, "onPageSelected mAlertProposedLoaded : " + proposedLoaded);
                if (!proposedLoaded){
                    loadProposedPois(proposedListener);
                }else{
                    proposedAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /********************Private load method************/

    void loadAddedPois(RequestTask.RequestTaskListener<List<PoiEntity>> listener){
        // While unbound nothing is sent, and the listener is never called.
        if (connected) {
            downloadService.startDownloadUserAddedPoi(listener);
        }
    }

    /**
     * A cached profile from CreditManager goes to the listener at once, on the calling thread.
     * Otherwise, and only while connected, it registers the listener (which onStop removes) and
     * starts a user download.
     */
    private void fetchUserForThanked(RequestTask.RequestTaskListener<UserProfile> listener) {

        UserProfile userProfile = CreditManager.getInstance().getUserEntity();
        if(userProfile == null) {
            if (connected) {
                downloadService.addGetUserListener(listener);
                downloadService.startDownloadUser();
            }
        }else{
            listener.onRequestSuccess(userProfile);
        }
    }

    /**
     * Same flow as fetchUserForThanked, for the contested listener.
     */
    private void fetchUserForContested(RequestTask.RequestTaskListener<UserProfile> listener) {

        UserProfile userProfile = CreditManager.getInstance().getUserEntity();
        if(userProfile == null) {
            if (connected) {
                downloadService.addGetUserListener(listener);
                downloadService.startDownloadUser();
            }
        }else{
            listener.onRequestSuccess(userProfile);
        }
    }

    private void loadProposedPois(RequestTask.RequestTaskListener<List<PoiEntity>> listener){
        if (connected)
            downloadService.startDownloadProposedPoi(listener);
    }

    /***************interaction***********/

    @Override
    public final void onItemClick(final Object item, final int position) {

        ABELog.d(TAG, "onListItemClick");

        final PoiEntity poi = (PoiEntity) item;

        boolean dualPane = false;

        AlertFragment fragment = (AlertFragment) getFragment();
        // A layout that contains poi_description_container means dual pane, so the description
        // goes into that container inside this fragment.
        if (fragment.getView().findViewById(R.id.poi_description_container) != null) {
            // Display detail inline
            // item on the left, detail on the right
            ABELog.e(AlertFragment.TAG, "caca, handleOnItemClicked, replace with PoiDescriptionFragment ");
            fragment.descriptionShown = true;

            FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_transaction_enter, R.anim.fragment_transaction_exit);
            // replace swaps out any earlier description, so only one is shown at a time.
            fragmentTransaction.replace(R.id.poi_description_container, new AlertDescriptionFragment().getFragment(), "PoiDescriptionFragment");
            // commitAllowingStateLoss lets the commit go through even after the fragment's state
            // has been saved; that transaction is then not kept if the state is restored.
            fragmentTransaction.commitAllowingStateLoss();

            dualPane = true;
        } else {
            ABELog.e(AlertFragment.TAG, "handleOnItemClicked, do nothing");
            // Otherwise a new activity displays the description
            dualPane = false;
        }

        // In single pane, the description opens in its own activity with request code 523, and
        // onActivityResult merges its result back.
        if (!dualPane) {

            Intent intent = new Intent(getApplicationContext(), PoiDescriptionActivity.class);
            intent.putExtra("flag_intent_poi", poi);

            ((AlertFragment)getFragment()).startActivityForResult(intent, 523);

            // we reset
            clickHolder = null;
        }else{
            // kept so the inline description can be shown again in onStart
            clickHolder = new ItemClickHolder(this, poi, position);
        }

        // refresh full options menu
        ((AlertFragment) getFragment()).requestMenuRefresh();
    }

    @Override
    public final void onRefresh() {

        ABELog.d(TAG, "onRefreshRequested");

        // Reloads the page the pager shows, whatever its loaded flag says; position 2, for
        // example, calls fetchUserForContested.
        switch (pagerAdapter.position){
            case 0:
                ABELog.d(TAG, "onRefreshRequested, createUserAddedPoiList");
                loadAddedPois(addedListener);
                break;
            case 1:
                ABELog.d(TAG, "onRefreshRequested, getUserThankedPoiList");
                fetchUserForThanked(thankedListener);
                break;
            case 2:
                ABELog.d(TAG, "onRefreshRequested, getUserContestedPoiList");
                fetchUserForContested(contestedListener);
                break;
            case 3:
                ABELog.d(TAG, "onRefreshRequested, createAllProposedPoiList");
                loadProposedPois(proposedListener);
                break;
        }

    }

    /**
     * Does nothing, so load-more events on these lists are ignored.
     */
    @Override
    public final void onLoadMore() {
    }

    /**
     * Builds a three-step tutorial, shown in order, pointing at the tabs, the list section caption
     * and the list container.
     */
    @Override
    public Showcase buildShowCase() {

        Showcase showcase = new Showcase(getApplicationContext());
        showcase.addShowCasedItem(R.string.tuto_login_title, R.string.tuto_alerts_part1_message, getActivity(), R.id.tabs, Gravity.CENTER);
        showcase.addShowCasedItem(R.string.tuto_login_title, R.string.tuto_alerts_part2_message, getActivity(), R.id.list_section_default__caption, Gravity.TOP);
        showcase.addShowCasedItem(R.string.tuto_login_title, R.string.tuto_alerts_part3_message, getActivity(), R.id.listContainer, Gravity.TOP);
        return showcase;
    }
}
