/*
 * Plain data holder for one menu entry: a page number, a label, the section it belongs to and
 * whether it can be blocked for unauthenticated users.
 */
package com.jalvanex.abelib.adapter;

public class SampleItem {
	public int mPage;
	public String tag;
	public int iconRes;
	public SampleSection section;
	public boolean canBeBlockIfUserNotAuthent;

	/**
	 * Items built with this constructor are blockable by default.
	 */
	public SampleItem(int pagePosition, String tag, SampleSection section ) {
		super();
		this.mPage = pagePosition;
		this.tag = tag;
		this.section = section;
		this.canBeBlockIfUserNotAuthent = true;
	}

	public SampleItem(int pagePosition, String tag, SampleSection section, boolean canBlock) {
		super();
		this.mPage = pagePosition;
		this.tag = tag;
		this.section = section;
		this.canBeBlockIfUserNotAuthent = canBlock;
	}

	/**
	 * Items are grouped by id alone; the caption of the first item seen for an id becomes the
	 * section caption.
	 */
	public static class SampleSection {

		public SampleSection(int id, String caption) {
			this.caption = caption;
			this.id = id;
		}

		public String caption;
		public int id;
	}
}
