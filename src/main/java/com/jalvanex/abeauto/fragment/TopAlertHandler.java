/*
 * Rebuilds the top alert card on the main thread from the fragment's ListState each time
 * TopAlertDataObserver posts a message. A reset request clears the card. Otherwise an active
 * danger picks a red or orange card, and no danger picks a green card or a reset. The network
 * state may then replace the result with a violet card, and it sets the no-data overlay. A card of
 * the wanted class is updated in place; a different one is replaced through a LayoutFlipAnimator
 * and stored in owner.currentAlertLayout, the state every pass compares against.
 */
package com.jalvanex.abeauto.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.animation.LayoutFlipAnimator;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abeauto.view.GreenAlertLayout;
import com.jalvanex.abeauto.view.OrangeAlertLayout;
import com.jalvanex.abeauto.view.RedAlertLayout;
import com.jalvanex.abeauto.view.VioletAlertLayout;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.PoiEntityUtils;
import poi.data.model.PoiEntity;

final class TopAlertHandler extends Handler {
    final TopAlertFragment owner;

    TopAlertHandler(TopAlertFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        ABELog.d(TopAlertFragment.TAG, "refreshUI");
        // setAdapter may post before an adapter exists, so a null adapter makes the pass a no-op.
        if (owner.adapter != null) {
            if (owner.adapter.resetRequested) {
                owner.resetAlertLayout();
            } else {
                // Both the danger flag and a POI are needed; a flagged danger without a POI is
                // drawn as no danger, with the green card or a reset.
                if (owner.adapter.dangerActive && owner.adapter.poi != null) {
                    // show red or orange card
                    ABELog.d(TopAlertFragment.TAG, "display red or orange panel");
                    // e is the POI type, tested below for red and then orange. A type that is
                    // neither leaves the current card untouched, though the network block still
                    // runs.
                    final int e = owner.adapter.poi.type;
                    // 70 is the default speed limit when the POI has none
                    final int speedLimit = TextUtils.isEmpty(owner.adapter.poi.speed) ? 70 : Integer.parseInt(owner.adapter.poi.speed);

                    boolean preciseRadars = owner.adapter.preciseRadars;

                    // The radius depends on the limit and on whether precise radars are set.
                    int fixedDistance = PoiEntityUtils.getPoiEntityCircleRadiusMeters(speedLimit, preciseRadars);

                    if (PoiEntityUtils.isHotspotRed(e)) {
                        PoiEntity currentItem = owner.adapter.poi;
                        float distanceFromDanger = owner.adapter.distanceFromDanger;
                        boolean isDangerInRightDirection = owner.adapter.dangerInRightDirection;
                        // The card receives the POI's own speed string, which is empty for a null
                        // POI and can be empty even when speedLimit fell back to 70.
                        String limitText = TopAlertFragment.getLimitText(currentItem);
                        int poiEntityType = currentItem.type;
                        // An existing red card is only updated, with the bitmap MarkerBitmaps maps
                        // to the POI type, so repeated refreshes during one danger do not replay
                        // the flip.
                        if (owner.currentAlertLayout instanceof RedAlertLayout) {
                            ABELog.d(TopAlertFragment.TAG, "updateInfo redAlertLayout");
                            RedAlertLayout newLayout = (RedAlertLayout) owner.currentAlertLayout;
                            newLayout.updateInfo(limitText, distanceFromDanger,
                                    fixedDistance, isDangerInRightDirection, MarkerBitmaps.getPoiTypeBitmaps(owner.getResources()).get(poiEntityType));
                        } else if (owner.layoutInflater != null) {
                            ABELog.d(TopAlertFragment.TAG, "inflate redAlertLayout");
                            RedAlertLayout newLayout = new RedAlertLayout(owner.getActivity().getApplicationContext());
                            newLayout.updateInfo(limitText, distanceFromDanger,
                                    fixedDistance, isDangerInRightDirection, MarkerBitmaps.getPoiTypeBitmaps(owner.getResources()).get(poiEntityType));
                            // The new card is filled and prepared before the animator flips to it
                            // from the old card, which is null when no card is shown.
                            newLayout.prepareFlip();
                            LayoutFlipAnimator layoutFlipAnimator = new LayoutFlipAnimator(owner.getActivity().getApplicationContext(), owner.alertContainer,
                                    owner.currentAlertLayout, newLayout);
                            layoutFlipAnimator.applyAnimation();
                            ABELog.d(TopAlertFragment.TAG, "inflate mTopAlertLayout = newLayout redLayout");
                            // Stored only after the flip, so the animator receives the previous
                            // card.
                            owner.currentAlertLayout = newLayout;
                        }
                    } else if (PoiEntityUtils.isHotspotOrange(e)) {
                        PoiEntity currentItem = owner.adapter.poi;

                        float distanceFromDanger = owner.adapter.distanceFromDanger;
                        boolean isDangerInRightDirection = owner.adapter.dangerInRightDirection;
                        int poiEntityType = currentItem.type;

                        String limitText = TopAlertFragment.getLimitText(currentItem);

                        // Orange uses the same rule as red: update a card of the same class in
                        // place, or flip to a new one.
                        if (owner.currentAlertLayout instanceof OrangeAlertLayout) {
                            final OrangeAlertLayout newLayout = (OrangeAlertLayout) owner.currentAlertLayout;
                            newLayout.updateInfo(limitText, distanceFromDanger, fixedDistance,
                                    isDangerInRightDirection,
                                    MarkerBitmaps.getPoiTypeBitmaps(owner.getResources()).get(poiEntityType));
                        } else if (owner.layoutInflater != null) {
                            ABELog.d(TopAlertFragment.TAG, "inflate orangeAlertLayout");
                            OrangeAlertLayout newLayout = new OrangeAlertLayout(owner.getActivity().getApplicationContext());
                            LayoutFlipAnimator layoutFlipAnimator = new LayoutFlipAnimator(owner.getActivity().getApplicationContext()
                                    , owner.alertContainer, owner.currentAlertLayout, newLayout);
                            newLayout.updateInfo(limitText, distanceFromDanger, fixedDistance,
                                    isDangerInRightDirection,
                                    MarkerBitmaps.getPoiTypeBitmaps(owner.getResources()).get(poiEntityType));
                            newLayout.prepareFlip();
                            newLayout.prepareFlip();
                            layoutFlipAnimator.applyAnimation();
                            ABELog.d(TopAlertFragment.TAG, "inflate mTopAlertLayout = newLayout orangeLayout");
                            owner.currentAlertLayout = newLayout;
                        }
                    }
                } else {
                    // show green card
                    ABELog.d(TopAlertFragment.TAG, "display green v panel");
                    // A boolean resource decides whether the no-danger state shows a green card or
                    // clears the card entirely.
                    if (owner.getResources().getBoolean(R.bool.abeauto_fragment_container_display_green_panel)) {
                        // A green card that is already shown is left as it is; it takes no data
                        // from the adapter.
                        if (!(owner.currentAlertLayout instanceof GreenAlertLayout)) {
                            if (owner.layoutInflater != null) {
                                ABELog.d(TopAlertFragment.TAG, "inflate greenAlertLayout");
                                GreenAlertLayout newLayout = new GreenAlertLayout(owner.getActivity().getApplicationContext());
                                LayoutFlipAnimator layoutFlipAnimator = new LayoutFlipAnimator(owner.getActivity().getApplicationContext(), owner.alertContainer,
                                        owner.currentAlertLayout, newLayout);
                                layoutFlipAnimator.applyAnimation();
                                ABELog.d(TopAlertFragment.TAG, "inflate mTopAlertLayout = newLayout greenLayout");
                                owner.currentAlertLayout = newLayout;
                            }
                        }
                    } else owner.resetAlertLayout();
                }
                // Runs after the danger branch on every non-reset pass, so when offline a violet
                // card can replace the card just chosen.
                if (owner.adapter.networkConnected) {
                    ABELog.d(TopAlertFragment.TAG, "network IS connected");
                    // Once online, a violet card is removed straight from its parent without
                    // animation. The slot stays empty until a later pass builds a card.
                    if (owner.currentAlertLayout instanceof VioletAlertLayout) {
                        ((ViewGroup) owner.currentAlertLayout.getRootView().getParent()).removeAllViews();
                        owner.currentAlertLayout = null;
                    }
                    owner.updateNoDataState();
                } else {
                    ABELog.d(TopAlertFragment.TAG, "network IS NOT connected");
                    // The violet card appears only when the host reports one and no data load is
                    // running; otherwise the current card stays and only the overlay changes.
                    if (owner.listener.hasVioletAlert() && !owner.listener.isDataLoading()) {
                        ABELog.d(TopAlertFragment.TAG, "handleVioletAlert");
                        // A violet card that is already shown is kept, so repeated offline
                        // refreshes do not restart its flip.
                        if (!(owner.currentAlertLayout instanceof VioletAlertLayout)) {
                            if (owner.layoutInflater != null) {
                                ABELog.d(TopAlertFragment.TAG, "inflate VioletAlertLayout");
                                VioletAlertLayout newLayout = new VioletAlertLayout(owner.getActivity().getApplicationContext());
                                newLayout.prepareFlip();
                                LayoutFlipAnimator layoutFlipAnimator = new LayoutFlipAnimator(owner.getActivity().getApplicationContext(),
                                        owner.alertContainer,
                                        owner.currentAlertLayout, newLayout);
                                layoutFlipAnimator.applyAnimation();
                                ABELog.d(TopAlertFragment.TAG, "inflate mTopAlertLayout = newLayout violetLayout");
                                owner.currentAlertLayout = newLayout;
                            }
                        }
                    }
                    // Called in both branches: online it clears the no-data overlay, and offline
                    // it draws the overlay over whatever card is shown.
                    owner.updateNoDataState();
                }
            }
        }
    }
}
