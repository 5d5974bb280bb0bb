/*
 * Pager adapter that shows one image page per DemoHolder entry. Page views are inflated once, each
 * with a holder stored in its tag. When a page is destroyed its view is removed from the pager and
 * put in a cache. The next instantiateItem takes a view from that cache before inflating a new
 * one, then binds the content for the requested position.
 */
package com.jalvanex.abelib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.model.DemoHolder;
import com.jalvanex.abelib.util.ABELog;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private static final String TAG = "MyPagerAdapter";

	/**
	 * Ties a page's root view to the code that fills it; setRootView must be called before
	 * setContent.
	 */
	public abstract class AbstractViewHolder<TContent> {

		final ViewPagerAdapter adapter;
		public int mPosition;

		public AbstractViewHolder(ViewPagerAdapter adapter, int position) {
			this.adapter = adapter;
			this.mPosition = position;
		}
		
		protected View mRootView;

		public void setRootView(View rootView) {
			this.mRootView = rootView;
		}

		public abstract void setContent(Resources resources, int position, TContent content);

	}

	public class ViewPagerViewHolder extends AbstractViewHolder<DemoHolder> {

		/**
		 * Hides the inherited adapter field with one holding the same value.
		 */
		final ViewPagerAdapter adapter;
		private ImageView mImageView;
		
		public ViewPagerViewHolder(ViewPagerAdapter adapter, int position) {
			super(adapter, position);
			this.adapter = adapter;
		}

		@Override
		public void setContent(Resources resources, int position, DemoHolder content) {
			getImageView().setImageResource(content.mResId);
		}

		/**
		 * Looks the image view up once in the root view and reuses it afterwards, so the root view
		 * must be set first.
		 */
		private ImageView getImageView() {
			if(mImageView == null) {
				mImageView = (ImageView)mRootView.findViewById(R.id.demo_imageview);
			}
			return mImageView;
		}

	
	}

	/**
	 * Views of destroyed pages, kept for reuse by instantiateItem.
	 */
	private ArrayList<View> mCacheViews = new ArrayList<View>();
	private Context mContext;
	private LayoutInflater mInflater;
	private List<DemoHolder> mContent = new ArrayList<DemoHolder>();

	public ViewPagerAdapter(Context context, List<DemoHolder> aContent) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Replaces the empty default list; the caller's list is used directly and its size is the
		// page count.
		mContent = aContent;
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own root view, which instantiateItem returns.
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ABELog.d(TAG, "about to instantiate a new item");
		View contentRootView = null;
		ViewPagerViewHolder viewHolder = null;
		if (mCacheViews.isEmpty()) {

			contentRootView = mInflater.inflate(R.layout.demo_layout, null);
			viewHolder = new ViewPagerViewHolder(this, position);
			viewHolder.setRootView(contentRootView);
			contentRootView.setTag(viewHolder);
		} else {
			ABELog.d(TAG, "getting page from cache");
			// Reuses the oldest cached view; its holder still carries the position it was created
			// for, but the content is rebound below.
			contentRootView = mCacheViews.remove(0);
			viewHolder = (ViewPagerViewHolder) contentRootView.getTag();
		}
		viewHolder.setContent(mContext.getResources(), position, mContent.get(position));
		
		// Add layout to the View pager
		if (contentRootView.getParent() != null) {
			// A cached view may still have a parent, and adding a view that already has one would
			// throw.
			ViewGroup parentViewGroup = (ViewGroup) contentRootView.getParent();
			parentViewGroup.removeView(contentRootView);
		}
		((ViewPager) container).addView(contentRootView, 0);

		return contentRootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		// The removed view goes into the cache instead of being discarded.
		mCacheViews.add((View) object);
	}
	
	
}
