/*
 * Base list adapter that keeps an ordered list of Sortable items and writes the current location
 * and radius to the database. Subclasses build the items for range and connection events, insert
 * them in order and bind each row. This class inflates the chat message layout and hands binding
 * to the subclass. updateQuery writes under the configured user path.
 */
package com.jalvanex.abeauto.adapter;

import android.app.Activity;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.model.Sortable;
import com.firebase.client.Firebase;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GeoFireAdapter<T extends Sortable> extends BaseAdapter {

    protected abstract T createEnteredMessage(String key);

    protected abstract void bindMessageView(View view, T item);

    protected abstract void insertSorted(List<T> list, T t);

    protected abstract T createFarMessage(String key);

    protected abstract T createDisconnectedMessage(String key);

    protected abstract T createConnectedMessage(String key);

    /**
     * Starts with an empty provider and zero coordinates; the reference is final, so callers
     * update this object in place.
     */
    public final Location location;

    public GeoFire geoFire;
    public GeoQuery geoQuery;
    public Map cache;
    public Firebase firebase;
    /**
     * Radius written together with the location.
     */
    public int radius = 250;
    /**
     * Child key under which the location is written.
     */
    String userPath;
    final Class<T> chatClass;
    private int layoutRes;
    private LayoutInflater inflater;
    /**
     * Rows are read straight from this list, and each row's position also serves as its item id.
     */
    public List<T> items;
    Map<String, T> itemsByKey;
    public List<String> keys;

    /**
     * The layout inflater comes from the activity, and every collection starts empty.
     */
    public GeoFireAdapter(final Firebase ref, final GeoFire geoFire, final String userPath, final Class<T> itemClass, Activity activity) {
        this.firebase = ref;
        this.geoFire = geoFire;
        this.userPath = userPath;
        this.chatClass = itemClass;
        this.layoutRes = R.layout.chat_message;
        this.inflater = activity.getLayoutInflater();
        this.items = new ArrayList<T>();
        this.itemsByKey = new HashMap<String, T>();
        this.keys = new ArrayList<String>();
        this.cache = new HashMap();
        this.location = new Location("");
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates only when no view is recycled and always rebinds, so a recycled row shows the
     * current item.
     */
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = this.inflater.inflate(this.layoutRes, parent, false);
        }

        bindMessageView(view, this.items.get(i));
        return view;
    }

    /**
     * Returns without writing when there is no location or when the radius is zero or negative.
     */
    public final void updateQuery() {
        if (this.location == null || this.radius <= 0) {
            return;
        }

        // Writes to userPath/data/test; setValue replaces whatever is stored there, so radius and
        // location are always written together.
        Firebase locRef = this.firebase.child(this.userPath).child("data").child("test");

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("radius", radius);
        // The location is stored as a two-element array of latitude then longitude.
        data.put("location", new double[]{location.getLatitude(), location.getLongitude()});
        locRef.setValue(data);
    }
}
