/*
 * Shows the current user's profile page: email, nickname, kilometre and POI counts, avatar and a
 * read-only rating. onCreateView fills the views from the CreditManager profile, and it shows a
 * progress bar with the content hidden until a profile exists. The nickname field starts locked.
 * An EditNameClickListener on the edit button and a UserPageEditorListener on the field both get
 * this fragment, and the editor listener reports the chosen name to the host's StringListener.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.squareup.picasso.Picasso;

public class UserPageFragment extends ABaseFragment {

    /**
     * Static, so all instances share one avatar URL. It is read when the view is created, so it
     * must be set beforehand for the avatar to load.
     */
    public static String pictureUrl;

    /**
     * Event handling
     */
    StringListener listener;

    static final String TAG = UserPageFragment.class.getCanonicalName();

    /**
     * Package-visible so UserPageEditorListener can read its text and lock the field again.
     */
    EditText usernameEditText;

    private TextView mailTextView;

    private ImageView avatarImage;

    private ImageView editButton;

    private RatingBar ratingBar;

    private TextView kmDoneTextView;

    private TextView poiAddedTextView;

    private ProgressBar progressBar;

    private ScrollView scrollView;

    private View emptyContainer;

    @Override
    public void onAttach(ABaseFragmentHandler activity) {
        try {
            // The host must implement StringListener; otherwise attaching throws
            // ClassCastException.
            this.listener = (StringListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() +
                    " must extends " + getClass().getCanonicalName() + "_EventListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_user_page, container, false);
        avatarImage = (ImageView) rootView.findViewById(R.id.image_user);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // The progress bar shows and the content stays hidden until the profile check below
        // succeeds.
        progressBar.setVisibility(View.VISIBLE);

        scrollView = (ScrollView) rootView.findViewById(R.id.content);
        scrollView.setVisibility(View.GONE);
        usernameEditText = (EditText) rootView.findViewById(R.id.username_edit_textview);
        // Locked at start: not focusable, not clickable and with TYPE_NULL input.
        // UserPageEditorListener restores this state after Done.
        usernameEditText.setFocusable(false);
        usernameEditText.setClickable(false);
        usernameEditText.setInputType(InputType.TYPE_NULL);
        usernameEditText.setOnEditorActionListener(new UserPageEditorListener(this));
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        // Disabled and unfocusable, so the rating is display-only.
        ratingBar.setEnabled(false);
        ratingBar.setFocusable(false);

        editButton = (ImageView) rootView.findViewById(R.id.username_edit_button);
        editButton.setOnClickListener(new EditNameClickListener(this));

        mailTextView = (TextView) rootView.findViewById(R.id.username_mail);
        kmDoneTextView = (TextView) rootView.findViewById(R.id.statistique_km_done);
        poiAddedTextView = (TextView) rootView.findViewById(R.id.statistique_poi_added);

        emptyContainer = rootView.findViewById(R.id.internalEmptyContainer);
        emptyContainer.setVisibility(View.GONE);

        // Without a profile, the progress bar stays visible and both the content and the empty
        // container stay hidden.
        UserProfile user = CreditManager.getInstance().getUserEntity();
        if (user != null) {
            mailTextView.setText(user.email);
            // nbKms and nbCreate are objects turned into text with toString, so both must be
            // non-null.
            kmDoneTextView.setText(user.nbKms.toString());
            poiAddedTextView.setText(user.nbCreate.toString());
            ABELog.d(TAG, "initContent user.getNickname() : " + user.nickname);
            // A null or empty nickname shows a hint instead of text.
            if (TextUtils.isEmpty(user.nickname))
                usernameEditText.setHint(R.string.user_no_nickname);
            else
                usernameEditText.setText(user.nickname);

            ABELog.d(TAG, "initContent mUserPictureUrl : " + pictureUrl);
            // Picasso loads the image into avatarImage asynchronously; a null URL leaves
            // avatarImage unchanged.
            if (pictureUrl != null) {
                // load user avatar image
                Picasso.with(getActivity()).load(pictureUrl).into(avatarImage);
            }

            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
        // The rating is reset to 0 here whether or not a profile was found.
        setRating(0);

        return rootView;
    }

    public final void setRating(int reputation) {
        ABELog.d(TAG, "initRate reputation : " + reputation);
        // ratingBar is assigned in onCreateView, so this must be called after the view exists.
        ratingBar.setRating(reputation);
    }
}
