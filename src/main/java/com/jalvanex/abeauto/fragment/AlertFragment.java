/*
 * Hosts an alert screen that inflates its layout and, when the layout has a pager container, adds
 * an AlertViewPagerFragment child under a fixed tag. It also records whether the layout offers a
 * container for a POI description child. That description child is looked up by tag and removed in
 * three cases: when the current layout lacks its container, when the view is destroyed, and when
 * PoiFinishListener asks for a finish. Once the view exists, AlertLayoutListener is registered to
 * run a single time after the first layout pass.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.handler.PoiFinishListener;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public class AlertFragment extends ABaseFragment implements PoiFinishListener {

    public static final String TAG = AlertFragment.class
            .getCanonicalName();
    /**
     * Cleared whenever the description child is removed; nothing in this class sets it to true.
     */
    public boolean descriptionShown = false;
    /**
     * Package-private so AlertLayoutListener can read the root view and refresh the stored
     * observer from it.
     */
    View rootView;
    ViewTreeObserver viewTreeObserver;
    /**
     * True only while the inflated layout contains the description container; recomputed on every
     * onCreateView.
     */
    private boolean descriptionEnabled = false;

    @Override
    public void onAttach(ABaseFragmentHandler abasefragmenthandler) {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ABELog.d(TAG, "onCreateView");
        rootView = layoutInflater.inflate(R.layout.fragment_main_alert, viewGroup, false);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The tag lookup stops a second pager from being added when the child manager still holds
        // one, for example after the view is recreated.
        if (rootView.findViewById(R.id.alert_viewpager_container) != null) {
            Fragment fragment = getChildFragmentManager()
                    .findFragmentByTag("FragmentAlertViewPager");
            if (fragment == null) {
                ABELog.d(TAG, "onCreateView, create new ViewPager");
                fragment = new AlertViewPagerFragment();
                fragmentTransaction.replace(R.id.alert_viewpager_container,
                        fragment, "FragmentAlertViewPager");
                fragmentTransaction.commit();
            }
        }
        if (rootView.findViewById(R.id.poi_description_container) != null) {
            descriptionEnabled = true;
        } else {
            descriptionEnabled = false;
        }
        ABELog.d(TAG, "onCreateView, mPoiDescriptionFragmentIsEnable :" + descriptionEnabled);
        Fragment descriptionFragment = getChildFragmentManager().findFragmentByTag(
                "PoiDescriptionFragment");
        // A description child left over from a layout that had room for it is dropped when the new
        // layout has none.
        if (!descriptionEnabled && descriptionFragment != null) {
            removeFragmentDescription();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Kept in a field so the listener can unregister itself from this same observer.
        viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new AlertLayoutListener(this));
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroyView() {
        ABELog.d(TAG, "onDestroyView");
        removeFragmentDescription();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        ABELog.d(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * Does nothing when no child carries the description tag. State loss is allowed so the call
     * also works from onDestroyView after state is saved. Because the removal goes on the child
     * back stack, popping that stack would bring the description back. The pending transactions
     * are run at once, so the removal has already happened when descriptionShown is cleared.
     */
    private void removeFragmentDescription() {
        ABELog.d(TAG, "caca, removeFragmentDescription");
        Fragment fragment = getChildFragmentManager().findFragmentByTag("PoiDescriptionFragment");
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager()
                    .beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
            descriptionShown = false;
            ABELog.d(TAG, "caca, removeFragmentDescription DONE");
        }
    }

    @Override
    public final void onFinishRequested() {
        removeFragmentDescription();
    }

}
