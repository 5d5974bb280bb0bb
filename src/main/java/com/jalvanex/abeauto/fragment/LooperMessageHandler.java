package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvanex.abelib.util.ABELog;

/**
 * Any message, whatever its content, calls MainFragment.refreshUI on the thread of the given looper.
 */
final class LooperMessageHandler extends Handler
{
    final MainFragment owner;
    
    LooperMessageHandler(MainFragment owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ABELog.d(MainFragment.TAG, "!! handleMessage");
        this.owner.refreshUI();
    }
}
