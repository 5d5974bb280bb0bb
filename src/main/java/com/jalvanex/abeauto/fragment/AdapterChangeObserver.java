/*
 * Forwards each data-set change of the toggle adapter as empty message 0 to the owning fragment's
 * uiHandler, which redraws the launch button on the main looper.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

final class AdapterChangeObserver extends DataSetObserver
{
    final ServiceControlFragment owner;
    
    AdapterChangeObserver(ServiceControlFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onChanged()
    {
        this.owner.uiHandler.sendEmptyMessage(0);
    }
}
