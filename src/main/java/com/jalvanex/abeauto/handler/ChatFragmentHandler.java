/*
 * Runs a location-based chat screen: it writes chat messages and the user's GeoFire position under
 * one Firebase chat node, and keeps a geo query centred on the user so the ChatAdapter lists
 * nearby users. The constructor settles the nickname and references, and onCreate builds the
 * adapter and hands it to the ChatFragment. onStart goes online, binds the network and location
 * services and watches the connection flag; onStop undoes those steps. The two ServiceConnection
 * classes fill the service fields and bound flags, and location updates reach updateLocation,
 * which moves the query. onDestroy detaches the per-user listeners in the adapter cache.
 */
package com.jalvanex.abeauto.handler;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.adapter.ChatAdapter;
import com.jalvanex.abeauto.adapter.GeoQueryHolder;
import com.jalvanex.abeauto.adapter.GeoFireAdapter;
import com.jalvanex.abeauto.adapter.GeoQueryHolder;
import com.jalvanex.abeauto.fragment.ChatFragment;
import com.jalvanex.abeauto.fragment.StatusListener;
import com.jalvanex.abeauto.chat.NearbyChatListener;
import com.jalvanex.abeauto.model.Chat;
import com.jalvanex.abeauto.model.api.UserProfile;
import com.jalvanex.abelib.fragment.IBaseFragment;
import com.jalvanex.abelib.fragmentHandler.ABaseFragmentHandler;
import com.jalvanex.abelib.service.LocationService;
import com.jalvanex.abelib.service.NetworkStateService;
import com.jalvanex.abelib.showcase.Showcase;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.CreditManager;
import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;

import java.util.Map;
import java.util.Random;

public final class ChatFragmentHandler extends ABaseFragmentHandler implements StatusListener, LocationService.CustomLocationListener, NetworkStateService.NetworkStateServiceListener
{

	/**
	 * Key under which this user's messages, presence data and GeoFire position are written; it
	 * comes from the user profile or from createNickname.
	 */
	private String nickname;
	private Firebase chatRef;
	private GeoFire geoFire;
	/**
	 * Kept with connectionListener so onStop removes exactly the listener that onStart added.
	 */
	private Firebase connectedRef;
	private ValueEventListener connectionListener;
	private ChatAdapter adapter;

	/**
	 * Filled by NetworkServiceConnection when the service binds; it is meaningful only while
	 * networkBound is true.
	 */
	NetworkStateService networkService;
    LocationService locationService;

	/**
	 * Set true by the connection callbacks and false by onServiceDisconnected and onStop; onStop
	 * uses them to decide whether a listener must be removed.
	 */
	boolean networkBound = false;
    boolean locationBound = false;

	/**
	 * One connection object per handler, so bindService and unbindService receive the same
	 * instance, which Android needs to match the pair.
	 */
	private ServiceConnection networkConnection = new NetworkServiceConnection(this);
	private ServiceConnection locationConnection = new ChatLocationServiceConnection(this);

	@Override
	public void onIntValue(final int i)
	{
		// A radius that arrives before onCreate builds the adapter is dropped; afterwards it
		// updates both the stored radius and any live query.
		if(this.adapter != null)
		{
			adapter.radius = i;
			if (adapter.geoQuery != null)
			{
				adapter.geoQuery.setRadius(i);
			}
			adapter.updateQuery();
		}
	}

	public ChatFragmentHandler(final ChatFragment chatFragment)
	{
		super(chatFragment);
		ABELog.d("ChatFragmentHandler", "ChatFragmentHandler ctr");

		final UserProfile userEntity = CreditManager.getInstance().getUserEntity();
		// A missing profile and a profile with an empty nickname both fall back to the stored or
		// generated name.
		if (userEntity == null)
		{
			nickname = createNickname();
		}

		else
		{
			nickname = userEntity.nickname;
			if (TextUtils.isEmpty(nickname))
			{
				nickname = createNickname();
			}
		}
		this.chatRef = new Firebase("https://your-app-id.firebaseio.com/").child("chat-ABE-main");
		// GeoFire positions are kept in the geofire child of the same chat node that holds each
		// user's messages and data.
		this.geoFire = new GeoFire(this.chatRef.child("geofire"));

	}

	/**
	 * Returns the name saved under chat_username in default preferences, creating and saving one
	 * on first use so the device keeps the same name across runs; e.g. a draw of 4217 gives
	 * User4217, from the range 0 to 99999.
	 */
	private String createNickname()
	{
		final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		String name = defaultSharedPreferences.getString("chat_username", "");
		if (TextUtils.isEmpty(name))
		{
			name = "User" + new Random().nextInt(100000);
			defaultSharedPreferences.edit().putString("chat_username", name).commit();
		}
		return name;
	}

	@Override
	public void onCreate(final IBaseFragment baseFragment)
	{
		ABELog.d("ChatFragmentHandler", "onCreate");

		// Installs the adapter on the fragment's list with the fragment's data observer, then
		// passes the fragment's distanceKm to its callback to set the starting radius.
		this.adapter = new ChatAdapter(getActivity(), chatRef, geoFire, nickname, getActivity(), nickname);
		((ChatFragment) baseFragment).chatAdapter = adapter;
		((ChatFragment) baseFragment).listView.setAdapter(adapter);
		((ChatFragment) baseFragment).chatAdapter.registerDataSetObserver(((ChatFragment) baseFragment).dataObserver);

		((ChatFragment) baseFragment).chatAdapter.notifyDataSetChanged();
		((ChatFragment) baseFragment).callback.onIntValue(((ChatFragment) baseFragment).distanceKm);
	}

	@Override
	public void onDispatchPrepareOptionMenu(final Menu menu)
	{
	}

	@Override
	public int getTitle()
	{
		return R.string.chat_left_menu_entry;
	}

	@Override
	public Showcase buildShowCase()
	{
		return null;
	}

	@Override
	public void onInitInnerFragment(final Fragment fragment)
	{
	}

	@Override
	public void onStart()
	{
		ABELog.d("ChatFragmentHandler", "onStart");
		// goOnline reverses the goOffline in onStop, so the client reconnects each time the screen
		// starts.
		Firebase.goOnline();
		final Intent intent = new Intent(getApplicationContext(), NetworkStateService.class);
		// The network service is bound on the application context, so onStop must unbind it on
		// that same context.
		getApplicationContext().bindService(intent, this.networkConnection, Context.BIND_AUTO_CREATE);
		
		final Intent locationIntent = new Intent(getActivity(), LocationService.class);
		// Bound on the activity and unbound on the activity.
		getActivity().bindService(locationIntent, locationConnection, Context.BIND_AUTO_CREATE);

		// Presence fields sit under <nickname>/data, beside the user's messages node.
		final Firebase connectionRef = this.chatRef.child(nickname).child("data").child("connection");
		final Firebase lastOnlineRef = this.chatRef.child(nickname).child("data").child("lastOnline");
		// .info/connected reports this client's own link to the server; ConnectionListener reacts
		// to each change.
		this.connectedRef = this.chatRef.getRoot().child(".info/connected");
		this.connectionListener = this.connectedRef.addValueEventListener(new ConnectionListener(this, connectionRef, lastOnlineRef));
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onStop()
	{
		ABELog.d("ChatFragmentHandler", "onStop");
		// Going offline drops the link, so the onDisconnect writes registered by
		// ConnectionListener run on the server.
		Firebase.goOffline();
		this.connectedRef.removeEventListener(this.connectionListener);
		// The bound flags are set only in onServiceConnected, so only connected services have a
		// listener to remove; onStart bound both connections either way.
		if (this.networkBound)
		{
			this.networkService.unregisterNetworkStateReceiverListener(this);
		}
		// Unbound whatever the flag says because onStart bound it; the flag is reset here since
		// onServiceDisconnected is not called on a normal unbind.
		this.getApplicationContext().unbindService(this.networkConnection);
		this.networkBound = false;

        if (this.locationBound)
        {
            this.locationService.removeLocationListener(this);
        }
        // Unbound on the activity, matching the activity bind in onStart.
        getActivity().unbindService(locationConnection);
        this.locationBound = false;


    }

	@Override
	public void onDestroy()
	{
		ABELog.d("ChatFragmentHandler", "onDestroy");
		// If onCreate never built the adapter, there are no listeners to release.
		if (this.adapter != null)
		{
			// Detach the per-user listeners and stop the geo query
			for (final Object item : this.adapter.cache.entrySet())
			{
				// Each cache entry maps a user key to the GeoQueryHolder that holds that user's
				// listener.
				final Map.Entry entry = (Map.Entry) item;
				final NearbyChatListener listener = ((GeoQueryHolder) entry.getValue()).listener;
				if (listener != null)
				{
					listener.releaseListener();
					// Removed from the same firebase/<key>/data path it was attached to; any other
					// path leaves it firing.
					this.adapter.firebase.child((String) entry.getKey()).child("data").removeEventListener(listener);
				}
			}
			// Clears the adapter's record of shown users once none of them has a listener left.
			this.adapter.keys.clear();
			if (this.adapter.geoQuery != null)
			{
				this.adapter.geoQuery.removeAllListeners();
			}
		}
	}

	@Override
	public void onActivityResult(final int n, final int n2, final Intent intent, final boolean b)
	{
	}

	@Override
	public void onStringValue(final String s)
	{
		// Empty text sends nothing; any other string becomes one message stamped with the current
		// time.
		if (!s.equals(""))
		{
			ABELog.d("ChatFragmentHandler", "sendMessage");
			final Chat chat = new Chat(s, this.nickname, System.currentTimeMillis());
			// push() adds a child with a generated, time-ordered key, so each message is appended
			// under this user's messages node instead of overwriting one.
			this.chatRef.child(this.nickname).child("messages").push().setValue(chat);
		}
	}

	/**
	 * Called by NetworkServiceConnection when it binds and, once registered, on network changes;
	 * it only updates the fragment's connectivity state.
	 */
	@Override
	public void onNetworkConnected()
	{
        ((ChatFragment)this.getFragment()).setNetworkConnected(true);
	}

	@Override
	public void onNetworkNotConnected()
	{
        ((ChatFragment)this.getFragment()).setNetworkConnected(false);
	}

    @Override
    public void onLocationChanged(final Location location) {

        // Null updates are skipped so updateLocation can read the coordinates directly.
        if(location != null) {
            updateLocation(location);
        }
    }

    /**
     * Publishes the position to GeoFire under the nickname. When the fragment exists, it stores
     * the location there and recentres the adapter's query. It is called for each location update
     * and once with the last known location when the service binds.
     */
    void updateLocation(Location location)
    {
        geoFire.setLocation(nickname, new GeoLocation(location.getLatitude(), location.getLongitude()));
        if (getFragment() != null)
        {
            final ChatFragment fragment = (ChatFragment) getFragment();
            fragment.location = location;
            fragment.updateVisibility();
            if(fragment.chatAdapter != null)
            {
                // Move the geo query to the new position, creating it on first use
                final GeoFireAdapter chatAdapter = fragment.chatAdapter;
                final Location center = fragment.location;
                chatAdapter.location.setLatitude(center.getLatitude());
                chatAdapter.location.setLongitude(center.getLongitude());
                if (chatAdapter.geoQuery == null)
                {
                    // The query starts at the radius last set by onIntValue, and a GeoQueryHolder
                    // wrapping the adapter receives its events.
                    chatAdapter.geoQuery = chatAdapter.geoFire.queryAtLocation(new GeoLocation(center.getLatitude(), center.getLongitude()), chatAdapter.radius);
                    chatAdapter.geoQuery.addGeoQueryEventListener(new GeoQueryHolder(chatAdapter));
                }
                chatAdapter.geoQuery.setCenter(new GeoLocation(center.getLatitude(), center.getLongitude()));
                chatAdapter.updateQuery();
            }

        }
    }
}
