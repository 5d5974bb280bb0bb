package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Copies keyState.key into the road label for any message, whatever its content.
 */
final class RoadNameHandler extends Handler
{
    final PoiSearchFragment fragment;
    
    RoadNameHandler(PoiSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // keyState must be set before a message arrives. No code here assigns it.
        fragment.roadNameTextView.setText(fragment.keyState.key);
        super.handleMessage(msg);
    }
}
