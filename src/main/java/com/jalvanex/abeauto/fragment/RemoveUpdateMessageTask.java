/*
 * Hides MainFragment's info message by starting a bottom-to-top slide animation on it and then
 * setting it INVISIBLE. It needs the fragment still attached, because it takes the context from
 * getActivity().
 */
package com.jalvanex.abeauto.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;

final class RemoveUpdateMessageTask implements Runnable {


    final MainFragment owner;

    RemoveUpdateMessageTask(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ABELog.d(MainFragment.TAG, "remove updateMessage");

        // Effect to make text disappears
        Animation slide = AnimationUtils.loadAnimation(owner.getActivity().getApplicationContext(),
                R.anim.move_from_bottom_to_top);
        owner.infoMessage.startAnimation(slide);
        owner.infoMessage.setVisibility(View.INVISIBLE);
    }
}
