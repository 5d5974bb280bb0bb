/*
 * Support-library Fragment that forwards its lifecycle to an ABaseFragmentHandler. The handler is
 * either one set directly or, for a fragment nested in another IBaseFragment, the parent's
 * handler. The hosting activity must implement IBaseFragmentEvent. In onActivityCreated, a
 * fragment with a parent handler is registered with that handler; a root fragment is reported to
 * the activity. Only a directly set handler receives the lifecycle calls. onDetach drops every
 * reference, so a handler can be set again.
 */
package com.jalvanex.abelib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

import java.util.List;

/**
 * A {@link Fragment} which handles an ABaseFragmentHandler object
 */

public abstract class ABaseFragment extends Fragment implements IBaseFragment
{
    private static final String TAG = ABaseFragment.class.getCanonicalName();

    private ABaseFragmentHandler mFragmentHandler;
    private ABaseFragmentHandler mParentFragmentHandler;
    private IBaseFragmentEvent mListener;

    public ABaseFragment()
    {
        ABELog.d(TAG, "ctr :" + getClass());
        // Not retained, so the fragment and its handler links are rebuilt when the activity is
        // recreated.
        setRetainInstance(false);
    }

    @Override
    public ABaseFragmentHandler getFragmentHandler()
    {
        ABELog.d(TAG, "getFragmentHandler " + getClass());
        // Prefers the fragment's own handler and falls back to the parent's. It returns null when
        // neither is set, including before onActivityCreated for nested fragments.
        return mFragmentHandler != null ? mFragmentHandler : mParentFragmentHandler;
    }

    @Override
    public void setFragmentHandler(ABaseFragmentHandler aBaseFragmentHandler)
    {
        ABELog.d(TAG, String.format("setFragmentHandler %s, for frag : %s", getClass(), this));
        // A handler may be set only once per attachment; onDetach clears it, which allows setting
        // it again.
        if (this.mFragmentHandler != null)
            throw new IllegalStateException("A fragmentHandler is already attached");

        this.mFragmentHandler = aBaseFragmentHandler;
        if (this.mFragmentHandler == null)
            throw new NullPointerException("Base fragment needs a not null fragment handler");
        // The subclass hook runs right away with the handler just set.
        onAttach(aBaseFragmentHandler);

    }

    @Override
    public Fragment getFragment()
    {
        return this;
    }

    @Override
    public void onAttach(Activity activity)
    {
        ABELog.d(TAG, "test, onAttach " + getClass() +", mFragmentHandler : " +mFragmentHandler);
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement IBaseFragmentEvent.
        mListener = (IBaseFragmentEvent) activity;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        ABELog.e(TAG, "onActivityCreated : " + getClass());
        super.onActivityCreated(savedInstanceState);

        Fragment parentFragment = getParentFragment();
        ABELog.d(TAG, "onActivityCreated " + getClass() + ", get parent fragment : " + parentFragment);
        if (parentFragment != null && parentFragment instanceof IBaseFragment)
        {
            ABELog.d(TAG, "onActivityCreated " + getClass() + ", get mParentFragmentHandler");
            // Inheriting the handler depends on the parent having its own or a parent handler by
            // this point.
            mParentFragmentHandler = ((IBaseFragment) parentFragment).getFragmentHandler();
        }


        if (mParentFragmentHandler != null)
        {
            onAttach(mParentFragmentHandler);
            mParentFragmentHandler.onInitInnerFragment(this);
        }
        else
        {
            mListener.onInitRootFragment(this);
        }

        // The handler gets this fragment and onCreate only when it was set directly, not when
        // inherited from a parent.
        if(mFragmentHandler != null)
        {
            mFragmentHandler.setFragment(this);
            mFragmentHandler.onCreate(this);
        }
    }

    @Override
    public void onStart()
    {
        ABELog.d(TAG, "onStart " + getClass());
        super.onStart();
        if(mFragmentHandler != null)
        {
            mFragmentHandler.onStart();
        }
    }

    @Override
    public void onResume()
    {
        ABELog.d(TAG, "onResume " + getClass());
        super.onResume();
        if(mFragmentHandler != null)
        {
            mFragmentHandler.onResume();
        }
    }

    @Override
    public void onPause()
    {
        ABELog.d(TAG, "onPause " + getClass());
        super.onPause();
        if(mFragmentHandler != null)
        {
            mFragmentHandler.onPause();
        }
    }

    @Override
    public void onStop()
    {
        ABELog.d(TAG, "onStop " + getClass());
        super.onStop();
        if(mFragmentHandler != null)
        {
            mFragmentHandler.onStop();
        }
    }

    @Override
    public void onDestroy()
    {
        ABELog.d(TAG, "onDestroy " + getClass());
        super.onDestroy();
        if(mFragmentHandler != null)
        {
            mFragmentHandler.onDestroy();
        }
    }

    @Override
    public void onDetach()
    {
        ABELog.d(TAG, "onDetach " + getClass());
        super.onDetach();
        if(mFragmentHandler != null)
        {
            mFragmentHandler.onDetach();
        }

        // Clearing the listener means onShowCaseReady and requestMenuRefresh must only be called
        // while the fragment is attached.
        mParentFragmentHandler = null;
        mFragmentHandler = null;
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        ABELog.d(TAG, "onActivityResult requestCode : " + requestCode + ", " + getClass());
        super.onActivityResult(requestCode, resultCode, data);

        ABELog.d(TAG, "onActivityResult mFragmentHandler :" +mFragmentHandler);

        if (mFragmentHandler != null)
        {
            // Only fragments with their own handler handle results and pass them on. The handler
            // gets them first with the flag true, then each non-null child fragment gets the same
            // result.
            mFragmentHandler.onActivityResult(requestCode, resultCode, data, true);

            List<Fragment> fragments = getChildFragmentManager()
                    .getFragments();
            if (fragments != null)
            {
                for (Fragment fragment : fragments)
                {
                    if(fragment != null)
                    {
                        fragment.onActivityResult(requestCode, resultCode,
                                data);
                    }
                }
            }
        }
    }


    public void onShowCaseReady()
    {
        mListener.onShowcaseReady(getFragmentHandler());
    }

    public void requestMenuRefresh()
    {
        mListener.requestMenuRefresh();
    }
}
