package com.jalvanex.abeauto.fragment;

/**
 * Calls owner.hideVolumeSeekBar whenever it is run, and holds a strong reference to the fragment.
 */
final class ReloadRunnable implements Runnable {

    final MainFragment owner;

    ReloadRunnable(final MainFragment mainFragment) {
        owner = mainFragment;
    }

    @Override
    public final void run() {
        owner.hideVolumeSeekBar();
    }
}
