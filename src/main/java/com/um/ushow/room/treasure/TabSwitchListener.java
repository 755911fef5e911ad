/*
 * Reloads the fans ranking whenever a tab is selected; loadData reads the new index from tabView.
 */
package com.um.ushow.room.treasure;

import com.um.ushow.ranking.OnTabSelectedListener;

class TabSwitchListener implements OnTabSelectedListener {
	final FansRankingActivity activity;

	TabSwitchListener(FansRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int index) {
		activity.showLoading();
	}
}
