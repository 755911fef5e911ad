/*
 * RankingStarFragment variant whose loadRanking shows the spinner, hides the list and failure
 * panel, then requests rank type 3 for the selected tab, sent one-based.
 */
package com.um.ushow.ranking;

import android.view.View;
import android.widget.AdapterView;

public class ListRankingFragment extends RankingStarFragment implements
		AdapterView.OnItemClickListener {
	@Override
	protected void loadRanking() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		app.getRequestManager().requestRankType3(tabView.getSelectedIndex() + 1, this,
				0);
	}
}
