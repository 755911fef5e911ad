/*
 * Shows a paged list of users for one account under two tabs, an attention tab and a fans tab.
 * Selecting a tab moves an animated underline, sets the adapter's view mode, and calls showList,
 * which clears the shared items list, resets the page to 1 and issues the tab's request through
 * ApiRequester. Results return through PacketCallback: onResponse appends users and updates the
 * has-more flag, while onStatus and failed responses swap the list for a failure panel. The retry
 * button also goes through showList.
 */
package com.um.ushow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.adapter.AttentionAdapter;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class AttentionActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PacketCallback {

	private TextView fansTab;
	private TextView currentTab;
	private View tabBar;
	private TextView titleView;
	/**
	 * Shared with the adapter as its backing list. It is cleared on reload and on a successful
	 * first-page response, and appended to on each successful page.
	 */
	private ArrayList items = new ArrayList();
	private View tabUnderline;
	private PullToRefreshListView listView;
	private AttentionAdapter adapter;
	TextView attentionTab;
	// / 请求数据的页数
	int page = 1;
	private LinearLayout failedLayout;
	private TextView failedText;
	private TextView retryButton;
	public static void start(Activity activity, UserInfo userInfo) {
		Intent startIntent = new Intent(activity, AttentionActivity.class);
		startIntent.putExtra("userinfo", userInfo);
		activity.startActivity(startIntent);
		
	}

	private View loadFailedView;
	/**
	 * Stays 0 when no UserInfo extra was passed, and is sent unchanged in both list requests.
	 */
	private long userId = 0;

	/** 选择标签并作出Tab动画 */
	void selectTab(TextView newTab) {
		// Reselecting the active tab neither animates nor reloads.
		if (newTab == currentTab) {
			return;
		}
		newTab.setTextColor(getResources().getColor(R.color.tab_focus_textcolor));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabUnderline.getLayoutParams();
		// The underline takes the tab's width and a left margin equal to the tab's x position in
		// the window.
		int newWidth = newTab.getWidth() + 0;
		params.width = newWidth;
		int[] newLocationAux = new int[2];
		newTab.getLocationInWindow(newLocationAux);
		int newLeft = newLocationAux[0] - 0;
		// The old margin is read before it is overwritten so the slide can start from there. For
		// example, old 0 and new 180 give a start offset of -180, so the underline slides right to
		// its new spot over 250 ms.
		int oldLeft = params.leftMargin;
		
		params.setMargins(newLeft, 0, 0, 0);
		tabUnderline.setLayoutParams(params);
		// On the first selection currentTab is null, so the underline jumps into place with no
		// animation and no color reset.
		if (currentTab != null) {
			currentTab.setTextColor(getResources().getColor(R.color.tab_textcolor));
			TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, (float) (oldLeft - newLeft),
					Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0F);
			animation.setDuration(250);
			tabUnderline.startAnimation(animation);	
		}
		currentTab = newTab;
		tabBar.setVisibility(View.VISIBLE);
		// View mode 1 is used for the attention tab and 2 for the fans tab; the same split picks
		// the request in loadData.
		if(currentTab == attentionTab) {
			adapter.setViewMode(1);
		} else {
			adapter.setViewMode(2);
		}
		showList();
	}

	private void initViews() {
		Intent intent = getIntent();
		UserInfo userInfo = (UserInfo) intent.getParcelableExtra("userinfo");
		if (userInfo != null) {
			userId = userInfo.getUid();
		}
		titleView = (TextView) findViewById(R.id.title);
		if (userInfo != null) {
			titleView.setText(userInfo.getNickname());
		} else {
			titleView.setText(getString(R.string.attention));
		}
		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new AttentionBackListener(this));
		loadFailedView = findViewById(R.id.load_failed);
		loadFailedView.findViewById(R.id.cation_retry).setOnClickListener(this);
		tabBar = findViewById(R.id.tab_bar);
		attentionTab = (TextView) findViewById(R.id.attention_tab);
		attentionTab.setOnClickListener(this);
		fansTab = (TextView) findViewById(R.id.fans_tab);
		fansTab.setOnClickListener(this);
		failedLayout = (LinearLayout) findViewById(R.id.load_failed);
		failedText = (TextView) findViewById(R.id.failed_txt);
		retryButton = (TextView) findViewById(R.id.cation_retry);
		retryButton.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lv_attention);
		tabUnderline = findViewById(R.id.tab_pressed_underline_view);
		attentionTab.getViewTreeObserver().addOnPreDrawListener(new AttentionPreDrawListener(this));
		listView.setOnItemClickListener(this);
		adapter = new AttentionAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new AttentionRefreshListener(this));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.attention_tab:
		case R.id.fans_tab:
			selectTab((TextView) view);
			break;
		// Retry hides the failure panel and reloads from page 1.
		case R.id.cation_retry:
			showList();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);

		initViews();
	}

	final void loadData() {
		ApiRequester mApiRequester = UShowApp.getInstance().getRequestManager();
		// Both requests ask for 20 users per page. The last argument is a type tag, 1 or 2, that
		// comes back in onResponse and onStatus.
		if (currentTab == attentionTab) {
			mApiRequester.requestAttentionListDefault(userId, page, 20, this, 1);
		} else {
			mApiRequester.requestAttentionType2(userId, page, 20, this, 2);
		}
	}

	private void finishRefresh() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}
	private void showList() {
		listView.setVisibility(View.VISIBLE);
		failedLayout.setVisibility(View.GONE);
		reload();
	}
	/** 重置页码，重新加载数据 */
	private void reload() {
		// The refresh indicator is shown and the list is scrolled to the top and emptied before
		// the request goes out, so stale rows never sit beside new ones.
		listView.setRefreshing(true);
		listView.setSelection(0);
		page = 1;
		items.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	/** 显示错误提示信息 */
	public void showError(int statusCode, int type) {
		listView.setVisibility(View.GONE);
		failedLayout.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		// -1000 shows the no-network text. -10 is passed by onResponse when no users are listed,
		// and shows the empty text for the current tab without a retry button. Any other status
		// shows the server-busy text.
		if (statusCode == -1000) {
			failedText.setText(getString(R.string.is_no_net));
		} else if(statusCode == -10){
			int txtId = (currentTab == fansTab) ? R.string.not_fans_data : R.string.not_attention_data ; 
			failedText.setText(getString(txtId));
			retryButton.setVisibility(View.GONE);
		} else {
			failedText.setText(getString(R.string.is_server_busy));
		}
	}

	@Override
	public void onStatus(int status, String errMsg, int type) {
		showError(status, type);
		// Every status error shows the failure panel and stops both the refresh and the load-more
		// indicators.
		finishRefresh();
	}

	@Override
	public void onResponse(HttpResponse2 result, int type) {
		finishRefresh();
		// The indicators are stopped first, so even responses with an unknown type tag do not
		// leave a spinner running.
		if (type != 1 && type != 2) {
			return;
		}
		if (result.isSuccess()) {
			if (page == 1) {
				items.clear();
				listView.setHasMore(true);
			}
			UserInfo[] dataList = result.getUsers();
			if (dataList != null && dataList.length > 0) {
				for (int i = 0; i < dataList.length; i++) {
					items.add(dataList[i]);
				}
				adapter.notifyDataSetChanged();
			} else if(items.size() == 0) {
				showError(-10,type);
			}
			// Fewer than the page size of 20 means no more pages. For example, 13 users turn
			// has-more off, while exactly 20 leave it on.
			if (dataList == null || dataList.length < 20) {
				listView.setHasMore(false);
			}
		} else {
			// An unsuccessful response uses status 0, which falls through to the server-busy text.
			showError(0, type);
		}
	}

	@Override
	public void onItemClick(AdapterView view, View view1, int position, long id) {
		// Opens the chosen user's home through PersonHomeActivity.startFromUser, which launches it
		// with flag 1.
		UserInfo info = (UserInfo)adapter.getItem(view1.getId());
		PersonHomeActivity.startFromUser(info, this);;
	}

}
