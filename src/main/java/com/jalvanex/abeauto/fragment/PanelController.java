package com.jalvanex.abeauto.fragment;

import poi.data.model.PoiEntity;

/** This interface gives the methods used to tell the panel
 * how to be displayed and which panel state to execute.
 */
public interface PanelController {

	/** Add a panel listener to be notified about state change */
	void addListener(PoiEntity listener);

	/** Add a panel dismiss listener */
	void addDismissListener(PoiEntity listener);

	/** Remove a panel listener */
	void removeListener(PoiEntity listener);

	/** Remove a panel dismiss listener */
	void removeDismissListener(PoiEntity listener);

	/** Set the panel opacity 1 -> full opaque 
	 * 0 -> full transparent. */
	void setOpacity(float alpha);

	/** Expand or collapse the panel. */
	void setExpanded(boolean enabled);

	/** Tell if the panel is showed and  maximsed. */
	boolean isExpanded();

	/** Lock the panel, it is no more able to be moved.
	 * 
	 */
	void setLocked(boolean enabled);

	/** Tell if the panel is locked or not. */
	boolean areFixedHotspotDataLoading();

	/** Tell if the panel is shown or not. */
	boolean areMovableHotspotDataLoading();

	/** Tell if panel is ready */
	boolean isMovableHotspotDataLoaded();

	/** Tell if the panel is holding a violet alert */
	boolean hasVioletAlert();

	/** Tell if the panel is attached. */
	boolean isFetchingError();

	/** Tell if the panel data is loaded. */
	boolean isDataLoaded();

}
