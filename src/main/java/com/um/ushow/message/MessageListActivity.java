/*
 * Hosts the message list layout. When opened from a notification, where CLICK_NOTIFI_BAR is 1, it
 * reports that entry to statistics and calls ToastUtil.handleExit when destroyed.
 */
package com.um.ushow.message;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ToastUtil;
import com.ys.youshow.R;

public class MessageListActivity extends FragmentActivity {
	
	private int fromNotifyBar=0;// 标识消息列表是否从通知栏进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		fromNotifyBar = getIntent().getIntExtra("CLICK_NOTIFI_BAR", 0);
		if (fromNotifyBar == 1) {
			StatisticsReporter.onEnterFromNotification();//通知栏进入消息界面
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(fromNotifyBar==1)
		  ToastUtil.handleExit(this,this);
	}
}
