/*
 * Drives the start screen. On creation it gives the fragment the one DataState built in the
 * constructor, registers the fragment's observer on it and fires a change so the fragment draws at
 * once. A start click opens HomeActivity on menu page 1. buildShowCase returns a three-step
 * tutorial pointing at the home button and the top and bottom layouts.
 */
package com.jalvanex.abeauto.handler;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Menu;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.HomeActivity;
import com.jalvanex.abeauto.adapter.DataState;
import com.jalvanex.abeauto.fragment.StartFragment;
import com.jalvanex.abeauto.fragment.StartListener;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;

public class AbeautoFragmentHandler extends ABaseFragmentHandler implements
        StartListener {

    private static final String logTag = AbeautoFragmentHandler.class.getCanonicalName();

    /**
     * One DataState per handler, made in the constructor and reused on every onCreate, so a
     * recreated fragment gets the same state object.
     */
    private DataState adapter ;

    public AbeautoFragmentHandler(StartFragment fragment) {
        super(fragment);

        adapter = new DataState();

    }

    @Override
    public void onCreate(IBaseFragment fragment) {

        StartFragment typedFragment = (StartFragment) fragment;

        ABELog.d(logTag, "test, onCreate " + this);

        DataState dataState = adapter ;

        ABELog.d(StartFragment.TAG, "setAdapter for : " + typedFragment);

        typedFragment.adapter = dataState;
        
        // Registering throws when the observer is already on this DataState, for instance on a
        // second onCreate for the same fragment. The exception is only logged, and the state is
        // still shown.
        try {
            typedFragment.adapter.registerObserver(typedFragment.dataObserver);
        } catch (Exception e) {
            ABELog.d(StartFragment.TAG, "setAdapter exception observer already register");
        }

        // The observer is called directly rather than through DataState, so the fragment refreshes
        // even when registration failed.
        typedFragment.dataObserver.onChanged();

    }

    @Override
    public int getTitle() {
        return R.string.abeauto_fragment_title;
    }

    @Override
    public void onInitInnerFragment(Fragment fragment) {

    }

    @Override
    public void onDispatchPrepareOptionMenu(Menu menu) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        ABELog.d(logTag, "test, onDestroy");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 boolean isRestored) {

    }

    @Override
    public final void onStartClick() {
        ABELog.d(logTag, "onStartButtonClicked");

        ABELog.d(logTag, "launchAbe");

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Page 1 is also the id of the first entry in the left menu, so both routes open the same
        // page.
        intent.putExtra("menu_id", 1);

        getApplicationContext().startActivity(intent);
    }

    @Override
    public Showcase buildShowCase() {

        Showcase showcase = new Showcase(getApplicationContext());

        showcase.addShowCasedItem(R.string.tuto_login_title, R.string.tuto_login_part1_message,
                getActivity(), android.R.id.home, Gravity.CENTER);

        showcase.addShowCasedItem(R.string.tuto_login_title, R.string.tuto_login_part2_message,
                getActivity(), R.id.layout_top, Gravity.TOP);

        showcase.addShowCasedItem(R.string.tuto_login_title, R.string.tuto_login_part3_message,
                getActivity(), R.id.layout_bottom, Gravity.CENTER);

        return showcase;
    }

}
