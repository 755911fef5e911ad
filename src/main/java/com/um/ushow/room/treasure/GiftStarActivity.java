/*
 * Loads the gift star list for the id in the room-id extra and shows it in a pull-to-refresh list.
 * onCreate reads that id, builds the views, then calls showLoading, which shows the spinner and
 * calls loadData. On success onResponse refills stars and sets a new GiftStarAdapter on the list.
 * An empty or failed reply in onResponse, or a call to onStatus, goes to showFailure.
 * Pull-to-refresh and the retry button both start a new load.
 */
package com.um.ushow.room.treasure;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.GiftStarInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class GiftStarActivity extends BaseActivity {
	protected View failedView;
	protected TextView failedText;
	protected View retryButton;
	protected ProgressBar loadingView;
	private PullToRefreshListView listView;
	private long starId;
	/**
	 * The same list object is refilled on each successful reply and passed to each new adapter.
	 */
	ArrayList stars = new ArrayList();

	@Override
	public void initViews() {
		super.initViews();
		this.titleView.setText(this.getString(R.string.win_star));
		failedView = findViewById(R.id.load_failed);
		failedText = (TextView) this.failedView.findViewById(R.id.failed_txt);
		retryButton = this.failedView.findViewById(R.id.cation_retry);
		retryButton.setOnClickListener(this);
		loadingView = (ProgressBar) this.findViewById(R.id.loading_view);
		listView = (PullToRefreshListView) this.findViewById(R.id.list_view);
		// Only pull-to-refresh is offered, because the list arrives in one reply.
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(new GiftStarRefreshListener(this));
	}

	@Override
	public void onStatus(int requestId, String error, int retryCount) {
		super.onStatus(requestId, error, retryCount);
		// With a null description, the panel shows the no-network text when the first argument is
		// -1000 and the server-busy text otherwise.
		showFailure(requestId, false, null);
	}

	/**
	 * An empty list gets a fixed message with no retry button; -1000 gets the no-network text; any
	 * other code gets resultDesc, or the server-busy text when that is null, with retry shown.
	 */
	protected void showFailure(int resultCode, boolean isEmptyList, String resultDesc) {
		this.listView.onRefreshComplete();
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
		if (isEmptyList) {
			failedText.setText(R.string.star_list_null);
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
		// Stopped before the branch, so a pull gesture ends on success and on failure alike.
		this.listView.onRefreshComplete();
		if (response.isSuccess()) {
			stars.clear();
			GiftStarInfo[] aryData = response.getGiftStars();
			if (aryData != null) {
				for (GiftStarInfo info : aryData) {
					if (info != null)
						stars.add(info);
				}
			}
			// The test is on the filtered list, so a reply made up only of null entries is treated
			// as empty.
			if (stars.size() > 0) {
				loadingView.setVisibility(View.GONE);
				failedView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// A new adapter is built and set on every successful reply; no existing adapter is
				// notified.
				GiftStarAdapter adapter = new GiftStarAdapter(this, this, listView, stars);
				listView.setAdapter(adapter);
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
		// Any outstanding request id goes to the request manager with true and is cleared before
		// the new request.
		if (requestId != null) {
			UShowApp.getInstance().getRequestManager().isEnabled(requestId, true);
			requestId = null;
		}
		requestId = UShowApp.getInstance().getRequestManager().requestStars(starId, this, 0);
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
		this.setContentView(R.layout.activity_giftstar);
		// The star id comes from the room-id extra and is 0 when that extra is missing.
		this.starId = this.getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
		this.initViews();
		this.showLoading();
	}
}
