/*
 * Shows the login screen: it embeds Google Plus and Facebook login child fragments, wires two text
 * links to the host through LoginFragmentListener, and shows a loading indicator and error dialogs
 * driven by a LoginState model. The host must implement LoginFragmentListener and be a
 * LoginActivity, and the fragment registers itself with that activity once the activity exists.
 * LoginModelObserver reads loginModel and the views set here, so both must be in place before the
 * model notifies. onDestroy unregisters modelObserver from loginModel when a model was set.
 */
package com.jalvanex.abeauto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.LoginActivity;
import com.jalvanex.abeauto.adapter.LoginState;
import com.jalvanex.abelib.fragment.MyDialogFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public class LoginFragment extends Fragment
{
    public static final String TAG = LoginFragment.class.getCanonicalName();

    View rootView;
    View loadingView;
    private TextView justTryText;
    private TextView mailInscriptionText;
    public LoginState loginModel;
    ViewTreeObserver viewTreeObserver;
    LoginFragmentListener listener;

    public LoginFragment(){}

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        ABELog.d(TAG, "onAttach for : " + this);
        try
        {
            // The host activity must implement LoginFragmentListener; otherwise attaching fails
            // with a ClassCastException carrying a custom message.
            listener = (LoginFragmentListener) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() + " must extends "
                    + getClass().getCanonicalName() + "_EventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ABELog.d(TAG, "onCreateView for : " + this);
        rootView = inflater.inflate(com.jalvanex.abeauto.R.layout.fragment_login_content, container, false);
        // Each login child fragment goes into its own container in a separate transaction; replace
        // puts in a new instance every time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.google_plus_container, new GooglePlusFragment()).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.facebook_container, new FacebookLoginFragment()).commit();
        this.loadingView = this.rootView.findViewById(com.jalvanex.abeauto.R.id.get_user_loading);

        // The loading indicator starts hidden until LoginModelObserver sees the model loading.
        this.loadingView.setVisibility(View.GONE);
        this.justTryText = (TextView) this.rootView.findViewById(R.id.just_try_text);
        this.justTryText.setOnClickListener(new JustTryClickListener(this));

        this.mailInscriptionText = (TextView) this.rootView.findViewById(R.id.mail_inscription_text);
        this.mailInscriptionText.setOnClickListener(new MailInscriptionClickListener(this));
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The observer is kept in a field so LoginLayoutListener can remove itself from it after
        // the first layout pass, fetching a fresh observer if this one is no longer alive.
        this.viewTreeObserver = this.rootView.getViewTreeObserver();
        this.viewTreeObserver.addOnGlobalLayoutListener(new LoginLayoutListener(this));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Once the activity exists, registers this fragment with it; the cast fails if the host is
        // not a LoginActivity.
        super.onActivityCreated(savedInstanceState);
        ((LoginActivity) getActivity()).setLoginFragment(this);
    }

    @Override
    public void onStop()
    {
        ABELog.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        ABELog.d(TAG, "onDestroy");
        // loginModel may never have been assigned, so the guard avoids a null dereference when
        // detaching the observer.
        if (this.loginModel != null)
        {
            this.loginModel.unregisterObserver(this.modelObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        ABELog.d(TAG, "onDetach and unregister for : " + this);
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        ABELog.d(TAG, "prout, onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a dialog with no cancel option under the tag showErrorDialog, removing any dialog
     * already under that tag in the same transaction so that only one is on screen.
     */
    final void showErrorDialog(String title, String message)
    {
        ABELog.d(TAG, "showProviderDisableDialog");
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("showErrorDialog");
        if (fragment != null)
        {
            transaction.remove(fragment);
        }
        MyDialogFragment dialogFragment = MyDialogFragment.newInstance(0);
        dialogFragment.setListener(null);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("display_cancel", false);
        dialogFragment.setArguments(args);
        dialogFragment.show(transaction, "showErrorDialog");
    }

    /**
     * Created with the fragment rather than in a lifecycle callback, so the same instance serves
     * whoever registers it on the model and the unregister in onDestroy.
     */
    public LoginModelObserver modelObserver = new LoginModelObserver(this);
}
