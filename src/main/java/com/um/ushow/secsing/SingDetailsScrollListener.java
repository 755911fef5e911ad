/*
 * Toggles listTabLayout as the list scrolls: a first visible position at or past headerCount shows
 * it, and a lower one hides it. With headerCount 2, position 2 shows the bar and position 1 hides
 * it. Scroll-state changes are ignored.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.widget.AbsListView;

class SingDetailsScrollListener
  implements AbsListView.OnScrollListener
{
  final SingDetailsActivity activity;

  SingDetailsScrollListener(SingDetailsActivity paramSingDetailsActivity)
  {
    this.activity = paramSingDetailsActivity;
  }

  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
	  // 滚动越过标签栏位置时显示悬浮标签栏，回到上方时隐藏
	  // Visibility is only changed when it differs, so repeated scroll callbacks do no extra work.
	  if (paramInt1 >= this.activity.headerCount && this.activity.listTabLayout.getVisibility() != 0)
	        this.activity.listTabLayout.setVisibility(View.VISIBLE);
	  else if ((paramInt1 < this.activity.headerCount) && (this.activity.listTabLayout.getVisibility() != 8))
	        this.activity.listTabLayout.setVisibility(View.GONE);
  }
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }
}
