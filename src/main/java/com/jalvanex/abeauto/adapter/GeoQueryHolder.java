package com.jalvanex.abeauto.adapter;

import com.firebase.client.FirebaseError;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQueryEventListener;
import com.jalvanex.abeauto.chat.NearbyChatListener;
import com.jalvanex.abeauto.model.Sortable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a listener and a location with the owning adapter; the adapter is fixed when the holder is
 * built. As the geo query's listener, it starts a per-user holder and listener for each user that
 * comes within the radius, keeps them while the user moves within it, and drops them, with the
 * user's messages, when the user leaves it.
 */
public final class GeoQueryHolder implements GeoQueryEventListener {

	public GeoQueryHolder(final GeoFireAdapter adapter){
		this.adapter = adapter;
	}
	
	public NearbyChatListener listener;
	public GeoLocation location;
	final GeoFireAdapter<Sortable> adapter;
	/** Keys of the messages this user's listener added to the list. */
	final List<String> messageKeys = new ArrayList<String>();

	@Override
	public void onKeyEntered(String key, GeoLocation userLocation) {
		GeoQueryHolder user = new GeoQueryHolder(adapter);
		user.location = userLocation;
		user.listener = new FirebaseListChildListener(user, key, adapter.location, userLocation, adapter.firebase, adapter.chatClass);
		adapter.cache.put(key, user);
		adapter.keys.add(key);
		adapter.firebase.child(key).child("data").addValueEventListener(user.listener);
	}

	@Override
	public void onKeyExited(String key) {
		adapter.keys.remove(key);
		GeoQueryHolder user = (GeoQueryHolder) adapter.cache.remove(key);
		if (user != null) {
			user.listener.releaseListener();
			adapter.firebase.child(key).child("data").removeEventListener(user.listener);
			for (String messageKey : new ArrayList<String>(user.messageKeys)) {
				user.listener.childRemoved(messageKey);
			}
		}
	}

	@Override
	public void onKeyMoved(String key, GeoLocation userLocation) {
		GeoQueryHolder user = (GeoQueryHolder) adapter.cache.get(key);
		if (user == null) {
			onKeyEntered(key, userLocation);
		} else {
			user.location = userLocation;
		}
	}

	@Override
	public void onGeoQueryReady() {
	}

	@Override
	public void onGeoQueryError(FirebaseError error) {
	}
}
