package com.jalvanex.abeauto.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.ScrollState;
import com.jalvanex.abelib.fragment.ABaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.util.ABELog;
import poi.data.model.PoiEntity;

/**
 * Shows the user's current speed and the danger value from the ScrollState adapter. Adapter
 * changes reach the UI through the observer, which posts to the main-looper handler.
 */
public class MiddleFragment extends ABaseFragment {

    public static final String TAG = MiddleFragment.class.getCanonicalName();

    /**
     * Event handling
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new MiddleHandler(this, Looper.getMainLooper());

    private ViewGroup dangerLayout;
    private TextView speedTextView;
    private TextView dangerMessageTextView;
    private TextView dangerUnitTextView;

    public ScrollState adapter;

    /**
     * This observer is unregistered from the adapter in onDestroy.
     */
    public MiddleDataObserver observer = new MiddleDataObserver(this);

    public MiddleFragment() {
        super();
        ABELog.w(TAG, "FragmentMiddle ctr this :" + this);
    }

    @Override
    public void onAttach(ABaseFragmentHandler activity) {
        ABELog.d(TAG, "onAttach this :" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ABELog.d(TAG, "onDestroy mAdapter : " + adapter + ", this :" + this);
        if (adapter != null)
            adapter.unregisterObserver(observer);
        // Unregistering first and then clearing the queue means no refresh message is left to
        // touch the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ABELog.d(TAG, "onDetach mAdapter : " + adapter + ", this :" + this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ABELog.d(TAG, "onCreateView this : " + this);
        View rootView = inflater.inflate(R.layout.fragment_middle, container, false);

        ABELog.d(TAG, "initUI this :" + this);

        speedTextView = (TextView) rootView.findViewById(R.id.user_current_speed_textview);
        dangerLayout = (ViewGroup) rootView.findViewById(R.id.danger_layout);
        dangerMessageTextView = (TextView) rootView.findViewById(R.id.danger_message_textview_down);
        dangerUnitTextView = (TextView) rootView.findViewById(R.id.danger_message_textview_down_unit);
        // The unit stays hidden until a value of 1000 or more arrives.
        dangerUnitTextView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Shows the danger value; from 1000 on it is shown divided by 1000 with its unit
     *
     * @param distance the value to show, -1 resets the UI
     */
    final void updateDistance(float distance) {
        // -1 is compared exactly and means there is no value to show.
        if (distance == -1) {
            resetUi();
        } else {
            if (distance < 1000) {
                // The fraction is truncated, so 999.9 shows as "999" with no unit.
                int shownDistance = (int) (distance);
                dangerMessageTextView.setText(String.valueOf(shownDistance));
                dangerUnitTextView.setVisibility(View.GONE);
            } else {
                // For example, 2500 shows as "2" with the unit label visible.
                int shownDistance = (int) (distance / 1000);
                dangerMessageTextView.setText(String.valueOf(shownDistance));
                dangerUnitTextView.setVisibility(View.VISIBLE);
            }
            dangerLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Show current user speed, in red when above the speed limit of the POI
     *
     * @param speed    current user speed
     * @param item     the nearest POI
     * @return the speed limit of the POI, or null without POI
     */
    final String showSpeedLimit(int speed, PoiEntity item) {

        String itemSpeedLimit = null;
        if (item != null) {
            itemSpeedLimit = item.speed;
            // Change red color of the speed if necessary
            int speedLimit = Integer.MAX_VALUE;
            try {
                // A null or non-numeric limit is no limit, so the speed stays white.
                speedLimit = Integer.valueOf(itemSpeedLimit);
            } catch (Exception e) {
            }
            // turn into red if above speed limit
            if (speed > speedLimit)
                speedTextView.setTextColor(Color.RED);
            else
                speedTextView.setTextColor(Color.WHITE);
        } else {
            // show white user speed without special color
            speedTextView.setTextColor(Color.WHITE);
        }

        // only show the new speed when it differs by less than 30 from the last one
        if (Math.abs(lastSpeed - speed) < 30)
            speedTextView.setText(String.valueOf(speed));

        speedTextView.setVisibility(View.VISIBLE);
        // lastSpeed is updated even when the text was not. For example, going from 50 to 90 keeps
        // "50" on screen; a following 92 is shown.
        lastSpeed = speed;

        return itemSpeedLimit;
    }

    /**
     * This starts at 0, so a first reading of 30 or more is not displayed until the next call.
     */
    private int lastSpeed;

    /**
     * Initialize UI elements state with default values
     */
    final void resetUi() {
        ABELog.d(TAG, "resetUi");
        speedTextView.setText("--");
        speedTextView.setTextColor(Color.WHITE);
        dangerMessageTextView.setText("--");
        dangerUnitTextView.setVisibility(View.GONE);
        dangerLayout.setVisibility(View.VISIBLE);
    }
}
