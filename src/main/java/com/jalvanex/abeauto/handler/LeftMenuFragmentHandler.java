/*
 * Builds and serves the side menu. updateMenu rebuilds a list of SampleItem entries from the login
 * state, the login source and whether AbeService is running; that list is shared with a
 * LeftMenuAdapter made in the constructor. onCreate keeps a weak reference to the host activity as
 * LeftMenuListener, rebuilds the menu, binds the adapter to the fragment's list and refreshes it.
 * Clicks go through onItemSelected: disconnect, connect, share and rate are handled here, and
 * every other id opens HomeActivity with the id as "menu_id".
 */
package com.jalvanex.abeauto.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abeauto.activity.LoginActivity;
import com.jalvanex.abeauto.fragment.FacebookLoginFragment;
import com.jalvanex.abeauto.fragment.GooglePlusFragment;
import com.jalvanex.abeauto.fragment.LeftMenuFragment;
import com.jalvanex.abeauto.fragment.MenuListener;
import com.jalvanex.abelib.adapter.LeftMenuAdapter;
import com.jalvanex.abelib.adapter.SampleItem;
import com.jalvanex.abelib.adapter.SampleItem.SampleSection;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.service.AbeService;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragmentHandler extends ABaseFragmentHandler implements MenuListener {

    private static final String logTag = LeftMenuFragmentHandler.class.getCanonicalName();

    /**
     * Weak so the handler does not hold the activity; get() returns null once the activity is
     * collected.
     */
    private WeakReference<LeftMenuListener> listenerRef;

    /**
     * The adapter is given this same list instance, so updateMenu changes it in place and then
     * notifies the adapter.
     */
    private List<SampleItem> menuItems;

    private LeftMenuAdapter menuAdapter;

    public LeftMenuFragmentHandler(LeftMenuFragment fragment) {
        super(fragment);
        ABELog.d(logTag, "ctr");
        menuItems = new ArrayList<SampleItem>();

        menuAdapter = new LeftMenuAdapter(getApplicationContext(), menuItems);
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onInitInnerFragment(Fragment fragment) {
        ABELog.d(logTag, "onInitRootFragment fragment : " + fragment);
    }

    @Override
    public void onDispatchPrepareOptionMenu(Menu menu) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

        menuAdapter.onDestroy();

    }

    @Override
    public void onCreate(IBaseFragment fragment) {

        LeftMenuFragment typedFragment = (LeftMenuFragment) fragment;

        ABELog.d(logTag, "onCreate");
        try {
            // If the host activity does not implement LeftMenuListener, the cast fails here rather
            // than at a later click. The rethrown exception gets a message naming the expected
            // type.
            listenerRef = new WeakReference<LeftMenuListener>(
                    (LeftMenuListener) getActivity());
        } catch (ClassCastException e) {
            throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName()
                    + " must extends " + getClass().getCanonicalName()
                    + "_EventListener");
        }

        // Runs before the adapter is attached, so the list is already filled when the fragment
        // first binds.
        updateMenu();

        LeftMenuAdapter adapter = menuAdapter;

        ABELog.d(LeftMenuFragment.TAG, "setAdapter, adapter : " + adapter);
        typedFragment.menuAdapter = adapter;
        typedFragment.menuList.setAdapter(typedFragment.menuAdapter);

        // An already registered observer makes registration throw IllegalStateException. Catching
        // it lets onCreate run again for the same fragment.
        try {
            typedFragment.menuAdapter.registerDataSetObserver(typedFragment.adapterObserver);
        } catch (IllegalStateException e) {
            // observer already registered
        }

        typedFragment.menuAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,
            boolean isRestored) {

    }

    /**
     * Rebuilds the whole list on each call. The first entry's label depends on isAbeRunning, the
     * feed entry (id 6) is added only when getLoginFrom() is 1, and either disconnect (8) or
     * connect (9) is added by authentication state. Example: an authenticated user with login
     * source 1 and no service running gets ids 1, 7, 2, 3, 4, 6, 8, 10, 11, in that order.
     */
    public final void updateMenu() {

        boolean isAuthent = CreditManager.getInstance().isUserAuthent();

        ABELog.d(logTag, "update isAuthent : " + isAuthent + ", this :" + this);

        if (null != menuAdapter) {
            ABELog.d(logTag, "update mLeftMenuAdapter is NOT NULL");
            menuAdapter.setUserAuthentState(isAuthent);

            boolean isRunning = isAbeRunning();

            ABELog.d(logTag, "updateLeftPanelContent isAbeRunning:" + isRunning);

            SampleSection sectionApp = new SampleSection(0, getApplicationContext().getString(R.string.section_one));
            SampleSection sectionUser = new SampleSection(1, getApplicationContext().getString(R.string.section_two));

            // Clearing first stops entries from piling up across repeated calls.
            menuItems.clear();

            // Both labels keep id 1, so a click opens the same page whether the service runs or
            // not; only the text changes.
            if (isRunning) {
                menuItems.add(new SampleItem(1, getApplicationContext()
                        .getString(R.string.return_drive_left_menu_entry), sectionApp,
                        false));
            } else {
                menuItems.add(new SampleItem(1, getApplicationContext()
                        .getString(R.string.start_left_menu_entry), sectionApp,
                        false));
            }

            menuItems.add(new SampleItem(7, getApplicationContext().getString(R.string.all_poi_left_menu_entry), sectionApp,
                    false));

            menuItems.add(new SampleItem(2, getApplicationContext().getString(R.string.your_alerts_left_menu_entry),
                    sectionApp));

            menuItems.add(new SampleItem(3, getApplicationContext().getString(R.string.chat_left_menu_entry),
                    sectionUser));

            menuItems.add(new SampleItem(4, getApplicationContext().getString(R.string.your_badge_left_menu_entry),
                    sectionUser));

            // Source 1 is also the one onItemSelected signs out through GooglePlusFragment.
            if (CreditManager.getInstance().getLoginFrom() == 1) {
                menuItems.add(new SampleItem(6, getApplicationContext().getString(R.string.feed_left_menu_entry),
                        sectionUser));
            }


            boolean isUserAuthent = CreditManager.getInstance().isUserAuthent();

            ABELog.d(logTag, "updateLeftPanelContent isUserAuthent:" + isUserAuthent);

            // Exactly one of ids 8 and 9 is in the list, and onItemSelected has a case for each.
            if (isUserAuthent) {
                menuItems.add(new SampleItem(8, getApplicationContext().getString(R.string.disconnect_left_menu_entry),
                        sectionUser, false));
            } else {
                menuItems.add(new SampleItem(9, getApplicationContext().getString(R.string.connect_left_menu_entry),
                        sectionUser, false));
            }

            menuItems.add(new SampleItem(10, getApplicationContext().getString(R.string.share_left_menu_entry),
                    sectionUser, false));

            menuItems.add(new SampleItem(11, getApplicationContext().getString(R.string.rate_left_menu_entry),
                    sectionUser, false));

            // Tells the adapter that the shared list changed, so its rows are rebuilt.
            menuAdapter.notifyDataSetChanged();


        } else {
            ABELog.d(logTag, "update mLeftMenuAdapter is NULL");
        }
    }

    /**
     * Scans the running services (Integer.MAX_VALUE lifts the count limit) and returns true at the
     * first one whose class name equals AbeService's. It returns false when none match or the list
     * is empty.
     */
    private boolean isAbeRunning() {

        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            String serviceClass = service.service.getClassName();

            if (AbeService.class.getName().equals(serviceClass)) {
                return true;
            }
        }

        return isRunning;
    }

    @Override
    public final void onUserHeaderClick() {
        ABELog.d(logTag, "onHeaderViewClicked");
        // No entry built by updateMenu has id 5, so the header is the only route to page 5 here.
        switchToPage(5);
    }

    @Override
    public final void onItemSelected(SampleItem item) {
        // item.mPage is the id set in updateMenu. Ids without a case of their own fall to default
        // and open that page in HomeActivity.
        ABELog.d(logTag, "onItemClick : " + item.mPage);
        switch (item.mPage) {
            // disconnect
            case 8:

                // Signs out of the provider the user logged in with: 1 through GooglePlusFragment,
                // 2 through FacebookLoginFragment. Any other value skips this step.
                switch (CreditManager.getInstance().getLoginFrom()) {
                    case 1:
                        GooglePlusFragment.signOut();
                        break;
                    case 2:
                        FacebookLoginFragment.logOut();
                        break;
                }

                // The activity is told before the credentials are cleared below.
                if (listenerRef.get() != null) {
                    listenerRef.get().onLogoutRequested();
                } else {
                    ABELog.d(logTag, "can't call onLogoutRequested, listener null");
                }

                // Credentials are cleared only after the provider sign-out and the listener call;
                // then the login page opens and this activity finishes.
                CreditManager.getInstance().logout();

                this.switchToLoginPage();

                break;
            // connect
            case 9:

                this.switchToLoginPage();
                
                break;

            // share
            case 10:
                // Plain-text share sheet. The chooser is started from the application context, so
                // it needs FLAG_ACTIVITY_NEW_TASK.
                Intent pageIntent = new Intent(Intent.ACTION_SEND);
                pageIntent.setType("text/plain");
                pageIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getString(R.string.share_message));
                pageIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.share_subject));
                Intent chooser = Intent.createChooser(pageIntent, getApplicationContext().getString(R.string.share_message));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(chooser);

                break;

            // rate
            case 11:
                listenerRef.get().onRateRequested();

                break;

            default:
                this.switchToPage(item.mPage);

                break;
        }
    }

    /**
     * Each page change starts HomeActivity with the page id as "menu_id". The new-task flag is
     * needed because the context belongs to the application.
     */
    private void switchToPage(int page) {
        ABELog.d(logTag, "switchToPage page :" + page);

        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
        homeIntent.putExtra("menu_id", page);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(homeIntent);

    }

    /**
     * Starts the login screen, then finishes the current activity so it is not left under it.
     */
    private void switchToLoginPage() {
        ABELog.d(logTag, "switchToLoginPage");

        LoginActivity.start(getApplicationContext());

        getActivity().finish();

    }

    /**
     * Looks up the adapter's row views at positions 1, 7 and 8 and adds a step only for views that
     * are non-null, so the tutorial has zero to three steps.
     */
    @Override
    public Showcase buildShowCase() {

        Showcase showcase = new Showcase(getApplicationContext());


        View v = menuAdapter.getViewForPosition(1);

        if (null != v) {
            showcase.addShowCasedItem(R.string.tuto_left_menu_title, R.string.tuto_left_menu_part1_message,
                    getActivity(), v, Gravity.CENTER);
        }

        v = menuAdapter.getViewForPosition(7);

        if (null != v) {
            showcase.addShowCasedItem(R.string.tuto_left_menu_title, R.string.tuto_left_menu_part2_message,
                    getActivity(), v, Gravity.CENTER);
        }

        v = menuAdapter.getViewForPosition(8);

        if (null != v) {
            showcase.addShowCasedItem(R.string.tuto_left_menu_title, R.string.tuto_left_menu_part3_message,
                    getActivity(), v, Gravity.CENTER);
        }

        return showcase;

    }
}
