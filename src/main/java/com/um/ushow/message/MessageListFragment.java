/*
 * Shows the paged list of message conversations. onCreateView builds the views; onStart and
 * onHiddenChanged cancel the message notification and start a pull-to-refresh. requestList sends
 * the request with code 1, and onResponse or onStatus stop the refresh and either fill messages or
 * show the failure layout. Tapping a row opens MessageActivity for that row's sender. messages and
 * calendar are shared state, cleared in onStop and rebuilt on the next start.
 */
package com.um.ushow.message;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.UShow;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class MessageListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PacketCallback {

	private PullToRefreshListView listView;
	private MessageListAdapter adapter;
	private ArrayList messages;
	private TextView titleText;
	private LinearLayout loadFailedLayout;
	private TextView failedText;
	private TextView retryText;
	int pageIndex;
	private LoadingDialog loadingDialog;
	/**
	 * Shared by formatTimes and AppUtil.todayLabel; onStop sets it to null and onStart recreates
	 * it.
	 */
	Calendar calendar;

	public MessageListFragment() {
		messages = new ArrayList();
		pageIndex = 1;
		loadingDialog = null;
		calendar = Calendar.getInstance();
	}
    
	/**
	 * 关闭通知
	 */
	private void cancelNotification() {
		((NotificationManager) getActivity().getSystemService("notification")).cancel(110);
		// Besides cancelling notification 110, which MsgService posts, this drops the pending
		// messages behind it, so the next notification counts from zero.
		MsgService.clearPending();
	}
	
	/**
	 * 停止刷新
	 */
    private void stopRefresh(){
    	listView.onRefreshComplete();
	}
    
    /**
	 * 显示加载
	 */
    private void showLoading(){
    	listView.setVisibility(View.VISIBLE);
    	loadFailedLayout.setVisibility(View.GONE);
    	refreshList();
	}
	
	 private void refreshList() {
		listView.setRefreshEnabled(true);
		listView.startRefresh();
	}
	 
	/**
	 * 请求列表
	 */
	final void requestList() {
		// Fetches page pageIndex of 15 conversations under request code 1, matching the check in
		// onResponse.
		UShowApp.getInstance().getRequestManager().requestMessageList(this, pageIndex, 15, 1);
	}

	/**
	 * 格式时间
	 * @param items
	 * @param serverTime
	 */
	private void formatTimes(MessageItem items[], long serverTime) {
		// Unlike the conversation screen, a label from todayLabel is followed only by HH:mm with
		// no framing; otherwise MM-dd HH:mm is used. The calendar is reset to the item time after
		// todayLabel has used it.
		for (int i = 0; i < items.length; i++) {
			String formatStr = "MM-dd HH:mm";
			String dateStr = AppUtil.todayLabel(calendar, serverTime, items[i].getTime());
			if (dateStr != null)
				formatStr = (new StringBuilder(String.valueOf(dateStr))).append(" HH:mm").toString();
			calendar.setTimeInMillis(items[i].getTime());
			Date time = calendar.getTime();
			SimpleDateFormat sdf = AppUtil.getDateFormat();
			sdf.applyPattern(formatStr);
			String message_time = sdf.format(time);
			items[i].setTimeText(message_time);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StatisticsReporter.onMessageListShown();//“消息”界面
		View view = inflater.inflate(R.layout.fragment_message_list, null);
		titleText = (TextView) view.findViewById(R.id.enter_title);
		titleText.setText(getString(R.string.message));
		((ImageButton) view.findViewById(R.id.back_iv)).setOnClickListener(new MessageListBackClickListener(this));
		loadFailedLayout = (LinearLayout) view.findViewById(R.id.load_failed);
		failedText = (TextView) view.findViewById(R.id.failed_txt);
		retryText = (TextView) view.findViewById(R.id.cation_retry);
		retryText.setOnClickListener(this);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_message_list);
		listView.setOnItemClickListener(this);
		adapter = new MessageListAdapter(getActivity(), messages);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new MessageListRefreshListener(this));
		return view;
	}

	/**
	 * Uses the same mapping as the conversation screen: -1000 means no network, -10 means no data
	 * with no retry, and anything else means server busy.
	 */
	public void showError(int errCode, int reqId) {
		listView.setVisibility(View.GONE);
		loadFailedLayout.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.VISIBLE);
		if (errCode == -1000)
			failedText.setText(getString(R.string.is_no_net));
		else if (errCode == -10) {
			failedText.setText(getString(R.string.not_message_data));
			retryText.setVisibility(View.GONE);
		} else {
			failedText.setText(getString(R.string.is_server_busy));
		}
	}

	@Override
	public void onStatus(int status, String errMsg, int requestCode) {
		showError(status, requestCode);
		stopRefresh();
	}
	
	@Override
	public void onResponse(HttpResponse2 response, int reqId) {
		// The refresh stops first, so it ends on every outcome.
		stopRefresh();
		MessageItem items[] = null;
		try {
			if (reqId == 1) {
				if (response == null || !response.isSuccess()) {
					showError(0, reqId);
				} else {
					// On the first page old rows are dropped, load-more is re-enabled, and the
					// unread count and the host's dot are refreshed.
					if (pageIndex == 1) {
						messages.clear();
						listView.setLoadMoreEnabled(true);
						UShowApp.getInstance().setNotifyCount(response.getUnreadCount());
						if (getActivity() instanceof UShow)
							 ((UShow) getActivity()).updateMoreDot();
					}
					items = response.getMessages();
					if (items != null && items.length > 0) {
						formatTimes(items, response.getServerTime());
						// Later pages are appended after the existing rows in the order received.
						messages.addAll(Arrays.asList(items));
						adapter.notifyDataSetChanged();
					} else if (messages.size() == 0)
				         showError(-10, reqId);
					// Fewer than 15 items marks the last page and turns load-more off.
					if (items == null || items.length < 15)
				         listView.setLoadMoreEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean isShow) {
		super.onHiddenChanged(isShow);
		// Fragment passes true when hidden, so this branch runs each time the fragment becomes
		// visible.
		if (!isShow) {
			cancelNotification();
			showLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cation_retry:
			 showLoading();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter position is one ahead of the index into messages. After subtracting, -1 and
		// values past the end are ignored, so position 1 opens messages[0].
		position--;
		if (messages.size() > position && position > -1) {
			FragmentActivity context = getActivity();
			MessageItem item = (MessageItem) messages.get(position);
			MessageActivity.start(context, item.isOfficial(), item.getSender());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop sets calendar to null, so it is recreated here before any response is formatted.
		if (calendar == null)
			calendar = Calendar.getInstance();
		cancelNotification();
		if (!isDetached())
			if (getActivity() instanceof UShow) {
				if ("message".equals(((UShow) getActivity()).getCurrentTab())) {
					showLoading();
					 if (getActivity() instanceof UShow)
					   ((UShow) getActivity()).updateMoreDot();
				}
			} else {
				showLoading();
			}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Rows are cleared on stop, so each start loads from scratch.
		if (messages != null)
			messages.clear();
		calendar = null;
	}

}
