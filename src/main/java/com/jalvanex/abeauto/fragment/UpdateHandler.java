/*
 * Fills AlertDescriptionFragment's cached views from the selected alert's PoiEntity whenever a
 * message arrives; the message content is ignored. Empty or missing text falls back to a
 * placeholder string, and the type's label, icon and colour come from PoiEntityUtils. It runs on
 * the looper given at construction, the main looper in AlertDescriptionFragment, and needs alert
 * set and the views created.
 */
package com.jalvanex.abeauto.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.PoiEntityUtils;
import poi.data.model.PoiEntity;

final class UpdateHandler
extends Handler {
	final AlertDescriptionFragment fragment;

	UpdateHandler(AlertDescriptionFragment alertDescriptionFragment, Looper looper)
	{
		super(looper);
		fragment = alertDescriptionFragment;
	}

	@Override
	public final void handleMessage(Message message)
	{
	
		PoiEntity item = fragment.alert.item;

		String city = item.town;
		if ((city != null) && (city.length() > 0))
			fragment.cityView.setText(city);
		else
			fragment.cityView.setText(fragment.getString(R.string.unknown_value));
		String speedLimitEntity = item.speed;
		// A speed of "0" counts as no limit, so "0", "" and null all show the not-defined text,
		// while "50" is shown as is.
		if ((speedLimitEntity != null) && (speedLimitEntity.length() > 0) && (speedLimitEntity.compareTo("0") != 0))
			fragment.speedLimitView.setText(speedLimitEntity);
		else
			fragment.speedLimitView.setText(fragment.getString(R.string.not_define));

		int type = item.type;
		// The icon is passed as the top drawable, so it sits above the label.
		fragment.iconTypeView.setText(PoiEntityUtils.getPoiEntityText(fragment.getActivity(), type));
		fragment.iconTypeView.setCompoundDrawablesWithIntrinsicBounds(null, PoiEntityUtils.getPoiEntityDrawable(fragment.getActivity(), type), null,
				null);
		fragment.indicationLayout.setBackgroundColor(PoiEntityUtils.getPoiEntityColor(type));

		// The score becomes the star count, and the bar is disabled
		// so it is display only.
		fragment.ratingView.setRating(item.score);
		fragment.ratingView.setEnabled(false);

		String roadName = item.road;
		if ((roadName != null) && (roadName.length() > 0))
			fragment.roadNameView.setText(item.road);
		else
			fragment.roadNameView.setText(fragment.getString(R.string.unknown_value));

		fragment.flashDirectionView.setText(PoiEntityUtils.getPoiEntityFlashDirection(fragment.getActivity(), item.frontOrBack));
		// Thanks and contests come from the positive and negative counts, shown as decimal
		// numbers.
		fragment.thanksCountView.setText(String.valueOf(item.nbPlus));
		fragment.contestCountView.setText(String.valueOf(item.nbMinus));
	}
}
