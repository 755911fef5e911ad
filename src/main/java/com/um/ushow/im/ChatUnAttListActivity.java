/*
 * Screen listing the chats from ChatDao.getChatsSorted(false), with a header button that deletes
 * all of them and a per-row att_btn that calls requestEditAttention. loadData reads the chats on
 * the calling thread and starts LoadMessagesRunnable on a new thread. Message changes mark a
 * refresh as pending and reload at once only while the screen is in front; otherwise onResume
 * catches up. onResponse or onStatus then handles the reply to each attention request.
 */
package com.um.ushow.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.RoomState;
import com.um.ushow.database.ChatDao;
import com.um.ushow.database.MessageTable;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.List;

public class ChatUnAttListActivity extends BaseActivity implements MessageChangeListener {

	PullToRefreshListView listView;
	UnAttListAdapter adapter;
	List unAttList;
	long userId;
	
	Handler handler = new Handler();
	private UShowApp app = UShowApp.getInstance();
	
	public static void start(Context context) {
		
		if ( context != null ) {
			
			Intent intent = new Intent(context, ChatUnAttListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	volatile boolean loading = false;

	final synchronized void loadData() {
		
		if (loading) {
			
			// While a load is running, another loadData is also scheduled 1000 ms later through
			// UnAttReloadRunnable, and the current call carries on.
			handler.postDelayed(new UnAttReloadRunnable(this), 1000);
		} // if

		loading = true;
		
		unAttList = ChatDao.getInstance(UShowApp.getInstance()).getChatsSorted(false);
		
		new Thread(new LoadMessagesRunnable(this)).start();
	}
	
	/**
	 * Deletes each listed chat's ChatDao row and drops its MessageTable, keyed by timestamp and
	 * mode. The listener is removed before finish, so notifyAllListeners does not reach this
	 * closing screen. With an empty list nothing happens and the screen stays open.
	 */
	final synchronized void deleteAllChats() {
		
		if (unAttList.size() > 0) { 

			ChatDao dao = ChatDao.getInstance(app);
			
			for (Object o : unAttList) {
				
				RoomState state = (RoomState)o;
				
				dao.deleteChat(  state.getTimeStamp());
				MessageTable.open(app, state.getTimeStamp(), state.getMode()).dropTable();
			
			}
			ChatMessageManager.removeListener(ChatUnAttListActivity.this);
			finish();
			ChatMessageManager.notifyAllListeners();
			
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();

		titleView.setText(R.string.chat);
		
		listView = (PullToRefreshListView)findViewById(R.id.list_view);
		
		// The header is inflated with a null parent, and its delete-all button routes clicks to
		// this activity's onClick.
		View head = LayoutInflater.from(this).inflate(R.layout.include_chat_unattlist_head, null);
		head.findViewById(R.id.del_all_btn).setOnClickListener(this);
		
		listView.addHeaderView(head);
		
		listView.setOnItemClickListener(new UnAttItemClickListener(this));
		listView.setOnItemLongClickListener(new UnAttItemLongClickListener(this));
		listView.setOnRefreshListener(new UnAttRefreshListener(this));
		listView.setLoadMoreEnabled(false);
		listView.setRefreshEnabled(true);
		listView.startRefresh();
	}
	
	boolean pendingRefresh;
	
	@Override
	synchronized public void onMessageChanged(int changeType, long sessionId, boolean hit) {

		// Change type 2 is ignored; any other type schedules a reload.
		if (changeType != 2) {

			pendingRefresh = true;

			// Reloads now only while isFront is set; otherwise pendingRefresh waits for onResume.
			if (isFront) reload();
		} // if
	}
	
	@Override
	public void onStatus(int method,String url, int error) {
		requestId = null;
		dismissLoading();
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}
	
	@Override
	synchronized public void onResponse(HttpResponse2 response2, int position) {
		
		requestId = null;
		dismissLoading();

		if (response2.isSuccess()) {
			
			// position is the row index sent with requestEditAttention in onClick, so it must
			// still point at the same entry when the reply arrives.
			RoomState state = (RoomState)unAttList.get(position);
			// Active becomes ended and any other status becomes paused. The row then leaves this
			// list, and the new status is saved through saveSingleMessage.
			if (state.getStatus() == RoomState.STATE_ACTIVE) {

				state.setStatus(RoomState.STATE_ENDED);
			} else {

				state.setStatus(RoomState.STATE_PAUSED);
			} // if
			unAttList.remove(position);

			ChatMessageManager.saveSingleMessage(
					state.getTimeStamp(),
					state.getTitle(),
					state.getSubtitle(),
					state.getStatus()
			);

			UShowHelper.showToast(getString(R.string.attention_succ), Toast.LENGTH_SHORT);
		} else {
			UShowHelper.showToast(response2.resultDesc , Toast.LENGTH_SHORT);
		} // if
	}
	
	public void reload() {

		pendingRefresh = false;
		
		loadData();
	}
	
	@Override
	synchronized public void onClick(View v) {

		super.onClick(v);
		
		switch (v.getId()) {
		
		case R.id.del_all_btn:
			
			PromptDialog dialog = new PromptDialog(this, getString(R.string.chat_unatt_delall_tip), true);
			dialog.setLeftListener(new ConfirmClickListener(this));
            dialog.show();
            break;

        case R.id.att_btn:
        	
        	// The att_btn tag carries the row's index into unAttList.
        	int index = (Integer)v.getTag();
        	
			RoomState state = (RoomState)unAttList.get(index);
			
        	showLoading(getString(R.string.chat_attention_wait));
        	// The index is passed as the request's position and comes back in onResponse.
        	app.getRequestManager().requestEditAttention(app.getUid(), state.getTimeStamp(), true, this, index);
        	break;

        default:
        	break;
        }
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_unatt_list);
		
		userId = app.getUid();

		initViews();
		
		ChatMessageManager.addListener(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		
		ChatMessageManager.removeListener(this);
	}
	
	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
	
		super.onResume();

		// Catches up on changes that arrived while the screen was not in front.
		if (pendingRefresh) reload();
	}

}
