/*
 * Keeps the chat list screen in step with the stored chats. Message changes from
 * ChatMessageManager mark an update as pending, and the list reloads at once unless the screen is
 * paused; resuming runs any pending reload. loadChats reads the grouped chats from ChatDao on the
 * calling thread. A LoadDataTask thread then fills in each entry's latest message and posts a
 * ListRefreshTask back through the handler. The loading flag serialises this: a loadChats or clear
 * call made while the flag is set retries after 100 ms through ReloadRunnable or
 * ClearListRunnable.
 */
package com.um.ushow.im;

import android.app.Activity;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.um.ushow.UShowApp;
import com.um.ushow.database.ChatDao;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class ChatListController implements MessageChangeListener {

	Activity activity;
	PullToRefreshListView listView;
	ChatListAdapter adapter;

	List chatList = new ArrayList();

	private boolean paused = false;
	
	Handler handler = new Handler();
	/**
	 * Set by loadChats and cleared by LoadDataTask when its background pass ends.
	 */
	boolean loading = false;
	
	UnattendedSummary summary = new UnattendedSummary(this);
	
	public ChatListController(Activity activity, PullToRefreshListView listView) {
		
		this.activity = activity;
		this.listView = listView;

		setupViews();
		
		ChatMessageManager.addListener(this);
	}

	public void unregister() {
		
		ChatMessageManager.removeListener(this);
	}

	private boolean pendingUpdate;
	private void updateChatList() {
		
		// Recorded even while paused, so that setPaused(false) can catch up later.
		pendingUpdate = true;
		
		if (!paused) refresh();
	}
	
	@Override
	public void onMessageChanged(int changeType, long sessionId, boolean hit) {
		
		updateChatList();
	}
	
	public void setPaused(boolean paused) {
		
		if (this.paused != paused) {
		
			this.paused = paused;
			
			if (!this.paused) {

				// 清除通知
				NotificationHelper.getInstance().cancelNotification(activity);
				
				if (pendingUpdate) refresh();
			}
		}
	}

	public synchronized void loadChats() {

		if (loading) {
			
			// 如果正在运行读取任务，等一会再读
			handler.postDelayed(new ReloadRunnable(this), 100);
	
		} else {
			
			loading = true;
			
			// get chat list.
			ChatDao chatDao = ChatDao.getInstance(UShowApp.getInstance());
			// Key 1 holds the chats shown in the list, and key 2 holds the entries summarised by
			// UnattendedSummary.
			SparseArray groups = chatDao.getGroupedChats();
			
			chatList   = (List)groups.get(1);
			summary.items = (List)groups.get(2);
			// 没有聊天时不显示分隔线
			if (chatList.size() == 0) {
				dividerLine.setVisibility(View.GONE);
			} else {
				dividerLine.setVisibility(View.VISIBLE);
			}
			// 后台读取最近消息内容
			new Thread( new LoadDataTask(this) ).start();
			
		} // if
	}
	
	private View dividerLine;
	protected void setupViews() {

		View view = activity.getLayoutInflater().inflate(R.layout.include_friend_list_item_bottom, null);
		// dividerLine must be set before loadChats runs below, because the load toggles its
		// visibility.
		dividerLine = view.findViewById(R.id.divider_line);
		listView.addFooterView(view);
		
		//载入聊天列表
		loadChats();
		
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnRefreshListener(new RefreshListener(this));
		listView.setLoadMoreEnabled(false);
		listView.setRefreshEnabled(true);
		listView.onRefreshComplete();
	}
	
	public void refresh() {
		
		pendingUpdate = false;
		
		loadChats();	
	}
	
	/**
	 * 清空内存中的聊天列表
	 */
	public void clear() {
		if (loading) {
			
			// 如果正在运行读取任务，等一会再清空
			handler.postDelayed(new ClearListRunnable(this), 100);

		} else {
			
			chatList.clear();
			pendingUpdate = true;
			
		} // if
		
	}
	
}
