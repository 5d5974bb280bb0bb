/*
 * Flattens a list of captioned sections into the row sequence of a single ListView, interleaving
 * header rows, element rows and optional divider rows. Subclasses fill the container from
 * getSectionsContainer and call notifyDataSetChanged. That call rebuilds the flat Index table only
 * when the container's hash code has changed. Every position-based adapter call (getItem, getView,
 * view types, section indexing) then resolves through that table into the filtered section list.
 * Subclasses supply the header and element views and the element view types. Dividers are inflated
 * here from the layout passed to the constructor.
 */
package com.jalvanex.abelib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;

@SuppressLint({ "DrawAllocation", "InflateParams" })
public abstract class ASectionAdapter<T> extends ACustomListAdapter implements SectionIndexer {
	public static final int NO_DIVIDER_LAYOUT = -1;
	// A section whose caption equals this value gets no header row, only its element rows.
	public static final String SECTION_WITHOUT_HEADER = "__";
	public static final String SECTION_WITH_SPECIAL_HEADER = "";
	/**
	 * Optional
	 */
	private static final Object DIVIDER_ELEMENT = new Object();
	// --------------------------------------------------------

	public static class Section<T> {
		// --------------------------------------------------------

		public ArrayList<T> elements;

		/**
		 * Leaves caption and elements null, so hashCode or toString would throw on such an
		 * instance.
		 */
		private Section() {
		}

		public Section(CharSequence caption, ArrayList<T> elements) {
			if ((caption == null))
				throw new NullPointerException("caption could not be null");
			if ((elements == null))
				throw new NullPointerException("element list could not be null");
			this.caption = caption;
			// Compares by equals against a String, so a non-String CharSequence with the same
			// characters still counts as having a header.
			this.hasHeader = !(SECTION_WITHOUT_HEADER.equals(caption));
			this.elements = elements;
		}

		public CharSequence getCaption() {
			return this.caption;
		}

		public ArrayList<T> getElements() {
			return this.elements;
		}

		@Override
		public String toString() {
			return caption.toString();
		}

		@Override
		public int hashCode() {
			// Depends on both the caption and the element list, so adding or removing an element
			// changes the container hash that notifyDataSetChanged checks.
			return caption.hashCode() + (elements.hashCode() * 3);
		}

		public boolean hasHeader;

		public CharSequence caption;
	}

	// --------------------------------------------------------

	static class Index {

		static final byte TYPE_SECTION = 0;

		static final byte TYPE_ELEMENT = 1;

		static final byte TYPE_DIVIDER = 2;

		private Index() {
		}

		/**
		 * The section and element positions index mSections and that section's element list; -1
		 * marks header and divider rows, which have no element.
		 */
		private Index(byte type, int sectionPosition, int elementPosition) {
			this.type = type;
			this.sectionPosition = sectionPosition;
			this.elementPosition = elementPosition;
		}

		public static Index newSectionIndex(int sectionPosition) {
			return new Index(Index.TYPE_SECTION, sectionPosition, -1);
		}

		public static Index newElementIndex(int sectionPosition, int elementPosition) {
			return new Index(Index.TYPE_ELEMENT, sectionPosition, elementPosition);
		}

		public static Index newDividerIndex(int sectionPosition) {
			return new Index(Index.TYPE_DIVIDER, sectionPosition, -1);
		}

		// --------------------------------------------------------
		byte type;

		int sectionPosition;

		int elementPosition;
	}

	// --------------------------------------------------------
	public LayoutInflater mInflater;

	// The divider layout is stored only when it is not NO_DIVIDER_LAYOUT, so passing that value
	// disables divider rows entirely.
	public ASectionAdapter(Context context, int dividerLayout) {
		mContext = context;
		mOriginalSections = new ArrayList<ASectionAdapter.Section<? extends T>>();
		mSections = new ArrayList<ASectionAdapter.Section<? extends T>>();
		mIndexes = new ArrayList<ASectionAdapter.Index>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (dividerLayout != ASectionAdapter.NO_DIVIDER_LAYOUT)
			mDividerLayout = dividerLayout;
	}

	// --------------------------------------------------------
	// METHODS

	private Context mContext;

	public final Context getContext() {
		return mContext;
	}

	// Returns the live list rather than a copy; subclasses edit it in place, and the edits take
	// effect only on the next notifyDataSetChanged.
	public final ArrayList<Section<? extends T>> getSectionsContainer() {
		return mOriginalSections;
	}

	// Rebuilds mSections and mIndexes from scratch. For one header section with 3 elements and a
	// divider layout the rows are header, e0, divider, e1, divider, e2, divider, which is 7 rows;
	// without dividers they are header, e0, e1, e2, which is 4.
	private synchronized void updateSections() {
		mSections.clear();
		mIndexes.clear();

		int rawSectionPosition = 0;
		int count = mOriginalSections.size();
		for (int i = 0; i < count; i++) {
			Section<? extends T> section = mOriginalSections.get(i);
			int elementsCount = section.elements.size();
			// Empty sections are dropped, so they get neither a header nor a slot in mSections.
			if (elementsCount == 0)
				continue;
			mSections.add(section);
			// Counts only the sections kept, so Index section positions index mSections, not
			// mOriginalSections.
			int sectionPosition = rawSectionPosition;
			if (section.hasHeader)
				mIndexes.add(Index.newSectionIndex(sectionPosition));
			int elementPosition = 0;

			boolean hasDivider = (mDividerLayout != ASectionAdapter.NO_DIVIDER_LAYOUT);
			while (elementPosition < elementsCount) {
				mIndexes.add(Index.newElementIndex(sectionPosition, elementPosition));
				// A divider goes between consecutive elements, and the one after the loop closes
				// the section, so each element is followed by exactly one divider.
				if (hasDivider && (elementPosition < elementsCount - 1)) {
					mIndexes.add(Index.newDividerIndex(sectionPosition));
				}
				elementPosition++;
			}
			if (hasDivider) {
				mIndexes.add(Index.newDividerIndex(sectionPosition));
			}

			rawSectionPosition++;
		}
	}
	
	

	// --------------------------------------------------------
	
	private Index positionToIndex(int position) {
		// Returns null for positions at or past the end, and the isXxxItem helpers treat null as
		// false.
		return ((position < mIndexes.size()) ? mIndexes.get(position) : null);
	}

	private boolean isSectionHeaderItem(Index index) {
		// The literals 0, 1 and 2 match TYPE_SECTION, TYPE_ELEMENT and TYPE_DIVIDER.
		return ((index != null) && index.type == 0);
	}

	private boolean isElementItem(Index index) {
		return ((index != null) && index.type == 1);
	}

	private boolean isDividerItem(Index index) {
		return ((index != null) && index.type == 2);
	}

	public boolean isElementItemAt(int position) {
		return isElementItem(positionToIndex(position));
	}

	public boolean isSectionHeaderItemAt(int position) {
		return isSectionHeaderItem(positionToIndex(position));
	}

	// -----------------------------------
	// Overrides of adapter to handle sections

	@Override
	public void notifyDataSetChanged() {
		ABELog.e("ASectionAdapter", "notifyDataSetChanged");
		// The flat table is rebuilt only if the hash differs from the one stored at the last
		// rebuild; the base notification below is sent either way.
		int newOriginalSectionsHashCode = mOriginalSections.hashCode();
		if (newOriginalSectionsHashCode != mOriginalSectionsHashCode) {
			ABELog.d("ASectionAdapter", "notifyDataSetChanged update");
			mOriginalSectionsHashCode = newOriginalSectionsHashCode;
			updateSections();
		} else {
			ABELog.d("ASectionAdapter", "notifyDataSetChanged NO update");
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts header, element and divider rows together, not just elements.
		return mIndexes.size();
	}

	@Override
	public Object getItem(int position) {
		Index index = positionToIndex(position);
		if (index == null)
			return null;
		switch (index.type) {
		case 0:
			return mSections.get(index.sectionPosition);
		case 1:
			return mSections.get(index.sectionPosition).elements.get(index.elementPosition);
		case 2:
			return DIVIDER_ELEMENT;
		}
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the flat position, so it changes whenever rows are inserted above.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Dividers are checked first because their Index still carries a section position but no
		// element position.
		Index index = positionToIndex(position);
		if (isDividerItem(index))
			convertView = getViewForDivider(convertView, parent);
		else {
			Section<? extends T> section = mSections.get(index.sectionPosition);
			if (isSectionHeaderItem(index))
				convertView = getViewFor(section, convertView, parent);
			else
				convertView = getViewFor(section.elements.get(index.elementPosition), position, index.elementPosition, convertView, parent);
		}
		return convertView;
	}

	// A recycled view is returned unchanged, which is only right because dividers use their own
	// view type.
	private View getViewForDivider(View convertView, ViewGroup parent) {
		if (convertView == null)
			return mInflater.inflate(mDividerLayout, parent, false);
		else
			return convertView;
	}

	// Builds the header row for a section; the third argument may be a recycled view of the header
	// type.
	public abstract View getViewFor(Section<? extends T> section, View convertView, ViewGroup parent);

	// Builds an element row; rowPosition is the flat list position and elementPosition the index
	// within the section.
	public abstract View getViewFor(T row, int rowPosition, int elementPosition, View convertView, ViewGroup parent);

	// Must return a value from 0 up to getElementViewTypeCount() - 1, because the two types after
	// that are used by headers and dividers.
	public abstract int getElementViewType(Section<? extends T> section, int elementPosition);

	public abstract int getElementViewTypeCount();

	public abstract boolean isFastScrollOverlayEnabled();

	@Override
	public final int getViewTypeCount() {
		// With 1 element type, elements use type 0 and headers type 1, and dividers, when enabled,
		// use type 2, which gives a total of 3.
		int typeCount = getElementViewTypeCount() + 1;
		if (mDividerLayout != ASectionAdapter.NO_DIVIDER_LAYOUT)
			typeCount++;
		return typeCount;
	}

	@Override
	public final int getItemViewType(int position) {
		int viewType;
		Index index = positionToIndex(position);
		// Expects a valid position, because a null Index here throws.
		switch (index.type) {
		case 0:
			viewType = getElementViewTypeCount();
			break;
		case 2:
			viewType = getElementViewTypeCount() + 1;
			break;
		default:
			viewType = getElementViewType(mSections.get(index.sectionPosition), index.elementPosition);
		}
		return viewType;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans the flat table for the first row that belongs to the requested section and returns
		// mIndexes.size() if none does.
		int i = 0;
		final int count = mIndexes.size();
		Index index;
		while (i < count) {
			index = mIndexes.get(i);
			if (index.sectionPosition == section)
				break;
			// On a header row of another section, the scan jumps ahead by that section's element
			// count in one step instead of visiting each element row.
			if (isSectionHeaderItem(index))
				i += mSections.get(index.sectionPosition).elements.size() - 1;
			i++;
		}
		return i;
	}

	@Override
	public int getSectionForPosition(final int position) {
		// Throws for positions at or past the end, since positionToIndex then returns null.
		return positionToIndex(position).sectionPosition;
	}

	@Override
	public Object[] getSections() {
		// Returns only non-empty sections, in display order, matching the section positions stored
		// in the Index table.
		return mSections.toArray();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Headers and dividers are disabled, so not all items are enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only element rows can be clicked or selected.
		return isElementItem(positionToIndex(position));
	}

	// -----------------------------------
	// Sections

	int mOriginalSectionsHashCode = 0;

	// The unfiltered sections as filled by the subclass, possibly including empty ones.
	final ArrayList<Section<? extends T>> mOriginalSections;

	// The non-empty sections in display order, rebuilt by updateSections.
	ArrayList<Section<? extends T>> mSections;

	// One Index per visible row, in list order.
	ArrayList<Index> mIndexes;

	// Optional
	private int mDividerLayout = ASectionAdapter.NO_DIVIDER_LAYOUT;
}
