/*
 * Reuses the star ranking's display, response handling and row clicks, but requests the second
 * ranking type, still passing the tab index plus one.
 */
package com.um.ushow.ranking;

import android.view.View;
import android.widget.AdapterView;

public class RankingTabFragment extends RankingStarFragment implements
		AdapterView.OnItemClickListener {
 
	@Override
	protected void loadRanking() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		app.getRequestManager().requestRankType2(tabView.getSelectedIndex() + 1, this, 0);
	}
 

}
