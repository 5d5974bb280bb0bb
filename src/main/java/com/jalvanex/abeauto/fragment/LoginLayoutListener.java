/*
 * One-shot global layout listener: on the first layout pass of the login view it removes itself,
 * using the removal call that matches the platform version. If the observer stored in the fragment
 * is no longer alive, it fetches the root view's current observer and removes itself from that one
 * instead.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.jalvanex.abelib.util.ABELog;

final class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final LoginFragment owner;
    
    LoginLayoutListener(LoginFragment owner)
    {
        this.owner = owner;
    }

    @SuppressLint({"NewApi"})
    @Override
    public final void onGlobalLayout()
    {
        ABELog.d(LoginFragment.TAG, "onGlobalLayout");
        if (this.owner.viewTreeObserver.isAlive() )
        {
            // Before Jelly Bean only the older removal method exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) this.owner.viewTreeObserver.removeGlobalOnLayoutListener(this);
            else
                this.owner.viewTreeObserver.removeOnGlobalLayoutListener(this);
        } else {
            this.owner.viewTreeObserver = this.owner.rootView.getViewTreeObserver();
            if (this.owner.viewTreeObserver.isAlive()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) this.owner.viewTreeObserver.removeGlobalOnLayoutListener(this);
                else
                    this.owner.viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        }
    }
}
