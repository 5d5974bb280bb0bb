/*
 * Spinner adapter over a list of name/value pairs. Both the closed spinner and its dropdown rows
 * show each pair's key in the same layout, and getValue gives the typed value behind a position.
 * Observers are never stored, so changes to the list are not announced to the spinner.
 */
package com.jalvanex.abeauto.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.activity.NameValuePair;

import java.util.List;

public final class GenericSpinnerAdapter<T> implements SpinnerAdapter{

    private LayoutInflater inflater;
    private List<NameValuePair<T>> items;

    public GenericSpinnerAdapter(final Context context, final List<NameValuePair<T>> items) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole pair; positions outside the list throw from List.get.
        return items.get(position);
    }

    public T getValue(int position) {
        return items.get(position).value;
    }

    @Override
    public long getItemId(int position) {
        // Ids are all 0 and declared unstable, so none identifies a row.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = null;

        if(convertView != null) {
            view = convertView;
        } else {
            view = this.inflater.inflate(R.layout.layout_item_spinner, parent, false);
        }

        TextView name = (TextView) view.findViewById(R.id.search_item);
        name.setText(this.items.get(position).key);

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // With one view type, any recycled view passed in has the spinner item layout and can be
        // rebound.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports false whatever the count, including for an empty list.
        return false;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {

        View view = null;

        // Same binding as getView, so the dropdown and closed views look alike.
        if(convertView != null) {
            view = convertView;
        } else {
            view = this.inflater.inflate(R.layout.layout_item_spinner, parent, false);
        }

        TextView name = (TextView) view.findViewById(R.id.search_item);
        name.setText(this.items.get(position).key);

        return view;
    }
}
