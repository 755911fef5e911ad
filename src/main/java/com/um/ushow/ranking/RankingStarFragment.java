/*
 * Loads a ranking for the selected tab, fills rankingUsers and shows it through a StarListAdapter;
 * tapping a row opens that user's home page. onActivityCreated binds the adapter before the first
 * request, and reload repeats the request. A success with no users, or a resultCode of -1, shows
 * the empty state, and other failures show the server's error code and text.
 */
package com.um.ushow.ranking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.PersonHomeActivity;
import com.ys.youshow.R;

import java.util.ArrayList;

public class RankingStarFragment extends BaseRankingFragment {
	ArrayList rankingUsers = new ArrayList();
	private StarListAdapter adapter;

	@Override
	protected void reload() {
		loadRanking();
	}

	protected void loadRanking() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		// Tabs are zero-based but the request takes the index plus one, so tab 0 asks for rank 1.
		app.getRequestManager().requestRank(tabView.getSelectedIndex() + 1, this, 0);
	};

	@Override
	public void onResponse(HttpResponse2 orsp, int tag) {
		if (orsp.isSuccess()) {
			// Old rows are dropped before the new result is checked, so an empty result also
			// clears the list data.
			rankingUsers.clear();
			UserInfo[] users = orsp.getUsers();
			if (users == null || users.length <= 0) {
				showEmptyState(0, true,
						getString(R.string.noting_start_ranking));
				return;
			} else {
				for (int idx = 0; idx < users.length; ++idx) {
					rankingUsers.add(idx, users[idx]);
				}
				progressBar.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				this.listView.setSelection(1);
			}

		} else if (orsp.resultCode == -1) {
			showEmptyState(0, true,
					getString(R.string.noting_start_ranking));
		} else {
			showEmptyState(orsp.errorCode, false, orsp.resultDesc);
		}
	}

	// 绑定适配器并加载排行榜
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.adapter = new StarListAdapter(this, this);
		this.listView.setAdapter(this.adapter);
		loadRanking();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Row positions run one ahead of rankingUsers indices, so position 1 opens the first user;
		// position 0 and out-of-range positions do nothing.
		--position;
		if (position >= 0 && position < rankingUsers.size()) {
			UserInfo user = (UserInfo) rankingUsers.get(position);
			PersonHomeActivity.start(getActivity(), user.getUid());
		}
	}

}
