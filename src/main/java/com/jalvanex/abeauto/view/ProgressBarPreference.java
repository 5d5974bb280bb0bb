/*
 * Preference that shows a SeekBar with a numeric label, unit labels and a translucent black mask,
 * and stores an int between a minimum and maximum snapped to an interval. Settings are read from
 * XML attributes at construction, and the bar is created once and moved into each newly bound row
 * view. Progress changes are shifted by the minimum, clamped, snapped, offered to the change
 * listener and then persisted. The mask's alpha tracks how far the bar is from full.
 */
package com.jalvanex.abeauto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.ABELog;

public class ProgressBarPreference extends Preference implements
        SeekBar.OnSeekBarChangeListener {
    private final String logTag = getClass().getName();

    /**
     * Upper and lower bounds of the stored value; the bar's own range is maxValue - minValue, with
     * progress 0 meaning minValue.
     */
    private int maxValue      = 100;
    private int minValue      = 0;
    /**
     * Snap step for stored values; 1 means no snapping.
     */
    private int interval      = 1;
    /**
     * Last accepted value, shown in valueText and persisted.
     */
    private int currentValue;
    private String leftUnits = "";
    private String rightUnits = "";

    private SeekBar seekBar;
    private TextView valueText;
    /**
     * Black overlay whose alpha falls as progress rises; it stays null until the first bind, which
     * is why onProgressChanged checks it.
     */
    private View maskView;

    public ProgressBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(context, attrs);
    }

    public ProgressBarPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        initFromAttributes(context, attrs);
    }

    /**
     * Reads max from the android namespace and min, the units and the interval from a second
     * namespace; units supplies the right-hand units when unitsRight is absent. A non-numeric
     * interval is logged and leaves the interval at 1.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        minValue = attrs.getAttributeIntValue("http://robobunny.com", "min", 0);
        leftUnits = getStringAttribute(attrs, "http://robobunny.com", "unitsLeft", "");
        String defaultValue = getStringAttribute(attrs, "http://robobunny.com", "units", "");
        rightUnits = getStringAttribute(attrs, "http://robobunny.com", "unitsRight", defaultValue);

        try {
            String newInterval = attrs.getAttributeValue("http://robobunny.com", "interval");
            if (newInterval != null) {
                interval = Integer.parseInt(newInterval);
            }
        }
        catch (Exception e) {
            Log.e(logTag, "Invalid interval value", e);
        }

        // Create the seek bar
        seekBar = new SeekBar(context, attrs);
        // The bar counts from 0, so for example min 10 and max 60 give a bar max of 50.
        seekBar.setMax(maxValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private static String getStringAttribute(AttributeSet attrs, String namespace,
            String name, String defaultValue) {
        String v = attrs.getAttributeValue(namespace, name);
        if (v == null)
            v = defaultValue;

        return v;
    }

    /**
     * Returns null if inflation fails; the error is only logged.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        RelativeLayout layout = null;

        try {
            LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout)mInflater.inflate(R.layout.seek_bar_preference, parent, false);
        }
        catch (Exception e) {
            Log.e(logTag, "Error creating seek bar preference", e);
        }

        return layout;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // Move our seek bar into the correct place in the layout
        try {
            // The single seekBar instance survives rebinding, and a view can have only one parent,
            // so it is detached from the previous row before being added to the new container.
            ViewParent oldContainer = seekBar.getParent();
            ViewGroup newContainer = (ViewGroup)view.findViewById(R.id.seekBarPrefBarContainer);

            if (oldContainer != newContainer) {
                // Remove the seek bar from the old view
                if (oldContainer != null) {
                    ((ViewGroup)oldContainer).removeView(seekBar);
                }

                // Remove the existing seek bar (there may not be one) and add ours
                newContainer.removeAllViews();
                newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        catch (Exception ex) {
            Log.e(logTag, "Error binding view: " + ex.toString());
        }

        // Update our current value
        try {
            // Each step below needs a view from the inflated layout; if one is missing, the
            // exception stops the remaining updates and is only logged.
            RelativeLayout layout = (RelativeLayout)view;
            valueText = (TextView)layout.findViewById(R.id.seekBarPrefValue);
            valueText.setText(String.valueOf(currentValue));
            valueText.setMinimumWidth(30);
            // Progress is stored relative to minValue, so the value is shifted back before being
            // set on the bar.
            seekBar.setProgress(currentValue - minValue);
            maskView = layout.findViewById(R.id.seekBarPrefMask);
            // Set alpha to a percentage of the progress bar
            float alphaPercent = Math.min((1.0f - (float)seekBar.getProgress() / seekBar.getMax()), 0.7f);
            // Alpha goes in the top byte with RGB zero, giving translucent black; for example
            // progress 25 of 100 gives 0.75, capped to 0.7, so 178 (0xB2) and color 0xB2000000.
            int alpha = (((int)Math.min((alphaPercent * 255f), 255) & 0xFF) << 24) & 0xFF000000;
            maskView.setBackgroundColor(alpha);

            // Set the units on the formatting label
            TextView unitsLabel = (TextView)layout.findViewById(R.id.seekBarPrefUnitsRight);
            unitsLabel.setText(rightUnits);

            // Set the units on the left label
            unitsLabel = (TextView)layout.findViewById(R.id.seekBarPrefUnitsLeft);
            unitsLabel.setText(leftUnits);
        }
        catch (Exception ex) {
            Log.e(logTag, "Error updating seek bar preference", ex);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
        // Clamp to the range and snap to the interval
        newValue += minValue;
        if (newValue > maxValue) {
            newValue = maxValue;
        }
        else if (newValue < minValue) {
            newValue = minValue;
        }
        else if (interval != 1 && newValue % interval != 0) {
            // Rounds to the nearest multiple; for example min 3, max 98, interval 5 and progress
            // 95 give 98, which snaps to 100 and is then clamped back to 98.
            newValue = Math.round(((float)newValue) / interval) * interval;
            // An end that is no multiple of the interval bounds the snapped value.
            newValue = Math.max(minValue, Math.min(maxValue, newValue));
        }

        // Change rejected, revert to the previous value
        if (!callChangeListener(newValue)) {
            // Puts the bar back at the last accepted value.
            seek.setProgress(currentValue - minValue);
            return;
        }

        // Change accepted, store it
        if (maskView != null) {
            
            // Uses the bar's raw progress, not the snapped value, so the mask follows positions
            // between interval steps.
            float progress = 1.0f - (float)seekBar.getProgress() / seekBar.getMax();
            // Set maximum alpha of 70%
            float alphaPercent = Math.min(progress, 0.7f);
            int alpha = (((int)Math.min((alphaPercent * 255f), 255) & 0xFF) << 24) & 0xFF000000;
            maskView.setBackgroundColor(alpha);
            ABELog.d(logTag, "alpha = " + alphaPercent);
            maskView.setBackgroundColor(alpha);
        }
        currentValue = newValue;
        // valueText is assigned in onBindView, so this needs the view bound before any progress
        // change.
        valueText.setText(String.valueOf(newValue));
        persistInt(newValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // Refreshes the preference only when the drag ends, not on every progress step.
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        // Uses 50 when the default attribute holds no value.
        int defaultValue = ta.getInt(index, 50);
        return defaultValue;
    }

    @Override
    protected void onSetInitialValue(
            boolean restoreValue, Object defaultValue) {
        // A default that is not an Integer is logged, and 0 is persisted instead.
        int temp = 0;
        if (restoreValue) {
            // Falls back to the field's current value when nothing has been persisted.
            currentValue = getPersistedInt(currentValue);
        }
        else {
            try {
                temp = (Integer)defaultValue;
            }
            catch(Exception ex) {
                Log.e(logTag, "Invalid default value: " + defaultValue.toString());
            }

            persistInt(temp);
            currentValue = temp;
        }
    }
}
