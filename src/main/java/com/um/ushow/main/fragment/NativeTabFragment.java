/*
 * Shows one tab of rooms in a pull-to-refresh list, filled first from a cached page and then from
 * paged network requests. A refresh sets pageNo to 1 and a load-more increments it, through
 * RoomListRefreshListener; both then call requestRooms. requestRooms tracks a single pending
 * request id, which both callbacks clear. A successful page 1 that has rooms is cached and
 * replaces the list, and later pages append until the server marks the last page. Room taps go to
 * RoomItemClickListener, and a failure panel replaces the list on errors or empty results.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseTabFragment;
import com.um.ushow.data.Room;
import com.um.ushow.data.TabInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.TabInfodetailParser;
import com.um.ushow.main.adapter.OnRoomClickListener;
import com.um.ushow.main.adapter.RoomAdapter;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.LogUtil;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Arrays;

public class NativeTabFragment extends BaseTabFragment implements View.OnClickListener, PacketCallback {
	/**
	 * Backing list shared with RoomAdapter; it is cleared and appended in place.
	 */
	public ArrayList rooms = new ArrayList();
	private RoomAdapter roomAdapter;
	private LinearLayout failedLayout;
	private TextView failedText;
	private TextView retryButton;
	private PullToRefreshListView refreshList;
	TabInfo tabInfo;
	/**
	 * Set to 1 for a refresh and incremented per load-more; each response is read against its
	 * current value.
	 */
	int pageNo = 0;
	/**
	 * Id of the request in flight, or null when none is pending.
	 */
	private Integer requestId;
	/**
	 * elapsedRealtime of the last pull-to-refresh; it stays 0 until the first one.
	 */
	long lastRefreshTime = 0l;
	OnRoomClickListener roomClickListener = new RoomItemClickListener(this);
	/**
	 * Set in onDestroy so that late callbacks return without touching views.
	 */
	private boolean isReleased;
	private int tabPosition;
	/**
	 * Latest page-1 data from the cache or the network; it is passed to the adapter when the view
	 * is built and may be null.
	 */
	private TabInfodetailParser parsedData;

	/**
	 * Reads the cached page for this tab and position, and shows it only if it holds at least one
	 * room; otherwise the view is left unchanged.
	 */
	private void loadCachedRooms() {
		parsedData = TabInfoCache.loadTabDetail(tabInfo.tabid, tabInfo.sign, tabPosition);
		if (parsedData != null && parsedData.room != null && parsedData.room.length > 0) {
			failedLayout.setVisibility(View.GONE);
			roomAdapter.setData(parsedData);
			rooms.addAll(Arrays.asList(parsedData.room));
			roomAdapter.notifyDataSetChanged();
		}
	}

	final void requestRooms() {
		ApiRequester api = UShowApp.getInstance().getRequestManager();
		// Any pending id goes to isEnabled before the new request, so only one id is ever tracked.
		if (requestId != null) {
			api.isEnabled(requestId, true);
		}
		// Tag 1 marks room responses in onResponse and onStatus, and the current pageNo is sent,
		// so callers set pageNo first.
		requestId = api.requestTabDetail(this, 1, tabInfo.tabid, tabInfo.sign, pageNo);
	}

	private void retryLoad() {
		// The failure panel is hidden before the list starts its refresh.
		showListView();
		refreshList.startRefresh();
	}

	private void showListView() {
		refreshList.setVisibility(View.VISIBLE);
		failedLayout.setVisibility(View.GONE);
	}

	private void handleRoomResult(TabInfodetailParser response2) {

		// A finished refresh turns load-more back on, which an earlier last page or a failed
		// response may have turned off.
		if (pageNo == 1) {
			refreshList.onRefreshComplete();
			refreshList.setLoadMoreEnabled(true);
		} else {
			refreshList.onLoadMoreComplete();
		}
		if (response2 != null && response2.room != null) {
			Room[] mRoom = response2.room;
			roomAdapter.setData(response2);
			// Page 1 replaces the list and other pages append. For example, pages 1 and 2 of 20
			// rooms each leave 40 rooms.
			if (pageNo == 1) {
				rooms.clear();
				roomAdapter.refreshCount();
			}
			rooms.addAll(Arrays.asList(mRoom));

			roomAdapter.notifyDataSetChanged();
			// An empty result after merging shows the no-anchor message with no retry button.
			if (rooms.size() == 0) {
				showError(-10, null);
			}
			// An endpage of 1 marks the last page, so load-more is turned off.
			if (response2.endpage == 1) {
				refreshList.setLoadMoreEnabled(false);
			}
		} else {
			// A missing room array stops load-more. Only page 1 shows the error panel, so a failed
			// later page keeps the rooms already shown.
			refreshList.setLoadMoreEnabled(false);
			if (pageNo == 1) {
				showError(-10, null);
			}
		}
	}

	/**
	 * Refreshes when more than five minutes have passed since the last pull-to-refresh. ts == diff
	 * holds only while lastRefreshTime is 0, so a tab that was never refreshed refreshes at once.
	 */
	public void refreshIfStale() {
		long ts = SystemClock.elapsedRealtime();
		long diff = ts - lastRefreshTime;
		if (diff > 5 * 60 * 1000 || ts == diff) {
			refreshList.startRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.log("xxxx", " onCreateView " + tabInfo.name);
		View root = inflater.inflate(R.layout.fragment_livehall_tab_item, null);
		failedLayout = (LinearLayout) root.findViewById(R.id.load_failed);
		failedText = (TextView) root.findViewById(R.id.failed_txt);
		retryButton = (TextView) root.findViewById(R.id.cation_retry);
		retryButton.setOnClickListener(this);
		refreshList = (PullToRefreshListView) root.findViewById(R.id.lv_roomlist);
		// The adapter shares the rooms list and gets parsedData, which is still null before any
		// load.
		roomAdapter = new RoomAdapter(getActivity(), refreshList, rooms);
		roomAdapter.setData(parsedData);
		roomAdapter.refreshCount();
		refreshList.setAdapter(roomAdapter);
		roomAdapter.setOnRoomClickListener(roomClickListener);
		refreshList.setLoadMoreEnabled(true);
		// Ends any refresh state left on the list.
		refreshList.onRefreshComplete();

		refreshList.setOnRefreshListener(new RoomListRefreshListener(this));
		// Keeps the last-page state of data already held, so load-more stays off.
		if (parsedData != null && parsedData.endpage == 1) {
			refreshList.setLoadMoreEnabled(false);
		}
		roomAdapter.notifyDataSetChanged();

		// The cache is read only when no data is held yet; when the view is recreated, the rooms
		// still in the list are shown again.
		if (parsedData == null) {
			loadCachedRooms();
		}
		return root;
	}

	@Override
	public void lazyLoad() {
		// loaded comes from BaseTabFragment. For a preloaded tab, the first call only clears
		// isFirstPreLoad. Otherwise the first load refreshes at once, and later calls refresh only
		// when the data is stale.
		if (loaded) {
			if (tabInfo.isFirstPreLoad) {
				tabInfo.isFirstPreLoad = false;
			} else {
				refreshIfStale();
			}
		} else {
			if (tabInfo.isFirstPreLoad) {
				tabInfo.isFirstPreLoad = false;
			} else {
				refreshList.startRefresh();
			}
			loaded = true;
		}
	}

	public void showError(int errorCode, String errMeg) {
		// Hides the list and empties the rooms, then picks a message: -1000 gives no network with
		// retry, and -10 gives no anchors without retry. An empty message gives server busy with
		// retry, and any other text is shown as is without retry.
		refreshList.setVisibility(View.GONE);
		rooms.clear();
		roomAdapter.refreshCount();
		failedLayout.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		if (errorCode == -1000) {
			failedText.setText(getString(R.string.is_no_net));
		} else if (errorCode == -10) {
			retryButton.setVisibility(View.GONE);
			failedText.setText(getString(R.string.not_anchor));
		} else if (TextUtils.isEmpty(errMeg)) {
			failedText.setText(getString(R.string.is_server_busy));
		} else {
			failedText.setText(errMeg);
			retryButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStatus(int statusCode, String stateMessage, int what) {
		// Cleared before the release check, so onDestroy has no finished request to act on.
		requestId = null;
		if (isReleased) {
			return;
		}
		// Tag 1 is the room request; the pending refresh or load-more is ended before the error
		// panel is shown.
		if (what == 1) {
			if (pageNo == 1) {
				refreshList.onRefreshComplete();
			} else {
				refreshList.onLoadMoreComplete();
			}
			showError(statusCode, null);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		LogUtil.log("xxxx", " onAttach ");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tabInfo must arrive in the arguments under the key tabinfo, since views, logs and
		// requests all read it.
		tabInfo = (TabInfo) getArguments().getSerializable("tabinfo");
		LogUtil.log("xxxx", " onCreate " + tabInfo.name);
	}

	@Override
	public void onResponse(HttpResponse2 response, int what) {
		requestId = null;
		try {
			if (isReleased) {
				return;
			}
			if (what == 1) {
				if (response.isSuccess()) {
					TabInfodetailParser parsed = response.getTabInfoDetail();
					// Only a non-empty page 1 is cached and kept as parsedData.
					if (pageNo == 1 && parsed.room != null && parsed.room.length > 0) {
						TabInfoCache.saveTabDetail(tabInfo.tabid, tabInfo.sign, response.getTabInfoDetail(), tabPosition);
						parsedData = parsed;
					}
					handleRoomResult(response.getTabInfoDetail());
				} else {
					// Code 0 matches no special case in showError, so the server's text is shown,
					// or the server-busy text if it is empty.
					showError(0, response.resultDesc);
				}

			}
		} catch (Exception ex) {
			// Any exception during handling is printed and otherwise ignored.
			ex.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		LogUtil.log("xxxx", " onDetach ");
		super.onDetach();
	}

	/**
	 * Part of the cache key for loadCachedRooms and saveTabDetail.
	 */
	public void setTabPosition(int position) {
		tabPosition = position;
	}

	@Override
	public void setUserVisibleHint(boolean state) {
		super.setUserVisibleHint(state);
		// true calls stopBanner and false calls startBanner; the adapter is null until
		// onCreateView runs.
		if (state) {
			if (roomAdapter != null) {
				roomAdapter.stopBanner();
			}
		} else {
			if (roomAdapter != null) {
				roomAdapter.startBanner();
			}
		}
	}

	@Override
	public void onDestroyView() {
		LogUtil.log("xxxx", " onDestroyView " + tabInfo.name);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cation_retry:
			retryLoad();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The fragment is marked released first so any later callback returns early, then any
		// pending id goes to isEnabled.
		isReleased = true;
		if (requestId != null) {
			UShowApp.getInstance().getRequestManager().isEnabled(requestId, true);
			requestId = null;
		}
		super.onDestroy();
	}
}
