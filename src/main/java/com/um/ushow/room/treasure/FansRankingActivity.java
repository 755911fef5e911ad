/*
 * Shows a fans ranking of at most ten users for the owner id taken from the room-id extra.
 * onCreate reads the intent extras, calls initViews to build views and listeners, then calls
 * showLoading, which shows the spinner and calls loadData. The reply reaches onResponse or
 * onStatus: onResponse fills the shared users list and refreshes the adapter, and otherwise
 * showFailure swaps in the failure panel. Tab changes, pull-to-refresh and the retry button all
 * lead back to loadData. The adapter reads users, tabView and rankType straight from this activity
 * each time it draws a row.
 */
package com.um.ushow.room.treasure;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.ranking.RankingTabView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class FansRankingActivity extends BaseActivity {
	/**
	 * Ten rank badges, indexed by row position 0 to 9; FansRankingAdapter caps its count at ten so
	 * that no position passes the end of this array.
	 */
	static final int[] rankIcons = new int[] { R.drawable.icon_room_rankinglist_number01,
			R.drawable.icon_room_rankinglist_number02, R.drawable.icon_room_rankinglist_number03,
			R.drawable.icon_room_rankinglist_number04, R.drawable.icon_room_rankinglist_number05,
			R.drawable.icon_room_rankinglist_number06, R.drawable.icon_room_rankinglist_number07,
			R.drawable.icon_room_rankinglist_number08, R.drawable.icon_room_rankinglist_number09,
			R.drawable.icon_room_rankinglist_number10 };
	protected RankingTabView tabView;
	protected PullToRefreshListView listView;
	protected FansRankingAdapter adapter;
	protected View failedView;
	protected TextView failedText;
	protected View retryButton;
	protected ProgressBar loadingView;
	/**
	 * True only when the "live" extra equals 1; it picks the first tab, 0 when live and 3
	 * otherwise.
	 */
	protected boolean isLive;
	/**
	 * Sent with every fans request and read by the adapter: 1 shows anchor-level icons, any other
	 * value shows rich-level icons.
	 */
	protected int rankType = 2;
	protected int sourceType;
	protected long ownerId;
	/**
	 * Shared with FansRankingAdapter, which reads it directly; onResponse clears and refills it on
	 * each successful reply.
	 */
	protected ArrayList users = new ArrayList();

	@Override
	public void initViews() {
		super.initViews();
		this.titleView.setText(getString(R.string.fans_ranking));
		tabView = (RankingTabView) this.findViewById(R.id.tab_view);
		// The second argument is the tab selected at start, which loadData then reads through
		// getSelectedIndex.
		tabView.setTabs(getResources().getStringArray(R.array.fansrank_tabs), isLive ? 0 : 3);
		tabView.setTabSelectionListener(new TabSwitchListener(this));
		failedView = findViewById(R.id.load_failed);
		failedText = (TextView) this.failedView.findViewById(R.id.failed_txt);
		retryButton = this.failedView.findViewById(R.id.cation_retry);
		retryButton.setOnClickListener(this);
		loadingView = (ProgressBar) this.findViewById(R.id.loading_view);
		listView = (PullToRefreshListView) this.findViewById(R.id.list_view);
		listView.setOnItemClickListener(new FansItemClickListener(this));
		// The ranking arrives in one reply, so pull-to-refresh is enabled and load-more is not.
		listView.setLoadMoreEnabled(false);
		listView.setRefreshEnabled(true);
		listView.setOnRefreshListener(new FansRefreshListener(this));
		adapter = new FansRankingAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onStatus(int requestId, String error, int retryCount) {
		super.onStatus(requestId, error, retryCount);
		// This call has no description, so the panel shows the no-network text when the first
		// argument is -1000 and the server-busy text otherwise.
		showFailure(requestId, false, null);
	}

	/**
	 * Hides the list and spinner and shows the failure panel. An empty list gets a fixed message
	 * and no retry button. Code -1000 gets the no-network text, and any other code gets
	 * resultDesc, or the server-busy text when that is null; both of these show retry.
	 */
	protected void showFailure(int resultCode, boolean isEmptyList, String resultDesc) {
		this.listView.onRefreshComplete();
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
		if (isEmptyList) {
			failedText.setText(R.string.fans_list_null);
			this.retryButton.setVisibility(View.GONE);
		} else {
			if (resultCode == -1000) {
				failedText.setText(this.getString(R.string.is_no_net));
				this.retryButton.setVisibility(View.VISIBLE);
			} else {
				if (resultDesc == null)
					failedText.setText(this.getString(R.string.is_server_busy));
				else
					failedText.setText(resultDesc);
				this.retryButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {
		super.onResponse(response, requestId);
		// The refresh indicator stops before the branch, so success and failure both end a pull
		// gesture.
		this.listView.onRefreshComplete();
		if (response.isSuccess()) {
			this.listView.setLoadMoreEnabled(false);
			// Cleared before copying, so a refresh replaces the old ranking instead of adding to
			// it; null entries are skipped, so the adapter never gets a null user.
			users.clear();
			UserInfo[] aryData = response.getUsers();
			if (aryData != null && aryData.length > 0) {
				for (UserInfo info : aryData) {
					if (info != null)
						users.add(info);
				}
				loadingView.setVisibility(View.GONE);
				failedView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				this.listView.setSelection(1);
			} else
				showFailure(0, true, response.resultDesc);
		} else
			showFailure(response.resultCode, false, response.resultDesc);
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		loadData();
	}

	public void loadData() {
		// Any outstanding request id is passed to the request manager with true and dropped, so
		// the field only ever holds the newest request.
		if (requestId != null) {
			UShowApp.getInstance().getRequestManager().isEnabled(requestId, true);
			requestId = null;
		}
		// The selected tab index is sent twice, as it is and plus one; with tab 3 selected the
		// request carries 3 and 4.
		requestId = UShowApp.getInstance().getRequestManager()
				.requestFans(this, tabView.getSelectedIndex(), ownerId, tabView.getSelectedIndex() + 1, rankType, sourceType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cation_retry:
			showLoading();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fansranking);
		// Defaults when extras are absent: not live, owner id 0, source type 1.
		this.isLive = (this.getIntent().getIntExtra("live", 0) == 1);
		this.ownerId = this.getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
		this.sourceType = this.getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 1);
		// initViews must come first, because showLoading and loadData use loadingView, listView
		// and tabView.
		this.initViews();
		this.showLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
