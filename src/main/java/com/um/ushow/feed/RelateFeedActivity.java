/*
 * Two-tab screen showing related comments and notifications, each in its own pull-to-refresh list
 * with its own page counter. Both lists load through requestRelatedList, and onResponse uses the
 * request type (0 for comments, 1 for notifications) to pick the list, append a page of up to 20
 * items and set whether more can load. onStatus and failed responses show a full-page error or a
 * toast. The screen also listens to FeedCountManager to badge the notification tab and moves an
 * underline between the two tabs.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.FeedCommentPacket;
import com.um.ushow.httppacket.FeedListPacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class RelateFeedActivity extends BaseActivity implements CountsListener {

	private PullToRefreshListView commentList;

	private CommentAdapter commentAdapter;

	private TextView commentTab;

	private TextView notifyTab;

	/**
	 * These indices match the cases in updateUnderline.
	 */
	private final int commentTabIndex = 0;

	private final int notifyTabIndex = 1;

	private PullToRefreshListView notifyList;

	private NotifyAdapter notifyAdapter;

	private LinearLayout failedView;

	private UShowApp app = UShowApp.getInstance();

	private ArrayList comments = new ArrayList();

	private ArrayList notifications = new ArrayList();

	ImageView tabUnderline;

	int underlineWidth;

	private int halfTabWidth;

	private TextView notifyCountView;

	/**
	 * Number of pages loaded so far. The next request asks for this plus one, and while it is 0
	 * the next response replaces the list instead of appending to it.
	 */
	int commentPage = 0;

	int notifyPage = 0;

	/**
	 * Centres the underline inside the chosen half-screen tab. Example: halfTabWidth 540 and
	 * underlineWidth 60 give a left margin of 240 for tab 0 and 780 for tab 1. Any other index
	 * leaves the margin unchanged.
	 */
	final void updateUnderline(int tabIndex) {
		switch (tabIndex) {
		case 0:
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tabUnderline
					.getLayoutParams();
			lp1.leftMargin = (halfTabWidth - underlineWidth) / 2;
			tabUnderline.setLayoutParams(lp1);
			break;
		case 1:
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) tabUnderline
					.getLayoutParams();
			lp2.leftMargin = (halfTabWidth - underlineWidth) / 2 + halfTabWidth;
			tabUnderline.setLayoutParams(lp2);
			break;
		}
	}

	/**
	 * Hides both lists and shows the failure panel, with its retry button visible unless reqId is
	 * -10.
	 */
	private void showLoadFailed(int reqId, String message) {
		failedView.setVisibility(View.VISIBLE);
		commentList.setVisibility(View.GONE);
		notifyList.setVisibility(View.GONE);

		View retryView = failedView.findViewById(R.id.cation_retry);
		retryView.setVisibility(View.VISIBLE);
		// -10: nothing to show, so retrying makes no sense
		if (reqId == -10) {
			retryView.setVisibility(View.GONE);
		}
		// A missing or empty message falls back to the server-busy text, or to the no-network text
		// when reqId is -1000.
		if (message == null || message.equals("")) {
			message = getString(R.string.is_server_busy);
			if (reqId == -1000) {
				message = getString(R.string.is_no_net);
			}
		}
		TextView fail = (TextView) failedView.findViewById(R.id.failed_txt);
		fail.setText(message);

	}

	public static void start(Activity a) {
		Intent intent = new Intent(a, RelateFeedActivity.class);
		a.startActivity(intent);
	}

	@Override
	protected void initViews() {
		findViewById(R.id.comment_and_answer_llay).setOnClickListener(this);
		findViewById(R.id.notify_rlay).setOnClickListener(this);
		commentTab = (TextView) findViewById(R.id.comment_and_answer_tv);
		notifyTab = (TextView) findViewById(R.id.notify_tv);
		notifyCountView = (TextView) findViewById(R.id.notify_count_tv);
		tabUnderline = (ImageView) findViewById(R.id.tab_pressed_underline_view);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab is taken to be half the screen width.
		halfTabWidth = dm.widthPixels / 2;
		commentTab.getViewTreeObserver().addOnPreDrawListener(
				new RelateFeedPreDrawListener(this));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.relate_feed));
		findViewById(R.id.back).setOnClickListener(this);
		failedView = (LinearLayout) findViewById(R.id.load_failed);
		failedView.findViewById(R.id.cation_retry).setOnClickListener(this);
		commentList = (PullToRefreshListView) findViewById(R.id.comment_lv);
		notifyList = (PullToRefreshListView) findViewById(R.id.notify_lv);
		commentAdapter = new CommentAdapter(this, comments);
		notifyAdapter = new NotifyAdapter(this, notifications);
		notifyList.setAdapter(notifyAdapter);
		commentList.setAdapter(commentAdapter);
		// commentList.startRefresh() is called after the listeners are set, so the initial load goes through
		// the refresh listener.
		commentList.setOnRefreshListener(new RelateFeedRefreshListener(this));
		notifyList.setOnRefreshListener(new RelateFeedPageListener(this));
		// Asks for fresh counts, starts the first comment load, then registers for count changes.
		// It also seeds the badge with the current fourth count; the other counts are ignored by
		// onCountsChanged, so zeros are passed.
		FeedCountManager.getInstance().refreshCounts();
		commentList.startRefresh();
		FeedCountManager.addListener(this);
		onCountsChanged(0, 0, 0, FeedCountManager.getFourthCount());
	}

	@Override
	public void onCountsChanged(int firstCount, int secondCount,
			int thirdCount, int fourthCount) {
		// Only the fourth count drives the badge. For example, 150 shows "99+", 7 shows "7", and 0
		// or less hides it.
		if (fourthCount > 0) {
			String txt = "";
			if (fourthCount > 99) {
				txt += "99+";
			} else {
				txt += fourthCount;
			}
			notifyCountView.setVisibility(View.VISIBLE);
			notifyCountView.setText(txt);
		} else {
			notifyCountView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStatus(int reqId, String errorMessage, int requestType) {
		requestId = null;
		// The failed request type is not checked, so the spinners on both lists are stopped.
		commentList.onRefreshComplete();
		commentList.onLoadMoreComplete();
		notifyList.onRefreshComplete();
		notifyList.onLoadMoreComplete();
		String pageMessage = getString(R.string.is_server_busy);
		if (reqId == -1000) {
			pageMessage = getString(R.string.is_no_net);
		}
		// A full-page error is only shown when commentPage is 0. Any other page gets a toast.
		if (commentPage == 0) {
			showLoadFailed(reqId, pageMessage);
		} else {
			UShowHelper.showToast(pageMessage, 2000);
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestType) {
		requestId = null;
		if (response.isSuccess()) {
			FeedListPacket feedPacket = response.getFeedListPacket();
			switch (requestType) {
			case 1:
				// Opening the notifications clears their unread count.
				FeedCountManager.setFourthCount(0);
				notifyAdapter.setUserId(feedPacket.time);
				notifyList.onRefreshComplete();
				notifyList.onLoadMoreComplete();
				if (notifyPage == 0)
					notifications.clear();
				// The page counter only advances when the page is non-empty, so an empty first
				// page leaves notifyPage at 0.
				if (feedPacket.noticeInfos.size() > 0) {
					notifyPage++;
					notifications.addAll(feedPacket.noticeInfos);
					notifyAdapter.notifyDataSetChanged();
				}
				// A page of fewer than 20 items is treated as the last one.
				if (feedPacket.noticeInfos.size() < 20) {
					notifyList.setHasMore(false);
				} else {

					notifyList.setHasMore(true);
				}
				// An empty first page shows the no-related message with retry hidden, through code
				// -10.
				if (notifyPage == 0) {
					showLoadFailed(-10, getString(R.string.no_relate_feed));
				}
				break;
			case 0:
				FeedCountManager.setSecondCount(0);
				commentAdapter.setServerTime(feedPacket.time);
				commentList.onRefreshComplete();
				commentList.onLoadMoreComplete();
				if (commentPage == 0)
					comments.clear();
				ArrayList relateInfos = feedPacket.relateInfos;
				if (relateInfos != null && relateInfos.size() > 0) {
					commentPage++;
					for (int i = 0; i < relateInfos.size(); i++) {
						FeedCommentPacket commentPacket = (FeedCommentPacket) relateInfos
								.get(i);
						// Packets that toComment turns into null are skipped, so a page can add
						// fewer comments than it received.
						Feed.Comment comment = commentPacket.toComment();
						if(comment!=null)
						comments.add(comment);
					}
					commentAdapter.notifyDataSetChanged();
				}
				// More can load only when a full page of 20 arrived; a null list counts as no
				// more.
				if (relateInfos != null && relateInfos.size() >= 20) {
					commentList.setHasMore(true);
				} else {
					commentList.setHasMore(false);
				}
				if (commentPage == 0 && comments.size() <= 0) {
					showLoadFailed(-10, getString(R.string.no_relate_feed));
				}
				break;
			}

		} else {
			// A failed response shows the server's code and description; an empty description
			// falls back to the default texts.
			showLoadFailed(response.errorCode, response.resultDesc);
		}
	}

	public void loadCommentPage() {
		failedView.setVisibility(View.GONE);
		// Requests page commentPage + 1, so pages start at 1, with 20 items per page, the same
		// size the hasMore checks use. The 0 arguments here and the 1s in loadNotifyPage match the
		// cases in onResponse.
		app.getRequestManager().requestRelatedList(this, 0, 0, commentPage + 1, 20);
	}

	final void loadNotifyPage() {
		failedView.setVisibility(View.GONE);
		app.getRequestManager().requestRelatedList(this, 1, 1, notifyPage + 1, 20);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks go through this switch. Back and retry are handled by the if-chain below.
		switch (v.getId()) {
		case R.id.comment_and_answer_llay:
			notifyTab.setTextColor(getResources().getColor(
					R.color.feed_notify_time));
			commentTab.setTextColor(getResources().getColor(
					R.color.view_text_normal));
			failedView.setVisibility(View.GONE);
			updateUnderline(commentTabIndex);
			commentList.setVisibility(View.VISIBLE);
			notifyList.setVisibility(View.GONE);
			// A tab only loads when its list is empty, so switching back keeps the pages already
			// loaded.
			if (comments == null || comments.size() <= 0) {
				commentList.startRefresh();
			}
			break;
		case R.id.notify_rlay:
			commentTab.setTextColor(getResources().getColor(
					R.color.feed_notify_time));
			notifyTab.setTextColor(getResources().getColor(
					R.color.view_text_normal));
			// Opening the notification tab hides its badge at once.
			notifyCountView.setVisibility(View.GONE);
			failedView.setVisibility(View.GONE);
			commentList.setVisibility(View.GONE);
			notifyList.setVisibility(View.VISIBLE);
			if (notifications == null || notifications.size() <= 0) {
				notifyList.startRefresh();
			}
			updateUnderline(notifyTabIndex);
			break;
		}
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.cation_retry) {
			failedView.setVisibility(View.GONE);
			commentList.setVisibility(View.VISIBLE);

			commentList.startRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relatefeed);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops FeedCountManager from calling back into a destroyed activity.
		FeedCountManager.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the comment rows each time the screen returns to the front.
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
	}
}
