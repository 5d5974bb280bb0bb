/*
 * Hosts the top alert card: a FrameLayout container holding one AlertLayout at a time, plus a
 * no-data overlay drawn as the container's foreground. setAdapter registers a TopAlertDataObserver
 * on the ListState, and every change reaches TopAlertHandler. That handler swaps or updates
 * currentAlertLayout and calls resetAlertLayout and updateNoDataState here. The card survives view
 * recreation because onCreateView re-adds currentAlertLayout to the new container.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.ListState;
import com.jalvanex.abeauto.animation.LayoutFlipAnimator;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.view.AlertLayout;
import poi.data.model.PoiEntity;

public class TopAlertFragment extends ABaseFragment {

    static final String TAG = TopAlertFragment.class.getCanonicalName();

    /**
     * Event handling
     */
    TopAlertListener listener;

    @SuppressLint("HandlerLeak")
    final Handler handler = new TopAlertHandler(this, Looper.getMainLooper());

    /**
     * The card currently shown, or null when there is none. The handler compares its class to
     * decide whether to update it in place or flip to a new card.
     */
    AlertLayout currentAlertLayout;
    FrameLayout alertContainer;

    /**
     * Captured in onAttach(Activity); the handler builds new cards only when this is non-null.
     */
    LayoutInflater layoutInflater;

    // Adapters

    protected ListState adapter;

    protected DataSetObserver observer = new TopAlertDataObserver(this);

    public TopAlertFragment() {
        super();
    }

    @Override
    public void onAttach(ABaseFragmentHandler activity) {
        try {
            // The host must implement TopAlertListener, which the handler queries about the violet
            // alert; otherwise attaching throws ClassCastException.
            this.listener = (TopAlertListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() +
                    " must extends " + getClass().getCanonicalName() + "_EventListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ABELog.d(TAG, "onAttach");
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public void onDetach() {
        if (adapter != null)
            adapter.unregisterObserver(observer);
        // Queued messages are dropped after unregistering, so no refresh touches the views once
        // the fragment is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ABELog.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_top, container, false);

        ABELog.d(TAG, "initUI");
        // Empties the old container before it is replaced, detaching the card it held.
        if (alertContainer != null)
            alertContainer.removeAllViews();
        alertContainer = (FrameLayout) rootView.findViewById(R.id.top_alert_container);

        if (currentAlertLayout != null) {
            // double check if mTopAlertLayout has null parent
            ViewParent parent = currentAlertLayout.getRootView().getParent();
            // A view can have only one parent, and addView throws IllegalStateException otherwise.
            // The card's root is therefore detached from wherever it still sits.
            if (parent != null) ((ViewGroup) parent).removeAllViews();
            alertContainer.addView(currentAlertLayout.getRootView());
        }
        return rootView;
    }

    public final void setAdapter(final ListState adapter) {
        this.adapter = adapter;
        try {
            // A null adapter makes registration throw. That exception is swallowed, and the
            // handler then does nothing because it checks the adapter for null.
            this.adapter.registerObserver(observer);
        } catch (Exception e) {
        }
        // Posts an immediate refresh so the card matches the new adapter at once.
        observer.onChanged();
    }

    static String getLimitText(PoiEntity item) {
        return (item != null) ? item.speed : "";
    }

    final void resetAlertLayout() {
        ABELog.d(TAG, "resetUi");

        if (currentAlertLayout != null) {
            // The current card is passed to the animator as both the old and the new layout, and
            // the animator listens to the 500 ms slide animation started below.
            LayoutFlipAnimator layoutFlipAnimator = new LayoutFlipAnimator(getActivity().getApplicationContext(), alertContainer,
                    currentAlertLayout, currentAlertLayout);
            Animation animation = AnimationUtils.loadAnimation(layoutFlipAnimator.context, R.anim.move_from_bottom_to_top);
            animation.setAnimationListener(layoutFlipAnimator);
            animation.setDuration(500L);
            // attach the layout to the container only if it is not already there
            if (layoutFlipAnimator.container != layoutFlipAnimator.layout.getRootView().getParent()) {
                layoutFlipAnimator.container.addView(layoutFlipAnimator.layout.getRootView());
            }
            layoutFlipAnimator.layout.startAnimation(animation);
        }
        // This runs right after the animation starts. The container therefore ends empty and
        // currentAlertLayout null whether or not a card existed, and a later refresh builds a new
        // one.
        alertContainer.removeAllViews();
        currentAlertLayout = null;
    }

    /**
     * Update UI to show if network is available or not
     */
    final void updateNoDataState() {
        // Called from TopAlertHandler after its adapter null check.
        final boolean isThereData = adapter.networkConnected;
        ABELog.d(TAG, "handleNetworkDataInformation isThereData = " + isThereData);
        Drawable overLayDrawable = null;

        // A null foreground clears the no-data overlay. The overlay is shown only while
        // adapter.networkConnected is false.
        if (isThereData) {
            alertContainer.setForeground(overLayDrawable);
        } else {
            overLayDrawable = getResources().getDrawable(R.drawable.texture_type_no_data_drawable);
            alertContainer.setForeground(overLayDrawable);
        }
    }

}
