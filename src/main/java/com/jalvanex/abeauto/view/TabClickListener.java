/*
 * Finds the clicked view's index among the strip's children and moves the pager to that page; a
 * click on an unmatched view does nothing.
 */
package com.jalvanex.abeauto.view;

import android.view.View;

final class TabClickListener
  implements View.OnClickListener
{

  final SlidingTabLayout tabLayout;

  TabClickListener(SlidingTabLayout tablayout)
  {
    tabLayout = tablayout;
  }

  @Override
  public final void onClick(View view)
  {
    for(int i = 0; i < tabLayout.tabStrip.getChildCount(); i++)
    if(view == tabLayout.tabStrip.getChildAt(i))
    {
      tabLayout.viewPager.setCurrentItem(i);
      return;
    }

  }
}
