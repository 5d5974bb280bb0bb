/*
 * Applies one nearby user's chat events to the shared adapter's display list. Child events keep
 * adapter.items and adapter.itemsByKey in step and record this user's keys in holder.messageKeys,
 * which lets the holder drop them when the user leaves. Range and connection events append status
 * entries built by the adapter. Every change to the list ends with notifyDataSetChanged so the
 * view redraws.
 */
package com.jalvanex.abeauto.adapter;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.jalvanex.abeauto.chat.NearbyChatListener;
import com.jalvanex.abeauto.model.Sortable;
import com.firebase.client.Firebase;
import com.firebase.geofire.GeoLocation;

final class FirebaseListChildListener extends NearbyChatListener {

    FirebaseListChildListener(final GeoQueryHolder holder, String path, final Location location, final GeoLocation userLocation, final Firebase geoFire, final Class clazzList) {
        super(path, location, userLocation, geoFire, clazzList);
        this.holder = holder;
    }

    @Override
    public void childMoved(final String key, final Object value, String previousKey) {
        Sortable item = (Sortable) value;
        // The item is found through the stored object, since items holds that one rather than the
        // incoming value.
        Sortable itemToMove = this.holder.adapter.itemsByKey.get(key);
        int indexToMove = this.holder.adapter.items.indexOf(itemToMove);
        this.holder.adapter.items.remove(indexToMove);
        // No previous key: the item goes first, otherwise right after the previous item
        if (previousKey == null) this.holder.adapter.items.add(0, item);
        else {
            Sortable previousItem = this.holder.adapter.itemsByKey.get(previousKey);
            int previousIndex = this.holder.adapter.items.indexOf(previousItem);
            // Example: with items [A, B, C] and C moved with previous key A, removing C gives [A,
            // B], previousIndex 0 and newIndex 1, for a result of [A, C, B]. When the previous
            // item is last, newIndex equals the size and the item is appended.
            int newIndex = previousIndex + 1;
            if (newIndex == this.holder.adapter.items.size()) this.holder.adapter.items.add(item);
            else this.holder.adapter.items.add(newIndex, item);
        }
        this.holder.adapter.notifyDataSetChanged();
    }

    @Override
    public void childAdded(final String key, final Object value) {
        Sortable item = (Sortable) value;
        Log.e("FirebaseListAdapter", "onChildAdded, key : "+key);
        // A key already in the map is ignored, so a repeated add leaves one entry.
        if (!this.holder.adapter.itemsByKey.containsKey(key)) {
            this.holder.adapter.itemsByKey.put(key, item);
            this.holder.messageKeys.add(key);
            this.holder.adapter.insertSorted(this.holder.adapter.items, item);
            this.holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void childChanged(final String key, final Object value) {
        Sortable newItem = (Sortable) value;

        if (this.holder.adapter.itemsByKey.containsKey(key)) {
            Sortable oldItem = this.holder.adapter.itemsByKey.get(key);
            // The new value takes the old one's slot, so its position is kept rather than
            // re-sorted.
            int index = this.holder.adapter.items.indexOf(oldItem);
            this.holder.adapter.items.set(index, newItem);
            this.holder.adapter.itemsByKey.put(key, newItem);
            this.holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void childRemoved(final String key) {
        if (this.holder.adapter.itemsByKey.containsKey(key)) {
            Sortable oldItem = this.holder.adapter.itemsByKey.get(key);
            this.holder.adapter.items.remove(oldItem);
            this.holder.adapter.itemsByKey.remove(key);
            this.holder.messageKeys.remove(key);
            this.holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEnterRange(String key) {
        // No status entry is added for the current user's own key. These entries go into neither
        // itemsByKey nor messageKeys, so a user leaving does not remove them.
        if (!TextUtils.equals(this.holder.adapter.userPath, key)){
            this.holder.adapter.items.add(this.holder.adapter.createEnteredMessage(key));
            this.holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLeaveRange(String key) {
        if (!TextUtils.equals(this.holder.adapter.userPath, key)) {
            this.holder.adapter.items.add(this.holder.adapter.createFarMessage(key));
            this.holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDisconnected(String key) {
        // Unlike range events, connection changes add an entry for every key, the user's own
        // included.
        this.holder.adapter.items.add(this.holder.adapter.createDisconnectedMessage(key));
        this.holder.adapter.notifyDataSetChanged();
    }

    @Override
    public void onConnected(String key) {
        this.holder.adapter.items.add(this.holder.adapter.createConnectedMessage(key));
        this.holder.adapter.notifyDataSetChanged();
    }

    /**
     * Per-user holder: its adapter is shared by all users, while its messageKeys belongs to this
     * user alone.
     */
    final GeoQueryHolder holder;
}
