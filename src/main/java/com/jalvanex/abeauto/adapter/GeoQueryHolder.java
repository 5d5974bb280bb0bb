package com.jalvanex.abeauto.adapter;

import com.jalvanex.abeauto.c.NearbyChatListener;
import com.firebase.geofire.GeoLocation;

/**
 * Pairs a listener and a location with the owning adapter; the adapter is fixed when the holder is
 * built.
 */
public final class GeoQueryHolder{

	
	GeoQueryHolder(final GeoFireAdapter adapter){
		this.adapter = adapter;
	}
	
	public NearbyChatListener listener;
	public GeoLocation location;
	final GeoFireAdapter adapter;
}
