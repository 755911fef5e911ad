/*
 * Turns a tab click into a page change on the indicator's bound pager, and reports a click on the
 * already-current tab as a reselection.
 */
package com.um.ushow.main.tabview;

import android.view.View;

class TabClickHandler
  implements View.OnClickListener
{
  final TabPageIndicator indicator;

  TabClickHandler(TabPageIndicator paramTabPageIndicator)
  {
    this.indicator = paramTabPageIndicator;
  }

  @Override
  public void onClick(View paramView)
  {
    TabItemView localTabItemView = (TabItemView)paramView;
    int i = this.indicator.viewPager.getCurrentItem();
    int j = localTabItemView.getTabIndex();
    this.indicator.viewPager.setCurrentItem(j);
    // The current item is read before setCurrentItem, so equal indices mean the tab was already
    // selected.
    if ((i == j) && (this.indicator.reselectListener != null))
      this.indicator.reselectListener.onTabReselected(j);
  }
}
