/*
 * On a tab change, shows the list and points currentList at that tab's data. Then scrolls to the
 * first user row and offers load-more only if that tab has not reached its end. An empty list
 * starts a fresh first-page load.
 */
package com.um.ushow.room.invite;

import android.view.View;

import com.um.ushow.ranking.OnTabSelectedListener;

class TabChangeListener implements OnTabSelectedListener {
    final ImInviteActivity activity;

    TabChangeListener(ImInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int index) {
        activity.listView.setVisibility(View.VISIBLE);
        activity.emptyText.setVisibility(View.GONE);
        activity.failedView.setVisibility(View.GONE);
        // Indexes other than 0 and 1 leave currentList unchanged.
        if(index == 0) {
            activity.currentList = this.activity.fansList;
            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(1);
            if(activity.fansEnd) {
                activity.listView.setLoadMoreEnabled(false);
            } else {
                activity.listView.setLoadMoreEnabled(true);
            }
        } else if(index == 1) {
            activity.currentList = activity.attentionList;
            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(1);
            if(activity.attentionEnd) {
                activity.listView.setLoadMoreEnabled(false);
            } else {
                activity.listView.setLoadMoreEnabled(true);
            }
        }

        // resetAndLoad hides the list again behind the loading view that this method has just
        // revealed.
        if(activity.currentList.size() <= 0) {
            activity.resetAndLoad();
        }

    }
}
