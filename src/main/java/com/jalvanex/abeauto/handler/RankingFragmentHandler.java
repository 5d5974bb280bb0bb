/*
 * Backs a ranking screen of badges split into three tabs, VILLE, ROUTE and AUTOROUTE, each with
 * its own Badge list and BadgeListAdapter created in onCreate. As they initialize, the tab pager
 * and each tab's BadgeEmptyState fragment are wired through onInitInnerFragment, which matches a
 * fragment's innerid argument to a list. onCreate also binds DownloadService through the
 * application context, and onDestroy unbinds it. Clicking a badge opens a dialog explaining its
 * medal. As a ShareHost, the handler captures the screen into a bitmap and shows or hides loading
 * on the UI thread.
 */
package com.jalvanex.abeauto.handler;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.BadgeListAdapter;
import com.jalvanex.abeauto.adapter.FragmentTabsAdapter;
import com.jalvanex.abeauto.adapter.MenuEntry;
import com.jalvanex.abeauto.fragment.AlertViewPagerFragment;
import com.jalvanex.abeauto.fragment.BadgeEmptyState;
import com.jalvanex.abeauto.fragment.CertificateFragment;
import com.jalvanex.abeauto.fragment.ListEventListener;
import com.jalvanex.abeauto.fragment.PageSelectionListener;
import com.jalvanex.abeauto.fragment.ShareHost;
import com.jalvanex.abeauto.fragment.ShowLoadingRunnable;
import com.jalvanex.abeauto.fragment.HideLoadingRunnable;
import com.jalvanex.abeauto.model.Badge;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragment.MyDialogFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.request.RequestTask.RequestTaskListener;
import com.jalvanex.abelib.service.DownloadService;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.jalvanex.abeauto.model.api.BadgesInfo;

import java.util.ArrayList;
import java.util.List;

public class RankingFragmentHandler extends ABaseFragmentHandler implements ListEventListener, PageSelectionListener, ShareHost {
    static final String TAG = RankingFragmentHandler.class.getCanonicalName();
    /**
     * Each item list is the one handed to its adapter, so filling a list and then notifying its
     * adapter updates that tab.
     */
    List<Badge> villeItems;
    BadgeListAdapter villeAdapter;
    List<Badge> routeItems;
    BadgeListAdapter routeAdapter;
    List<Badge> autorouteItems;
    BadgeListAdapter autorouteAdapter;

    private List<MenuEntry> tabs;
    private FragmentTabsAdapter pagerAdapter;
    /**
     * Gates onPageSelected; while it is false, page changes do not refresh the adapters.
     */
    boolean initialized = false;

    DownloadService downloadService;
    boolean downloadBound = false;
    private ServiceConnection downloadConnection = new RankingDownloadServiceConnection(
            this);

    @Override
    public void onDispatchPrepareOptionMenu(Menu menu) {
    }

    @Override
    public void onCreate(IBaseFragment inFragment) {
        // The cast assumes a CertificateFragment host, which supplies the pager's child fragment
        // manager and the user name view.
        CertificateFragment fragment = (CertificateFragment) inFragment;
        this.villeItems = new ArrayList<Badge>();
        this.villeAdapter = new BadgeListAdapter(this.getActivity(),
                this.villeItems);
        this.routeItems = new ArrayList<Badge>();
        this.routeAdapter = new BadgeListAdapter(this.getActivity(),
                this.routeItems);
        this.autorouteItems = new ArrayList<Badge>();
        this.autorouteAdapter = new BadgeListAdapter(this.getActivity(),
                this.autorouteItems);
        this.tabs = new ArrayList<MenuEntry>();
        // The ids 0, 1 and 2 are the innerid values that onInitInnerFragment switches on to pick
        // each tab's adapter.
        this.tabs.add(new MenuEntry(0, "VILLE", BadgeEmptyState.class));
        this.tabs.add(new MenuEntry(1, "ROUTE", BadgeEmptyState.class));
        this.tabs.add(new MenuEntry(2, "AUTOROUTE", BadgeEmptyState.class));
        this.pagerAdapter = new FragmentTabsAdapter(
                ((CertificateFragment) this.getFragment())
                .getChildFragmentManager(), this.tabs);
        // Bound through the application context, so onDestroy unbinds through the same context, as
        // Android requires.
        final Intent downloadIntent = new Intent(this.getApplicationContext(), DownloadService.class);
        this.getApplicationContext().bindService(downloadIntent, this.downloadConnection, Context.BIND_AUTO_CREATE);
        String userName = CreditManager.getInstance().getUserEntity().nickname;
        // With no nickname, the name view keeps whatever text it already had.
        if (userName != null) {
            fragment.userNameView.setText(userName);
        }

    }

    /**
     * Created as a field initializer, so it exists as soon as the handler is constructed, before
     * onCreate runs.
     */
    RequestTaskListener<BadgesInfo> rankingListener = new BadgesRequestListener(
            this);


    public RankingFragmentHandler(CertificateFragment inFragment) {
        super(inFragment);
    }

    @Override
    public int getTitle() {
        return R.string.ranking_fragment_title;
    }

    @Override
    public Showcase buildShowCase() {
        return null;
    }

    @Override
    public void onInitInnerFragment(Fragment inner) {
        ABELog.d(TAG, "onInitRootFragment fragment :" + inner);
        // Only the pager and BadgeEmptyState fragments are wired; any other inner fragment is
        // ignored.
        if (inner instanceof AlertViewPagerFragment) {
            ((AlertViewPagerFragment) inner).setAdapter(this.pagerAdapter,
                    this.getActivity().getResources().getColor(R.color.danger_color_green));
        } else if (inner instanceof BadgeEmptyState) {
            int innerid = inner.getArguments().getInt("innerid");
            ABELog.d(TAG, "onInitRootFragment on AlertListFragment id : "
                    + innerid);
            // An innerid outside 0 to 2 leaves that fragment without an adapter.
            switch (innerid) {
            case 0:
                ((BadgeEmptyState) inner).setListAdapter(this.villeAdapter);
                break;
            case 1:
                ((BadgeEmptyState) inner).setListAdapter(this.routeAdapter);
                break;
            case 2:
                ((BadgeEmptyState) inner).setListAdapter(this.autorouteAdapter);
                break;
            default:
                break;
            }
        }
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
        // onCreate bound the connection, connected yet or not.
        this.getApplicationContext().unbindService(
                this.downloadConnection);
        this.downloadBound = false;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean fromFragment) {
        ABELog.d(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", data : "+ data + ", fromFragment :" + fromFragment);
        // Results marked fromFragment are not forwarded; the rest go to the CertificateFragment
        // when one is attached.
        if (!fromFragment && this.getFragment() != null) {
            ((CertificateFragment) this.getFragment()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        ABELog.d(TAG, "onPageSelected, position : " + position);
        // All three adapters are refreshed, whichever page position was selected.
        if (this.initialized) {
            this.villeAdapter.notifyDataSetChanged();
            this.routeAdapter.notifyDataSetChanged();
            this.autorouteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemClick(Object object, final int position) {
        ABELog.d(TAG, "onListItemClick, position : " + position);
        CertificateFragment inFragment = (CertificateFragment) this.getFragment();
        String message = null;
        Badge badge = (Badge) object;
        com.jalvanex.abeauto.model.api.Badge category = badge.category;
        // The medal string picks the explanation, with "RIEN" using the choco strings. An unknown
        // medal leaves message null, and no dialog is shown.
        if (TextUtils.equals(category.medal, "RIEN")) {
            message = inFragment.getString(R.string.badge_choco_explanation);
        } else if (TextUtils.equals(category.medal, "BRONZE")) {
            message = inFragment.getString(R.string.badge_bronze_explanation);
        } else if (TextUtils.equals(category.medal, "SILVER")) {
            message = inFragment.getString(R.string.badge_silver_explanation);
        } else if (TextUtils.equals(category.medal, "GOLD")) {
            message = inFragment.getString(R.string.badge_gold_explanation);
        } else if (TextUtils.equals(category.medal, "PLATINIUM")) {
            message = inFragment.getString(R.string.badge_platinium_explanation);
        } else if (TextUtils.equals(category.medal, "ONYX")) {
            message = inFragment.getString(R.string.badge_onyx_explanation);
        }

        if (message != null) {
            String title = null;
            final FragmentTransaction trans = inFragment.getChildFragmentManager().beginTransaction();
            // Any dialog still registered under the same tag is removed in this same transaction,
            // so only one remains.
            final Fragment old = inFragment.getChildFragmentManager().findFragmentByTag("showReloadPoiDialog");
            if (old != null) {
                trans.remove(old);
            }
            final MyDialogFragment newFragment = MyDialogFragment.newInstance(0);
            final Bundle bundle = new Bundle();
            com.jalvanex.abeauto.model.api.Badge medal = badge.category;
            // This chain tests the same medal values as the message chain, so a non-null message
            // always comes with a title. For GOLD, the title is badge_title formatted with
            // badge_gold.
            if (TextUtils.equals(medal.medal, "RIEN")) {
                title = inFragment.getString(R.string.badge_choco);
            } else if (TextUtils.equals(medal.medal, "BRONZE")) {
                title = inFragment.getString(R.string.badge_bronze);
            } else if (TextUtils.equals(medal.medal, "SILVER")) {
                title = inFragment.getString(R.string.badge_silver);
            } else if (TextUtils.equals(medal.medal, "GOLD")) {
                title = inFragment.getString(R.string.badge_gold);
            } else if (TextUtils.equals(medal.medal, "PLATINIUM")) {
                title = inFragment.getString(R.string.badge_platinium);
            } else if (TextUtils.equals(medal.medal, "ONYX")) {
                title = inFragment.getString(R.string.badge_onyx);
            }
            if (title != null) {
                title = String.format(inFragment.getString(R.string.badge_title), title);
            }
            bundle.putString("title", title);
            bundle.putString("message", message);
            bundle.putBoolean("display_cancel", false);
            newFragment.setArguments(bundle);
            // DialogFragment.show adds the dialog to the transaction and commits it, which also
            // carries out the removal above.
            newFragment.show(trans, "showReloadPoiDialog");
        }
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onLoadMore() {
    }

    @Override
    public final void onPublishSucceeded() {
    }

    @Override
    public final void onPublishFailed() {
    }

    @Override
    public final Bitmap getBitmapToPublish() {
        ABELog.d(TAG, "getBitmapToPublish");
        final FragmentTabsAdapter adapter = this.pagerAdapter;
        // pagerAdapter is set only in onCreate, so this check also turns away calls made before
        // it.
        if (adapter != null && this.getFragment() != null) {
            final View v2 = ((CertificateFragment) this.getFragment()).contentScreenshotView;
            if (v2 != null) {
                // The view must be laid out, since a zero width or height makes createBitmap
                // throw.
                Bitmap bitmap = Bitmap.createBitmap(v2.getWidth(), v2.getHeight(),
                        Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                v2.draw(canvas);
                if (bitmap != null) {
                    ABELog.d(TAG,
                            "getBitmapToPublish, btm width : " + bitmap.getWidth()
                            + ", height : " + bitmap.getHeight());
                    int newWidth = bitmap.getWidth() / 3;
                    // Large captures are shrunk to a third, keeping the aspect ratio
                    if (bitmap.getWidth() > 400) {
                        float ratio = (float) bitmap.getHeight()
                                / (float) bitmap.getWidth();
                        // Example: a 1080 x 1920 capture becomes 360 x 640, since 360 times the
                        // ratio 1.777... truncates to 640. Widths of 400 or less are returned at
                        // full size.
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
                                (int) (newWidth * ratio), true);
                    }
                } else {
                    ABELog.d(TAG, "bitmap is NULL");
                }
                return bitmap;
            }
            ABELog.d(TAG, "view is NULL");
        }
        ABELog.d(TAG, "can't get bitmap");
        return null;
    }

    @Override
    public final void showLoading() {
        final CertificateFragment fragment = (CertificateFragment) getFragment();
        // runOnUiThread lets showLoading and hideLoading be called from any thread while the
        // runnables run on the UI thread.
        fragment.getActivity().runOnUiThread(
                new ShowLoadingRunnable(fragment));
    }

    @Override
    public final void hideLoading() {
        final CertificateFragment fragment = (CertificateFragment) getFragment();
        fragment.getActivity().runOnUiThread(
                new HideLoadingRunnable(fragment));
    }

}
