/*
 * Shows a single conversation with the sender passed in the launching Intent. onCreate reads the
 * extras, builds the views and starts a pull-to-refresh. requestMessages sends the page request
 * with code 1, and onResponse or onStatus then stop the refresh and either merge the page into
 * messages or switch to the failure layout. formatTimes gives items their display time labels
 * before the adapter sees them. pageIndex, calendar and messages are shared across these steps and
 * released in onDestroy.
 */
package com.um.ushow.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ToastUtil;
import com.ys.youshow.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessageActivity extends Activity implements View.OnClickListener, PacketCallback {

	private boolean isOfficial;
	private int fromNotifyBar;
	private UserInfo sender;
	/**
	 * The adapter is built on this same list, so each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List messages;
	private TextView titleText;
	private ImageView systemMessageIcon;
	private LinearLayout loadFailedLayout;
	private TextView failedText;
	private TextView retryText;
	private MessageAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Page number sent with requestMessages; onResponse treats 1 as the first page, clearing old
	 * messages and anchoring the view to the bottom.
	 */
	int pageIndex;
	private LoadingDialog loadingDialog;
	private Calendar calendar;

	public MessageActivity() {
		messages = new LinkedList();
		pageIndex = 0;
		loadingDialog = null;
		calendar = Calendar.getInstance();
	}

	private void initViews() {
		systemMessageIcon = (ImageView) findViewById(R.id.system_message_iv);
		titleText = (TextView) findViewById(R.id.enter_title);
		titleText.setText(sender.getNickname());
		((ImageButton) findViewById(R.id.back_iv)).setOnClickListener(new MessageBackClickListener(this));
        if(isOfficial){
        	systemMessageIcon.setVisibility(View.VISIBLE);
        }
		loadFailedLayout = (LinearLayout) findViewById(R.id.load_failed);
		failedText = (TextView) findViewById(R.id.failed_txt);
		retryText = (TextView) findViewById(R.id.cation_retry);
		retryText.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lv_message_list);
		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new MessageRefreshListener(this));
		listView.setLoadMoreEnabled(false);
	}

	/**
	 * The extra keys must match the ones onCreate reads, including SNEDER.
	 */
	public static void start(Context context, boolean isOfficial, UserInfo sender) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("SNEDER", sender);
		intent.putExtra("MSG_ISOFFICIAL", isOfficial);
		context.startActivity(intent);
	}

	/**
	 * 格式化消息时间
	 * @param items
	 * @param serverTime
	 */
	private void formatTimes(MessageItem items[], long serverTime) {
		// The pattern is chosen per item: when AppUtil.todayLabel returns a label for the item
		// time relative to serverTime, that label replaces the month-day part; otherwise MM-dd
		// HH:mm is used. Both are framed by the same prefix and suffix.
		for (int i = 0; i < items.length; i++) {
			String formatStr = "MM-dd HH:mm";
			String dateStr = AppUtil.todayLabel(calendar, serverTime, items[i].getTime());
			if (dateStr != null)
				formatStr = (new StringBuilder("\u2014\u2014 ")).append(dateStr).append(" HH:mm").append(" \u2014\u2014").toString();
			else
				formatStr = (new StringBuilder("\u2014\u2014 ")).append(formatStr).append(" \u2014\u2014").toString();
			// todayLabel uses the shared calendar, so after that call the calendar is reset to the
			// item's own time before formatting.
			calendar.setTimeInMillis(items[i].getTime());
			Date time = calendar.getTime();
			SimpleDateFormat sdf = AppUtil.getDateFormat();
			sdf.applyPattern(formatStr);
			String message_time = sdf.format(time);
			items[i].setTimeText(message_time);
			// Each item also gets this conversation's sender attached.
			items[i].setSender(sender);
		}

	}

	/**
	 * Exit handling runs only for screens opened from the notification bar, where the extra equals
	 * 1.
	 */
	final void notifyExit() {
		if (fromNotifyBar == 1)
			ToastUtil.handleExit(this, this);
	}

	/**
	 * Asks for page pageIndex with 15 items under request code 1, the only code onResponse
	 * handles.
	 */
	final void requestMessages() {
		UShowApp.getInstance().getRequestManager().requestChatMessages(this, sender.getUid(), pageIndex, 15, 1);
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
	 * Replaces the list with the failure layout. -1000 shows the no-network text, -10 shows the
	 * no-data text without a retry button, and any other code shows the server-busy text. reqId is
	 * not read.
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

	/**
	 * Every status callback is shown as an error, using the status as the code, and then the
	 * refresh is stopped.
	 */
	@Override
	public void onStatus(int status, String errMsg, int requestCode) {
		showError(status, requestCode);
		stopRefresh();
	}

	@Override
	public void onResponse(HttpResponse2 response, int reqId) {
		MessageItem items[] = null;
		// The refresh stops before any branch, so it ends even on failure or an exception.
		stopRefresh();
		try {
			if (reqId == 1) {
				if (response == null || !response.isSuccess()) {
					showError(0, reqId);
				} else {
					// The first page replaces everything and stacks from the bottom; later pages
					// keep the existing items.
					if (pageIndex == 1) {
						messages.clear();
						listView.setStackFromBottom(true);
					} else {
						listView.setStackFromBottom(false);
					}
					items = response.getMessages();
					if (items != null && items.length > 0) {
						UShowApp.getInstance().setNotifyCount(response.getUnreadCount());
						formatTimes(items, response.getServerTime());
						// Items are reversed and inserted at the head, so a page of A, B, C ends
						// up as C, B, A above the messages already shown.
						MessageItem tempArr[] = new MessageItem[items.length];
						int temp = 0;
						for (int i = items.length - 1; i >= 0; i--) {
							tempArr[temp] = items[i];
							temp++;
						}

						messages.addAll(0, Arrays.asList(tempArr));
						adapter.notifyDataSetChanged();
					} else if (messages.size() == 0)
			             showError(-10, reqId);
					// A page shorter than 15 items, for example 9, is taken as the last one, so
					// pull-to-refresh for further pages is turned off.
					if (items == null || items.length < 15)
			             listView.setRefreshEnabled(false);
					// On the first page the view jumps to the end. On later pages, selecting
					// items.length keeps the previous top message in view, since that many rows
					// were inserted above it.
					if (pageIndex == 1)
			             listView.setSelection(listView.getBottom());
					else
			           if (items != null && items.length > 0)
				         listView.setSelection(items.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		StatisticsReporter.onMessageDetailShown();
		// An extra of 1 marks entry from the notification, so the pending notification messages
		// are cleared.
		fromNotifyBar = getIntent().getIntExtra("CLICK_NOTIFI_BAR", 0);
		if (fromNotifyBar == 1) {
			StatisticsReporter.onEnterFromNotification();//通知栏进入消息界面
			MsgService.clearPending();
		}
		pageIndex = 0;
		sender = (UserInfo) getIntent().getParcelableExtra("SNEDER");
		isOfficial = getIntent().getBooleanExtra("MSG_ISOFFICIAL", false);
		// Without a sender the screen cannot be built, so it closes.
		if (sender == null) {
			finish();
		} else {
			initViews();
			showLoading();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messages != null) 
			messages.clear();
		sender = null;
		calendar = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the screen first and then runs notifyExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			notifyExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
