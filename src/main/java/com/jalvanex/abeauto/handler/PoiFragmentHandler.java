/*
 * Drives the detail screen for one PoiEntity. The constructor builds two adapters from it: a
 * MapQuery holding the entity and its position, given to an inner UserMapFragment, and a
 * SelectionState holding the entity, set on the AlertDescriptionFragment in onCreate.
 * onActivityResult takes an edited entity back for request code 12. State 4 sets the activity
 * result and asks the listener to finish; any other state replaces the summary's item and
 * refreshes it.
 */
package com.jalvanex.abeauto.handler;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.jalvanex.abeauto.fragment.AlertDescriptionFragment;
import com.jalvanex.abeauto.fragment.UserMapFragment;
import com.jalvanex.abeauto.manager.MarkerBitmaps;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;

import poi.data.model.PoiEntity;

public class PoiFragmentHandler extends ABaseFragmentHandler {

    private static final String logTag = PoiFragmentHandler.class.getCanonicalName();

    private PoiEntity entity;

    /**
     * Public, and onInitInnerFragment hands it to any inner UserMapFragment.
     */
    public com.jalvanex.abeauto.adapter.MapQuery detailAdapter;

    private com.jalvanex.abeauto.adapter.SelectionState summaryAdapter;

    private PoiFinishListener listener;

    public PoiFragmentHandler(AlertDescriptionFragment fragment, PoiEntity entity,
            PoiFinishListener listener) {
        super(fragment);
        this.entity = entity;

        this.listener = listener;

        detailAdapter = new com.jalvanex.abeauto.adapter.MapQuery();

        // The provider name is only a label; the location carries just the entity's latitude and
        // longitude.
        Location loc = new Location("entity provider");
        loc.setLatitude(this.entity.latitude);
        loc.setLongitude(this.entity.longitude);

        detailAdapter.location = loc;

        detailAdapter.item = this.entity;

        ABELog.d(logTag, "ctr, location : " + loc + ", entity : " + entity);

        summaryAdapter = new com.jalvanex.abeauto.adapter.SelectionState();


        summaryAdapter.item = this.entity;

    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public void onInitInnerFragment(Fragment fragment) {
        ABELog.d(logTag, "onInitRootFragment fragment : " + fragment);
        
        if (fragment instanceof UserMapFragment) {
            ((UserMapFragment)fragment).setAdapter(detailAdapter);
        }

    }

    @Override
    public void onDispatchPrepareOptionMenu(Menu menu) {
        ABELog.d(logTag, "onDispatchPrepareOptionMenu");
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

        // MarkerBitmaps is used through static calls, so its caches are cleared explicitly when
        // this screen is destroyed.
        MarkerBitmaps.clearCaches();

    }

    @Override
    public void onCreate(IBaseFragment fragment) {

        AlertDescriptionFragment typedFragment = (AlertDescriptionFragment) fragment;

        ABELog.d(logTag, "onCreate");

        typedFragment.alert = summaryAdapter;

        // If registration throws, onChanged is skipped as well and the exception is only logged.
        // Both adapters are still notified below.
        try {
            typedFragment.alert.registerObserver(typedFragment.adapterObserver);
            typedFragment.adapterObserver.onChanged();
        } catch (Exception e) {
            ABELog.d(AlertDescriptionFragment.TAG, "setAdapter exception : " + e);
        }

        detailAdapter.notifyChanged();
        summaryAdapter.notifyChanged();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,
            boolean isRestored) {

        ABELog.d(logTag, "onActivityResult requestCode : " + requestCode
                + ", resultCode : " + resultCode);

        // Only a successful result for request 12 that carries data is handled; every other result
        // is ignored.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            // The entity comes back serialized under "flag_intent_poi", the same key used to pass
            // it on in the result below.
            PoiEntity resultEntity = (PoiEntity) data.getSerializableExtra("flag_intent_poi");

            ABELog.d(logTag, "onActivityResult resultEntity.getState() = " + resultEntity.state);

            if (resultEntity.state == 4) {
                ABELog.d(logTag, "onActivityResult finish");

                Intent pageIntent = new Intent();
                pageIntent.putExtra("flag_intent_poi", resultEntity);

                getActivity().setResult(Activity.RESULT_OK, pageIntent);

                // The listener may be null. In that case the result is set, but nothing asks the
                // screen to finish.
                if (listener != null) {
                    ABELog.d(logTag, "call listener requestFinish");
                    listener.onFinishRequested();
                }

            } else {
                // Only the summary adapter gets the returned entity; detailAdapter keeps the
                // original entity and its location.
                summaryAdapter.item = resultEntity;
                
                summaryAdapter.notifyChanged();

            }
        }

    }

    @Override
    public Showcase buildShowCase() {
        return null;
    }
}
