/*
 * Groups a list of PoiEntity alerts into one section per calendar day and renders them as rows
 * under day headers. The adapter never adds to the list itself. It reads whatever the list holds
 * each time notifyDataSetChanged runs. Each rebuild keys elements by their full formatted date and
 * orders sections newest first with SectionDateComparator. It then orders the elements inside each
 * section newest first with ElementDateComparator. The refreshing and encounterError flags report
 * load state to the base adapter.
 */
package com.jalvanex.abeauto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.viewholder.AlertViewHolder;
import com.jalvanex.abelib.adapter.ASectionAdapter;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.PoiEntityUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import poi.data.model.PoiEntity;

public final class AlertListAdapter extends ASectionAdapter {
    /**
     * Orders the elements inside each day section, newest first; it keeps no per-call state, so
     * one instance serves every rebuild.
     */
    private ElementDateComparator elementComparator = new ElementDateComparator(this);

    /**
     * Set by markEncounterError, and cleared at the end of notifyDataSetChanged only while
     * refreshing is true.
     */
    private boolean encounterError = false;
    /**
     * The caller's list, held by reference; the constructor empties it, and every rebuild reads it
     * afresh, so rows appear only after the caller adds elements and calls notifyDataSetChanged.
     */
    private List<PoiEntity> elements;
    /**
     * Public, so code outside the adapter can set it; while it is true, a rebuild also clears
     * encounterError.
     */
    public boolean refreshing      = false;

    /**
     * Maps each formatted day string to its section, so elements of the same day land in one
     * section during a rebuild.
     */
    private Map<String, DateSection<PoiEntity>> sectionsByDate = new HashMap<>();
    /**
     * The base adapter's section container, obtained once in the constructor; rebuilds clear and
     * refill it so the base class sees the new sections.
     */
    private final ArrayList<ASectionAdapter.Section<? extends PoiEntity>> sections;
    /**
     * Scratch list in which the day sections are sorted before being copied into sections.
     */
    private final ArrayList<DateSection<? extends PoiEntity>> sectionList;

    private SectionDateComparator sectionComparator = new SectionDateComparator(this);

    /**
     * Binds one alert row and reuses the view holder stored in the recycled view's tag, so view
     * lookups happen only when a row is first inflated; every field is set on each call because a
     * recycled row still shows its previous element.
     */
    @Override
    public final View getViewFor(Object section, int sectionPosition, int positionWithinSection, View convertView, ViewGroup parent) {
        AlertViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.danger_list_item, parent, false);
            viewHolder = new AlertViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlertViewHolder) convertView.getTag();
        }

        final PoiEntity element = (PoiEntity) getItem(sectionPosition);
        final Context context = getContext();


        // The type code picks the label text, the background colour and the top icon together, so
        // all three always match.
        final int type = element.type;
        viewHolder.getIconTypeView().setText(PoiEntityUtils.getPoiEntityText(context, type));
        viewHolder.getIconTypeView().setBackgroundColor(PoiEntityUtils.getPoiEntityColor(type));
        Drawable drawableTop = PoiEntityUtils.getPoiEntityDrawable(context, type);
        viewHolder.getIconTypeView().setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);

        // Town and road fall back to the localized unknown string when they are null or empty.
        final String unknown = context.getString(R.string.unknown_value);
        String cityName = element.town;
        if (cityName != null && cityName.length() != 0) {
            viewHolder.getCityNameView().setText(element.town);
        } else {
            viewHolder.getCityNameView().setText(unknown);
        }

        String roadName = element.road;
        if (roadName != null && roadName.length() != 0) {
            viewHolder.getRoadNameView().setText(roadName);
        } else {
            viewHolder.getRoadNameView().setText(unknown);
        }

        String speed = element.speed;
        // A null, empty or zero speed shows ND instead of a number: "0" and "" both show ND, while
        // "90" is shown as is.
        if (speed != null && speed.length() != 0 && !speed.equalsIgnoreCase("0")) {
            viewHolder.getSpeedView().setText(speed);
        } else {
            viewHolder.getSpeedView().setText("ND");
        }

        return convertView;
    }

    /**
     * The base adapter receives -1 as its second argument, and there are no sections until the
     * first notifyDataSetChanged.
     */
    public AlertListAdapter(Context context, List<PoiEntity> elements) {
        super(context, -1);
        this.elements = elements;
        // Clears the caller's list in place, so any elements it held before construction are
        // dropped and never shown.
        this.elements.clear();
        this.sections = this.getSectionsContainer();
        sectionList = new ArrayList<>();
    }

    /**
     * Records a failed load; refreshing is cleared first so that the rebuild triggered here keeps
     * the error flag set instead of wiping it.
     */
    public final void markEncounterError() {
        this.encounterError = true;
        this.refreshing = false;
        notifyDataSetChanged();
    }

    @Override
    public final boolean hasEncounterErrorWhileLoadingData() {
        return encounterError;
    }

    @Override
    public final boolean isRefreshingData() {
        return refreshing;
    }

    /**
     * Rebuilds every section from the current element list before the base adapter refreshes, so
     * the list view always sees sections that match the elements.
     */
    @Override
    public final void notifyDataSetChanged() {
        final List<PoiEntity> currentElements = elements;

        // Create sections by date
        sections.clear();
        // All three collections are emptied so that elements from the previous rebuild are not
        // duplicated and stale day keys do not reuse old sections.
        sectionList.clear();
        sectionsByDate.clear();

        // Full date format in the default locale and time zone; it drops the time of day, so the
        // formatted string works as a per-day key.
        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

        for (PoiEntity element : currentElements) {
            long modifiedDate = element.lastUpdateDate;
            if (modifiedDate == 0) modifiedDate = element.creationDate; // First creation date

            // Two elements updated at different hours of the same day format to the same string
            // and so share one section.
            final String dateFormatted = dateFormat.format(new Date(modifiedDate));

            DateSection<PoiEntity> section = sectionsByDate.get(dateFormatted);
            // The first element seen for a day creates the section, and that element's date
            // becomes the section timestamp used to order the days.
            if (section == null) {
                ABELog.d("AlertlistAdapter", "new section dateFormatted: " + dateFormatted + ", date = " + modifiedDate);
                section = new DateSection(this, modifiedDate, dateFormatted, new ArrayList<>());
                sectionsByDate.put(dateFormatted, section);
                sectionList.add(section);
            }

            section.elements.add(element);
        }

        // Days are sorted newest first: sections with timestamps 100 and 200 end up ordered 200,
        // then 100.
        Collections.sort(sectionList, sectionComparator);
        sections.addAll(sectionList);

        // Elements within each day are then sorted newest first by lastUpdateDate, or by
        // creationDate when lastUpdateDate is zero.
        for (ASectionAdapter.Section daySection : sections) {
            Collections.sort(daySection.elements, elementComparator);
        }

        // The base refresh runs only after the sections are complete.
        super.notifyDataSetChanged();
        // A new load clears the error; a failed load keeps it shown until the next one.
        if (refreshing) {
            this.encounterError = false;
        }
    }

    /**
     * Renders a day header with the section caption and inflates the header layout only when no
     * recycled view is given.
     */
    @Override
    public final View getViewFor(ASectionAdapter.Section section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_section_default, parent, false);
        }

        TextView headerView;
        // A caption view of the wrong type is reported as an IllegalStateException, with the cast
        // failure as its cause.
        try {
            headerView = (TextView) convertView.findViewById(R.id.list_section_default__caption);
        } catch (ClassCastException e) {
            throw new IllegalStateException("AFilteredListAdapter requires the resource ID to be a TextView", e);
        }
        headerView.setText(section.caption);

        return convertView;
    }

    /**
     * There is only one row type, so every recycled row view carries an AlertViewHolder tag and
     * the cast in getViewFor holds.
     */
    @Override
    public final int getElementViewTypeCount() {
        return 1;
    }

    @Override
    public final int getElementViewType(ASectionAdapter.Section section, int positionWithinSection) {
        return 0;
    }

    @Override
    public final boolean isFastScrollOverlayEnabled() {
        return false;
    }
}
