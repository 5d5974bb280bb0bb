/*
 * Pager adapter that builds one fragment per menu entry on first request and caches it by position
 * in an array. The cache is cleared slot by slot as pages are destroyed and all at once on
 * notifyDataSetChanged, so a fragment is recreated the next time its position is asked for.
 */
package com.jalvanex.abeauto.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalvanex.abelib.util.ABELog;

import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {

    public static final String LOG_TAG = FragmentTabsAdapter.class.getCanonicalName() + ", toto";

    private List<MenuEntry> pages;
    private Fragment[] fragments;
    public int position ;

    public FragmentTabsAdapter(FragmentManager fm, List<MenuEntry> pages) {
        super(fm);
        ABELog.d(LOG_TAG, "ctr");
        this.pages = pages;
        this.position = 0;
        fragments = new Fragment[this.pages.size()];
    }

    @Override
    public void notifyDataSetChanged() {
        // The array is resized to the current page count before the superclass notifies, so every
        // position under the new count indexes a slot that exists.
        fragments = new Fragment[this.pages.size()];
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        ABELog.d(LOG_TAG, "getItem position :" + position + ", fragment :" + fragments[position]);
        if (fragments[position] == null) {

            MenuEntry entry = this.pages.get(position);
            Class<? extends Fragment> clazz  = entry.activityClass;
            Fragment fragment = null;
            try {
                // Needs a public no-argument constructor. Any failure here, including in
                // setArguments, becomes an IllegalStateException naming the class.
                fragment = clazz.newInstance();

                Bundle args = new Bundle();
                args.putInt("innerid", entry.titleRes);
                fragment.setArguments(args);
            }
            catch (Exception e) {
                throw new IllegalStateException("getItem, cannot create " + clazz, e);
            }
            fragments[position] = fragment;
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pages.get(position).title;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        ABELog.d(LOG_TAG, "destroyItem, position : " + position);
        // Emptying the slot makes the next getItem for this position build a new fragment.
        fragments[position] = null;
    }
}
