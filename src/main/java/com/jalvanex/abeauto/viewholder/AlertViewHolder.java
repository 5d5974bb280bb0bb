/*
 * Gives lazy access to the four text views of an alert row: each getter looks up its view by id on
 * first use and caches it in a field, so later calls skip findViewById.
 */
package com.jalvanex.abeauto.viewholder;

import android.view.View;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.view.RobotoTextView;
import poi.data.model.PoiEntity;

/**
 * Alert view holder
 */
public final class AlertViewHolder extends ViewHolder<PoiEntity> {

    private RobotoTextView iconTypeView;
    private RobotoTextView roadNameView;
    private RobotoTextView speedView;
    private RobotoTextView cityNameView;

    public AlertViewHolder(View view) {
        super(view);
    }

    public RobotoTextView getIconTypeView() {
        // When the id is absent, findViewById returns null, nothing is cached and the lookup
        // repeats on the next call; a view of another class makes the cast throw
        // ClassCastException.
        if(iconTypeView == null){
            iconTypeView = (RobotoTextView)view.findViewById(R.id.alert_indication_icon_type);
        }
        return iconTypeView;
    }

    public RobotoTextView getRoadNameView() {
        if(roadNameView == null){
            roadNameView = (RobotoTextView)view.findViewById(R.id.alert_indication_road_name);
        }
        return roadNameView;
    }

    public RobotoTextView getSpeedView() {
        if(speedView == null){
            speedView = (RobotoTextView)view.findViewById(R.id.alert_indication_speed);
        }
        return speedView;
    }

    public RobotoTextView getCityNameView() {
        if(cityNameView == null){
            cityNameView = (RobotoTextView)view.findViewById(R.id.alert_city_name);
        }
        return cityNameView;
    }
}
