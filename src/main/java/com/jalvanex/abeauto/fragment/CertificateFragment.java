/*
 * Builds the certificate screen: inflates its layout, embeds a pager fragment in the badges
 * container plus one share fragment chosen by how the user logged in, and keeps references to the
 * user-name text, the loading overlay and the container_to_screenshot region. The loading overlay
 * starts hidden, and ShowLoadingRunnable and HideLoadingRunnable toggle it through loadContainer,
 * so both need onCreateView to have run first. Child fragments are looked up by tag before being
 * added, so a recreated view reuses any that the child fragment manager kept.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;

public class CertificateFragment extends ABaseFragment
{
    static final String TAG = CertificateFragment.class.getCanonicalName();

    public View contentScreenshotView;
    View loadContainer;
    public TextView userNameView;
    private CertificateDataObserver observer;

    @Override
    public void onAttach(ABaseFragmentHandler activity)
    {
        // Creates the change observer bound to this fragment each time the fragment attaches.
        this.observer = new CertificateDataObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.jalvanex.abeauto.R.layout.fragment_certificate, container, false);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Reuses a pager that the child manager already holds under this tag, for example after
        // the view is recreated, so a new one is added only when none exists.
        AlertViewPagerFragment alertViewPagerFragment = (AlertViewPagerFragment) childFragmentManager.findFragmentByTag("FragmentViewPager");
        if (alertViewPagerFragment == null)
        {
            ABELog.d(TAG, "onCreateView, create new ViewPager");
            alertViewPagerFragment = new AlertViewPagerFragment();
            transaction.replace(R.id.badges_viewpager_container, alertViewPagerFragment, "FragmentViewPager");
            transaction.commit();
        }

        // A separate transaction for the share area; it is committed only when a new share
        // fragment is added, so an existing one stays untouched.
        FragmentTransaction shareTransaction = getChildFragmentManager().beginTransaction();
        int loginFrom = CreditManager.getInstance().getLoginFrom();
        ABELog.d(TAG, "onCreateView, loginFrom : " + loginFrom);
        // The login source picks the share fragment: 2 gives the Facebook one, 1 the Google Plus
        // one, and any other value, such as 0, the generic chooser. Each kind uses its own tag, so
        // the lookup only finds a fragment of the matching kind.
        if (loginFrom == 2)
        {
            FacebookShareFragment facebookShareFragment = (FacebookShareFragment) getChildFragmentManager().findFragmentByTag("ShareFacebookFragment");
            if (facebookShareFragment == null)
            {
                shareTransaction.replace(R.id.share_container, new FacebookShareFragment(), "ShareFacebookFragment");
                shareTransaction.commit();
            }
        } else if (loginFrom == 1)
        {
            GooglePlusShareFragment googlePlusShareFragment = (GooglePlusShareFragment) getChildFragmentManager().findFragmentByTag("ShareGooglePlusFragment");
            if (googlePlusShareFragment == null)
            {
                shareTransaction.replace(R.id.share_container, new GooglePlusShareFragment(), "ShareGooglePlusFragment");
                shareTransaction.commit();
            }
        } else
        {
            ShareChooserFragment shareChooserFragment = (ShareChooserFragment) getChildFragmentManager().findFragmentByTag("ShareDefaultFragment");
            if (shareChooserFragment == null)
            {
                shareTransaction.replace(R.id.share_container, new ShareChooserFragment(), "ShareDefaultFragment");
                shareTransaction.commit();
            }
        }

        this.userNameView = (TextView) view.findViewById(com.jalvanex.abeauto.R.id.user_name);
        this.loadContainer = view.findViewById(R.id.load_container);
        // The overlay starts hidden; ShowLoadingRunnable makes it visible and HideLoadingRunnable
        // hides it again.
        this.loadContainer.setVisibility(View.GONE);

        this.contentScreenshotView = view.findViewById(R.id.container_to_screenshot);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
