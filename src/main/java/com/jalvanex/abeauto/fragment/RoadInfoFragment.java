/*
 * Shows the current road name plus volume and luminosity icons, and forwards taps on the icons to
 * the hosting RoadInfoListener. The host is bound in onAttach, and setAdapter registers a
 * RoadInfoDataObserver on the InputState. Each change then reaches RoadInfoHandler on the main
 * looper, which reads the adapter and the views created in onCreateView. The observer is
 * unregistered on detach.
 */
package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.InputState;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;

public final class RoadInfoFragment extends ABaseFragment implements View.OnClickListener {

    @SuppressLint("HandlerLeak")
    final Handler handler = new RoadInfoHandler(this, Looper.getMainLooper());

    TextView roadNameTextView;

    ImageView volumeIcon;

    ImageView luminosityIcon;

    private RoadInfoListener listener;

    // Adapters

    protected InputState adapter;

    protected DataSetObserver observer = new RoadInfoDataObserver(this);

    /**
     * Fallback text for a null or empty road name, filled from resources in onActivityCreated.
     */
    String unknownRoadName = "";

    @Override
    public final void onAttach(final ABaseFragmentHandler activity) {
        // The host must implement RoadInfoListener; any other host fails to attach with a
        // ClassCastException naming the expected listener.
        try {
            this.listener = (RoadInfoListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(ABaseFragmentHandler.class.getCanonicalName() +
                    " must extends " + getClass().getCanonicalName() + "_EventListener");
        }
    }

    @Override
    public final void onDetach() {
        ABELog.d(TAG, "onDetach and unregister observer");
        // Unregistering stops further change callbacks from posting refreshes to this fragment.
        if (adapter != null)
            adapter.unregisterObserver(observer);
        super.onDetach();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ABELog.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_road_info, container, false);

        ABELog.d(TAG, "initUI");

        roadNameTextView = (TextView) rootView.findViewById(R.id.road_name_textview);
        roadNameTextView.setVisibility(View.VISIBLE);

        volumeIcon = (ImageView) rootView.findViewById(R.id.icon_volume);
        volumeIcon.setOnClickListener(this);

        luminosityIcon = (ImageView) rootView.findViewById(R.id.icon_luminosity);
        luminosityIcon.setOnClickListener(this);

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Read once the fragment is attached, because getString needs the fragment's context.
        unknownRoadName = getString(R.string.road_name_unknown);
        super.onActivityCreated(savedInstanceState);
    }

    final static String TAG = "FragmentRoadInfo";

    public final void setAdapter(final InputState adapter) {
        this.adapter = adapter;
        // A registration failure is ignored, and the refresh below still runs.
        try {
            if (this.adapter != null)
                this.adapter.registerObserver(observer);
        } catch (Exception e) {
        }
        // Calling onChanged directly posts an immediate refresh, so the views reflect the new
        // adapter without waiting for its first change. The handler reads the adapter's fields, so
        // this needs a non-null adapter.
        observer.onChanged();
    }

    @Override
    public final void onClick(View arg0) {
        // Only the two icons are registered with this listener; any other id falls through and
        // does nothing.
        switch (arg0.getId()) {
            case R.id.icon_volume: {
                listener.onVolumeClicked();
                break;
            }
            case R.id.icon_luminosity: {
                listener.onLuminosityClicked();
                break;
            }
        }
    }
}
