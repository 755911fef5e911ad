/*
 * Lists items for the user passed in the "userinfo" extra, 20 per page, fetched through
 * requestMyList with send type 1000. onCreate sets the layout and then calls initViews, which
 * reads the extra and wires up the views. onResponse merges each page into the list, while
 * onStatus and failed replies switch to a failure panel. The panel's retry button goes through
 * refreshList, reloadFirstPage and loadPage to start again from page one. When the list belongs to
 * the signed-in user and is not empty, a guide tip is shown, and its close button hides it.
 */
package com.um.ushow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.ItemListParser;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class SecSingListActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private SecSingListAdapter songAdapter;
	private ArrayList songs;

	UserInfo userInfo;
	/**
	 * One-based page number. A reply to page 1 replaces the list.
	 */
	int pageIndex = 1;

	private LinearLayout failedLayout;
	private TextView failedText;
	private TextView retryButton;

    View guideLayout;

	/**
	 * The user is stored under "userinfo", the key that initViews reads.
	 */
	public static void start(Activity activity, UserInfo userInfo) {
		Intent intent = new Intent(activity, SecSingListActivity.class);
		intent.putExtra("userinfo", userInfo);
		activity.startActivity(intent);
	}

	private void reloadFirstPage() {
		listView.setRefreshEnabled(true);
		listView.startRefresh();
		pageIndex = 1;
		// The list is cleared and the adapter notified before loadPage, so old rows disappear
		// while the first page loads.
		songs.clear();
		songAdapter.notifyDataSetChanged();
		loadPage();
	}

	private void refreshList(){
		listView.setVisibility(View.VISIBLE);
		failedLayout.setVisibility(View.GONE);
		reloadFirstPage();
	}

	final void loadPage() {
		// A pending request id is passed to isEnabled with true before a new request replaces it.
		if (requestId != null) {
			UShowApp.getInstance().getRequestManager().isEnabled(requestId, true);
		}
		// Without a user no request is sent.
		if (userInfo != null) {
			requestId = UShowApp.getInstance().getRequestManager().requestMyList(this,
					1000, userInfo.getUid(), pageIndex,
					20);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		userInfo = getIntent().getParcelableExtra("userinfo");
		if (userInfo != null) {
			titleView.setText(userInfo.getNickname());
		}

        guideLayout = findViewById(R.id.del_guide_layout);
        guideLayout.findViewById(R.id.del_guide_close_btn).setOnClickListener(this);

		failedLayout = (LinearLayout) findViewById(R.id.load_failed);
		failedText = (TextView) findViewById(R.id.failed_txt);
		retryButton = (TextView) findViewById(R.id.cation_retry);
		retryButton.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.secsing_lv);
		listView.setOnRefreshListener(new SecSingRefreshListener(this));
		songs = new ArrayList();
		// getNickname is called without a null check, so the "userinfo" extra must be present here
		// even though the title line above checks for null.
		songAdapter = new SecSingListAdapter(this, this, songs, userInfo
				.getNickname());
		listView.setAdapter(songAdapter);
		listView.startRefresh();
	}

	public void showFailure(int error) {
		listView.setVisibility(View.GONE);
		failedLayout.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		// -1000 shows the no-network text. -10 shows the no-data text and hides retry. Any other
		// code, such as 1000 from a failed reply, shows the server-busy text.
		if (error == -1000) {
			failedText.setText(getString(R.string.is_no_net));
		} else if (error == -10) {
			failedText.setText(getString(R.string.sec_sing_no_data));
			retryButton.setVisibility(View.GONE);
		} else {
			failedText.setText(getString(R.string.is_server_busy));
		}
	}

	private void cancelLoading() {
		requestId = null;
		// Both refresh and load-more are ended, since either one may be running.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}

	@Override
	public void onResponse(HttpResponse2 response, int sendType) {
		requestId = null;
		cancelLoading();
		if (response != null && response.isSuccess()) {
			ItemListParser rData = response.getRData();
			if (rData != null) {
				if (pageIndex == 1) {
					listView.setLoadMoreEnabled(true);
					songs.clear();
				}
				if (rData.items != null && rData.items.size() > 0) {
					songs.addAll(rData.items);
				} else if (songs.size() == 0) {
					showFailure(-10);
				}
				// A page shorter than 20 is treated as the last one. For example, 13 items disable
				// load-more, while exactly 20 keep it enabled.
				if (rData.items != null
						&& rData.items.size() < 20) {
					listView.setLoadMoreEnabled(false);
				}
				// The guide tip appears only on the signed-in user's own non-empty list.
				if (songs.size() > 0 && userInfo.getUid() == UShowApp.getInstance().getUid()){
                    GuideManager.showDelSecsingTip(this,guideLayout);
                }
				songAdapter.notifyDataSetChanged();
			}
		} else {
			// A null or unsuccessful response uses code 1000, which shows the server-busy text
			// with retry.
			showFailure(1000);
		}
	}

	@Override
	public void onStatus(int id, String errorDesc, int event) {
		cancelLoading();
		showFailure(id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.cation_retry){
			refreshList();
		}else if(v.getId() == R.id.del_guide_close_btn){
            guideLayout.setVisibility(View.GONE);
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secsing_list);
		initViews();
	}
}
