/*
 * Shows the activity's top tab bar only after the list has scrolled past its header rows. Near the
 * top, the bar stays hidden.
 */
package com.um.ushow.family;

import android.view.View;
import android.widget.AbsListView;

class FamilyScrollListener implements AbsListView.OnScrollListener {

    final FamilyActivity activity;
    
    FamilyScrollListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // For example, with headerCount 2, a first visible item of 2 or more shows the bar and 0
        // or 1 hides it. The visibility checks skip redundant calls on every scroll frame.
        if (firstVisibleItem >= activity.headerCount && activity.topTabLayout.getVisibility() != View.VISIBLE) {
            activity.topTabLayout.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem < activity.headerCount && activity.topTabLayout.getVisibility() != View.GONE) {
            activity.topTabLayout.setVisibility(View.GONE);
        }        
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
