/*
 * Supplies address suggestions for a text field's dropdown. Each row shows one geocoding result's
 * mAddress, and the paired AddressSearchFilter swaps the list contents when filtering runs.
 */
package com.jalvanex.abeauto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.business.address.Address;

import java.util.List;

public final class AddressSearchAdapter extends ArrayAdapter<Address.GeoCoding> {

    /**
     * This is the same list handed to ArrayAdapter, so the filter's clear and add calls change
     * what getView reads here.
     */
    List<Address.GeoCoding> addresses;
    private Filter filter;
    private LayoutInflater inflater;

    public AddressSearchAdapter(final Context context,  final List<Address.GeoCoding> addresses) {
        super(context, R.layout.search_layout, R.id.search_item, addresses);
        this.filter = new AddressSearchFilter(this);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addresses = addresses;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null) {
            // A new row is inflated only when no recycled view is given.
            view = this.inflater.inflate(R.layout.search_layout, parent, false);
        }
       TextView name = (TextView)view.findViewById(R.id.search_item);
        name.setText(this.addresses.get(position).mAddress);
        return view;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }


}
