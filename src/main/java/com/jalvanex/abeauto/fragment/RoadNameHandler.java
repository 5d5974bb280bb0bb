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
        // keyState is set by AllPoiFragmentHandler before it registers the observer.
        fragment.roadNameTextView.setText(fragment.keyState.key);
        super.handleMessage(msg);
    }
}
