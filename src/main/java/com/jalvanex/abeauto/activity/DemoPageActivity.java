/*
 * Shows demo pages in a ViewPager with a page indicator that follows the selected page. The pager
 * adapter and the indicator count both come from one holder list, which is created empty here. On
 * each page selection the index is written into the indicator adapter and the indicator is
 * notified.
 */
package com.jalvanex.abeauto.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.adapter.ViewPagerAdapter;
import com.jalvanex.abelib.model.DemoHolder;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.view.PageIndicator;
import com.jalvanex.abelib.view.PageIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class DemoPageActivity extends AppCompatActivity implements OnPageChangeListener {
	private static final String		TAG	= DemoPageActivity.class.getCanonicalName();
	private ViewPager				viewPager;
	private ViewPagerAdapter		pagerAdapter;
	private List<DemoHolder>		demoHolders;
	private PageIndicator			pageIndicator;
	private PageIndicatorAdapter	indicatorAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ABELog.d(TAG, "onCreate");
		this.setContentView(R.layout.activity_demo);


		this.demoHolders = new ArrayList<>();
		// The pager adapter keeps this list.
		this.pagerAdapter = new ViewPagerAdapter(this, demoHolders);

		this.viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		this.viewPager.setOnPageChangeListener(this);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setCurrentItem(0);

		this.indicatorAdapter = new PageIndicatorAdapter();
		this.indicatorAdapter.isVisible = true;

		this.pageIndicator = (PageIndicator) this.findViewById(R.id.demo_page_indicator);
		this.pageIndicator.setAdapter(this.indicatorAdapter);
		// The count is read once here. Holders added to the list later do not change it unless it
		// is set again.
		this.pageIndicator.setNumberOfPages(this.demoHolders.size());
	}

	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// Nothing to do
	}

	@Override
	public final void onPageSelected(final int position) {
		ABELog.d(TAG, "onPageSelected, position : " + position);
		// The indicator redraws only after notifyChanged, so the index must be written first.
		this.indicatorAdapter.mCurrentPage = position;
		this.indicatorAdapter.notifyChanged();
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
		// Nothing to do
	}
}
