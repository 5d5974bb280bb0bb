/*
 * Data-set observer tied to a CertificateFragment; its change callback only runs the base
 * DataSetObserver behavior and touches nothing in the fragment.
 */
package com.jalvanex.abeauto.fragment;

import android.database.DataSetObserver;

final class CertificateDataObserver extends DataSetObserver
{
    final CertificateFragment owner;
    
    CertificateDataObserver(CertificateFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onChanged()
    {
        super.onChanged();
    }
}
