/*
 * Sends a click on the mail inscription text to the LoginFragment's host through
 * onMailInscriptionRequested; the listener is set in onAttach, before any view exists.
 */
package com.jalvanex.abeauto.fragment;

import android.view.View;

final class MailInscriptionClickListener implements View.OnClickListener
{
    final LoginFragment owner;
    
    MailInscriptionClickListener(LoginFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view)
    {
        this.owner.listener.onMailInscriptionRequested();
    }
}
