/*
 * Menu adapter that groups SampleItem entries into captioned sections by their section id and
 * shows them through the section adapter base without dividers. Each notifyDataSetChanged regroups
 * the held list into the inherited sections container before the base class rebuilds its rows.
 * Items marked as blockable are shown disabled and report as not enabled while the
 * user-authenticated flag is false. Each element row view handed out is also kept in a map by list
 * position for later lookup.
 */
package com.jalvanex.abelib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class LeftMenuAdapter extends ASectionAdapter<SampleItem> {
	private static final String TAG = LeftMenuAdapter.class.getCanonicalName();

	private static final int SECTION_RESOURCE_ID = R.layout.left_menu_section;
	private static final int SECTION_CAPTION_TEXVIEW_ID = R.id.list_section_caption;


	/**
	 * Maps a section id to the Section already created for it during one sectionize pass.
	 */
	private SparseArray<Section<SampleItem>> mMapSection = new SparseArray<ASectionAdapter.Section<SampleItem>>();
	private List<SampleItem> mList;
	/**
	 * Keyed by flat list position; each element view is recorded when it is built, and a recycled
	 * view can end up stored under several positions.
	 */
	private Map<Integer, View> mViews = new HashMap<Integer, View>();
	private boolean isUserAuthent = false;

	public LeftMenuAdapter(Context context, List<SampleItem> list) {
		super(context, ASectionAdapter.NO_DIVIDER_LAYOUT);
		// The list is kept as given, so later edits to it show up after the next
		// notifyDataSetChanged.
		this.mList = list;

	}

	/**
	 * Releases the held sections, items and views
	 */
	public void onDestroy() {
		mSectionsWithElements.clear();
		mMapSection.clear();
		if(mList != null) {
			// Also empties the list passed to the constructor, since the same object is held.
			mList.clear();
		}
		mViews.clear();
		
	}

	public View getViewForPosition(int position) {
		ABELog.d(TAG,"getViewForPosition position :" + position);
		return mViews.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// Regrouping must run before the base call, because the base call hashes the container to
		// decide whether to rebuild rows.
		sectionize(mList);
		super.notifyDataSetChanged();
	}

	public boolean isUserAuthent() {
		return isUserAuthent;
	}

	public void setUserAuthentState(boolean isUserAuthent) {
		// Existing rows do not change until they are rebound, for example after
		// notifyDataSetChanged.
		this.isUserAuthent = isUserAuthent;
	}

	/**
	 * OVERRIDES
	 */

	@Override
	public View getViewFor(Section<? extends SampleItem> section, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(SECTION_RESOURCE_ID, parent, false);
		}
		TextView label = (TextView)convertView.findViewById(SECTION_CAPTION_TEXVIEW_ID);
		label.setText(section.caption);
		return convertView;
	}

	@Override
	public View getViewFor(SampleItem item, int position, int sectionPosition, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates without a parent, so the row's root layout parameters from the layout file
			// are not applied.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
		}
		View mainLayout = convertView.findViewById(R.id.main_layout);
		final TextView label = (TextView) convertView.findViewById(R.id.row_title);
		label.setText(item.tag);
		// Only items marked as blockable depend on the authentication flag; the others are always
		// shown enabled.
		if (item.canBeBlockIfUserNotAuthent) {
			mainLayout.setEnabled(this.isUserAuthent);
		} else {
			mainLayout.setEnabled(true);
		}
		ABELog.d(TAG,"getViewFor position :" + position + ", elementPosition : " +sectionPosition);
		mViews.put(position, convertView);
		return convertView;
	}

	@Override
	public int getElementViewTypeCount() {
		return 1;
	}

	/**
	 * Method to sort elements into their respective sections
	 */
	private void sectionize(List<SampleItem> serverList) {
		// Clears the container obtained from getSectionsContainer, which is the base class's own
		// list, so an empty or null input leaves no sections.
		mSectionsWithElements.clear();
		mMapSection.clear();
		if (serverList == null || serverList.size() <= 0) {
			return;
		}

		// Sections appear in the order their id is first met. Items with section ids 2, 1, 2
		// produce a section for id 2 holding the first and third items, then a section for id 1
		// holding the second.
		for (SampleItem songItem : serverList) {
			Section<SampleItem> section = mMapSection.get(songItem.section.id);
			if (section == null) {
				// The Section constructor throws if the caption is null, so every item's section
				// needs a caption.
				section = new Section<SampleItem>(songItem.section.caption, new ArrayList<SampleItem>());
				mMapSection.put(songItem.section.id, section);
				mSectionsWithElements.add(section);
			}
			section.elements.add(songItem);
		}
	}

	/**
	 * field to save the data (the menu items grouped in their sections)
	 */
	final private ArrayList<Section<? extends SampleItem>> mSectionsWithElements = getSectionsContainer();

	/** 
	 * Stuff not supported
	 */
	
	@Override
	public boolean isFastScrollOverlayEnabled() {
		return false;
	}

	@Override
	public int getElementViewType(Section<? extends SampleItem> section,int elementPosition) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// The base check already restricts this to element rows; blockable items are further gated
		// by the authentication flag.
		boolean enabled = super.isEnabled(position);
		if (getItem(position) instanceof SampleItem) {
			if (((SampleItem) getItem(position)).canBeBlockIfUserNotAuthent) {
				enabled = enabled & isUserAuthent;
			}
		}
		return enabled;
	}

	@Override
	public boolean hasEncounterErrorWhileLoadingData() {
		return false;
	}

	@Override
	public boolean isRefreshingData() {
	
		return false;
	}

	
}
