/*
 * Email sign-in form: the button stays disabled, at background level 0, until the email field has
 * text, then switches to level 1 and becomes clickable. A click shows the progress bar when
 * enabled and passes the email to the activity as SignInListener. setAdapter, which must follow
 * onCreateView, feeds the field's suggestions and registers an observer, so each notifyChanged
 * reruns updateUI, which also shows an error message for UNKNOWN or EMAIL_NOT_VERIFIED states. The
 * host must be a LoginActivity implementing SignInListener; onActivityCreated registers this
 * fragment with it.
 */
package com.jalvanex.abeauto.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.LoginActivity;
import com.jalvanex.abeauto.adapter.LoginState;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public class SignInFragment extends Fragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private static final String logTag = SignInFragment.class.getCanonicalName();
    private SignInListener listener;
    private Drawable signInBackground;
    private View signInButton;
    private AutoCompleteTextView emailField;
    private ProgressBar progressBar;
    private LoginState adapter;
    /**
     * Computed once in setAdapter; decides whether focusing the field opens the suggestion
     * dropdown.
     */
    private boolean hasSuggestions = false;
    private TextView messageView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ABELog.d(logTag, "onAttach for : " + this);
        try {
            // The activity must implement SignInListener; if it does not, a new ClassCastException
            // is thrown instead.
            listener = (SignInListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() +
                    " must extends " + getClass().getCanonicalName() + "_EventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sign, container, false);
        signInButton = view.findViewById(R.id.signup_btn);
        signInButton.setOnClickListener(this);
        signInBackground = signInButton.getBackground();
        // Level 0 is the disabled look; updateUI switches between levels 0 and 1.
        signInBackground.setLevel(0);
        signInButton.setClickable(false);

        progressBar = (ProgressBar) view.findViewById(R.id.signin_progress);
        progressBar.setVisibility(View.INVISIBLE);

        emailField = (AutoCompleteTextView) view.findViewById(R.id.signup_email);
        emailField.addTextChangedListener(this);
        emailField.setOnFocusChangeListener(this);

        messageView = (TextView) view.findViewById(R.id.sign_textview);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a LoginActivity, which is handed this fragment.
        final LoginActivity activity = (LoginActivity) getActivity();
        activity.setSignInFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        emailField.removeTextChangedListener(this);
        try {
            // Wrapped because adapter is still null if setAdapter never ran; any exception from
            // unregistering is ignored.
            adapter.unregisterObserver(adapterObserver);
        } catch (Exception ignore) {
        }
    }

    public final void setAdapter(final LoginState adapter) {
        emailField.setAdapter(adapter.suggestions);
        emailField.setThreshold(0);
        hasSuggestions = !adapter.suggestions.isEmpty();

        this.adapter = adapter;
        this.adapter.registerObserver(adapterObserver);
        // Notifying at once runs updateUI through the observer, so the form reflects the new
        // adapter immediately.
        this.adapter.notifyChanged();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.signup_btn:
                signIn();
                break;
            default:
                break;
        }
    }

    private void signIn() {
        // Level 1 marks the enabled state, so the progress bar appears only when the field had
        // text; the email is submitted either way.
        if (signInBackground.getLevel() == 1) {
            progressBar.setVisibility(View.VISIBLE);
        }
        listener.onEmailSubmitted(emailField.getText().toString());
    }

    final void updateUI() {
        // Any non-empty text, even only spaces, enables signing in.
        final boolean isSignAllowed = emailField.getText().length() > 0;

        ABELog.d(logTag, "updateUI isSignAllowed :" + isSignAllowed);
        if (isSignAllowed) {
            signInBackground.setLevel(1);
            signInButton.setClickable(true);
        } else {
            signInBackground.setLevel(0);
            signInButton.setClickable(false);
        }

        // States other than UNKNOWN and EMAIL_NOT_VERIFIED leave the current message unchanged.
        if (adapter.state != null) {
            switch (adapter.state) {
                case UNKNOWN:
                    messageView.setText(R.string.error_login_msg);
                    break;
                case EMAIL_NOT_VERIFIED:
                    messageView.setText(R.string.error_email_not_verified_msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Each edit re-evaluates the button state and the message.
        updateUI();
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The dropdown opens only when the field gains focus in an attached, visible fragment
        // whose adapter had suggestions.
        if (getActivity() != null && isVisible() && v == emailField && hasFocus) {
            if (hasSuggestions) {
                if (emailField != null) {
                    emailField.showDropDown();
                }
            }
        }
    }

    /**
     * Created with the instance, so the same observer is registered in setAdapter and unregistered
     * in onDestroy.
     */
    private SignInAdapterObserver adapterObserver = new SignInAdapterObserver(this);
}
