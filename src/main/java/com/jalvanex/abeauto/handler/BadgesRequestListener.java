/*
 * Rebuilds a RankingFragmentHandler's three badge lists from the reply to a badges request. On
 * success it clears the city, road and highway lists and walks the returned period badges from
 * last to first. It wraps each API badge with its period in a model Badge, files it by its type
 * string, and then tells the three adapters to redraw. Success and failure both set the handler's
 * initialized flag.
 */
package com.jalvanex.abeauto.handler;

import android.text.TextUtils;

import com.jalvanex.abeauto.model.api.BadgesInfo;
import com.jalvanex.abeauto.model.api.PeriodBadge;
import com.jalvanex.abelib.request.RequestTask;
import com.jalvanex.abelib.util.ABELog;

final class BadgesRequestListener implements RequestTask.RequestTaskListener
{
    /**
     * Handler whose initialized flag, item lists and adapters this listener writes; the listener
     * keeps no state of its own.
     */
    final RankingFragmentHandler handler;

    BadgesRequestListener(final RankingFragmentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFailed(final Exception e) {
        // Only the flag is set on failure, so the lists keep what the last successful request put
        // there and the adapters are not refreshed.
        handler.initialized = true;
    }

    @Override
    public void onRequestSuccess(final Object o) {
        final BadgesInfo info = (BadgesInfo) o;
        ABELog.d(RankingFragmentHandler.TAG, "onRequestSuccess");
        handler.initialized = true;
        // The lists are cleared before the null check, so a reply with no period badges empties
        // all three lists instead of keeping the previous entries.
        handler.villeItems.clear();
        handler.routeItems.clear();
        handler.autorouteItems.clear();
        if (info != null && info.periodBadges != null) {
            // Walks periods from the end of the list, so for periods [A, B] the badges of B are
            // added before those of A in each list.
            for (int i = info.periodBadges.size() - 1; i >= 0; --i) {
                final PeriodBadge periodBadge = info.periodBadges.get(i);
                ABELog.d(RankingFragmentHandler.TAG, "onRequestSuccess period : " + periodBadge.period);
                for (final com.jalvanex.abeauto.model.api.Badge apiBadge : periodBadge.badges) {
                    final String type = apiBadge.type;
                    ABELog.d(RankingFragmentHandler.TAG, "updateUI, badgeType : " + type);
                    final com.jalvanex.abeauto.model.Badge rankedBadge = new com.jalvanex.abeauto.model.Badge(apiBadge, periodBadge.period);
                    // TextUtils.equals accepts a null type; a badge whose type matches none of the
                    // three strings is built but dropped.
                    if (TextUtils.equals(type, "CITY")) {
                        handler.villeItems.add(rankedBadge);
                    }
                    else if (TextUtils.equals(type, "ROAD")) {
                        handler.routeItems.add(rankedBadge);
                    }
                    else if (TextUtils.equals(type, "HIGHWAY")) {
                        handler.autorouteItems.add(rankedBadge);
                    }
                }
            }
        } else {
            ABELog.d(RankingFragmentHandler.TAG, "can't get badges, result : " + info);
            if (info != null) {
                ABELog.d(RankingFragmentHandler.TAG, "can't get badges, result.getPeriodBadges() : " + info.periodBadges);
            }
        }
        // Adapters are notified on every success path, including the empty one, so the screen
        // matches the cleared or refilled lists.
        handler.villeAdapter.notifyDataSetChanged();
        handler.routeAdapter.notifyDataSetChanged();
        handler.autorouteAdapter.notifyDataSetChanged();
    }
}
