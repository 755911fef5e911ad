/*
 * One-to-one chat screen for the user passed in the chat_user extra. Messages are RoomInfo objects
 * kept in the messages list that backs the adapter. Levels below 100 are real messages (this class
 * builds 1 for text and 2 for images); 100 is a tip and 101 is a time stamp. Outgoing messages are
 * stored through ChatMsgManager and appended, with a time stamp first when more than 300 seconds
 * have passed; images are then uploaded. Incoming ones arrive through onMessageEvent while the
 * activity is registered, from onCreate to onDestroy. Older history loads through the list's
 * pull-to-refresh, which calls refresh.
 */
package com.um.ushow.im.msg;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.RoomInfo;
import com.um.ushow.data.RoomState;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DialogItem;
import com.um.ushow.dialog.ListDialog2;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.im.ChatMessageManager;
import com.um.ushow.im.ChatMsgManager;
import com.um.ushow.im.NotificationHelper;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMsgActivity extends BaseActivity implements ActionCallback, MsgRefreshListener {
	protected static final String IMAGE_DIR = AppConfig.imageDir;
	
	protected UShowApp app = UShowApp.getInstance();
	
	protected ChatInputView inputView;
	protected ChatMsgListView listView;
	protected ChatMsgAdapter adapter;
	
	protected ArrayList messages = new ArrayList();
	protected Handler handler = new Handler();
	/**
	 * Path of the last created image file; the camera result reads it, so it must keep its value
	 * between createImagePath and onActivityResult.
	 */
	protected String imagePath;
	
	ImageWorker faceManager = ImageWorker.getInstance();
	UserInfo chatUser;
	/**
	 * When true, addTimeStampIfNeeded checks for a stamp even while the list is still empty.
	 */
	boolean hasMoreHistory = false;
	
	/**
	 * Does nothing for a null user. NEW_TASK lets callers start it from a context that is not an
	 * activity.
	 */
	public static void start(Context context, UserInfo chatUser) {
		if (chatUser!=null) {
			Intent intent = new Intent(context, ChatMsgActivity.class);
			intent.putExtra("chat_user", chatUser);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatmsg);
		
		NotificationHelper.getInstance().cancelNotification(this);
		
		initViews();
		// Registration comes after initViews because incoming events use chatUser, messages and
		// the adapter, all set up there; startRefresh then loads history through refresh.
		ChatMsgManager.setChatActivity(this);
		listView.startRefresh();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ChatMsgManager.clearChatActivity(this);
	}

	/** True while this screen is in front (ChatMsgManager then counts no unread). */
	public boolean isActive() {
		return isFront;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each return to the screen pushes the current user details to ChatMessageManager again.
		if (chatUser!=null) {
			ChatMessageManager.updateChatUser(chatUser.getUid(), chatUser.getNickname(), chatUser.getHeadUrl(), chatUser.getAttentionState());
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		chatUser = getIntent().getParcelableExtra("chat_user");
		if (chatUser!=null) {
			// 首次聊天，显示提示.
			if (!ChatMessageManager.updateChatUser(chatUser.getUid(), chatUser.getNickname(), chatUser.getHeadUrl(), chatUser.getAttentionState())) {
				if (chatUser.getAttentionState()==3) {
					RoomInfo timeTip = new RoomInfo();
					timeTip.setCover(getString(R.string.first_chat_tip));
					timeTip.setLevel(100);
					messages.add(timeTip);
				}
			}
			
			titleView.setText(chatUser.getNickname());
		}
		
		// 右上角更多菜单按钮.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.chat_more_btn);
		rightButton.setText("");
		rightButton.setPadding(0, 0, 0, 0);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rightButton.getLayoutParams();
		params.setMargins(0, 0, AppUtil.dp2px(this, 10.0f), 0);
		params.width = AppUtil.dp2px(this, 24.0f);
		params.height = params.width;
		
		inputView = (ChatInputView) findViewById(R.id.input_view);
		inputView.setExtraClickListener(this);
		inputView.setInputLayoutListener(this);
		
		listView = (ChatMsgListView) findViewById(R.id.list_view);
		listView.setPullEnabled(true);
		listView.setRefreshListener(this);
		
		adapter = new ChatMsgAdapter(this, messages);
		listView.setAdapter(adapter);
		listView.setRecyclerListener(new ChatListRecycleListener(this));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While the input bar is expanded, a touch going down above it closes both panels and the
		// keyboard and is consumed, so the list under it gets no event; touches on the bar pass
		// through.
		if (event.getAction() == MotionEvent.ACTION_DOWN && inputView.isInputExpanded()) {
			// The touch y is shifted by the visible top so it can be compared with the bar's top.
			int y = (int) event.getY() - UShowHelper.getVisibleTop(this);
		
			if (y < inputView.getTop()) {
				inputView.hideExtendView();
				inputView.hideFaceView();
				inputView.hideSoftInput();
				return true;
			} else {
				return super.dispatchTouchEvent(event);
			}
		} else {
			return super.dispatchTouchEvent(event);
		}
		
	}
	
	public String createImagePath() {
		// Each call builds a new name from the current time in milliseconds and overwrites
		// imagePath.
		imagePath = new StringBuilder(String.valueOf(IMAGE_DIR)).append("/").append(System.currentTimeMillis()).append(".jpg").toString();
		return imagePath;
	}
	
	RoomInfo createTimeSeparator(long currentTime, long lastTime) {
		RoomInfo timeTip = null;
		// Times are in seconds (senders divide millis by 1000), so the gap is five minutes.
		// Current 1000 and last 650 give 350 and a stamp; last 900 gives 100 and null.
		if (currentTime - lastTime > 300) {
			timeTip = new RoomInfo();
			timeTip.setStartTime(currentTime);
			timeTip.setLevel(101);
		}
		return timeTip;
	}
	
	protected void addTimeStampIfNeeded(RoomInfo msg) {
		// With an empty list and no more history, the first message gets no stamp.
		if (messages.size()>0 || hasMoreHistory) {
			// Stays 0 when no real message exists, so any positive time then makes a stamp.
			long previousTime = 0;
			// time of the newest real message; levels from 100 up are tips and time stamps
			for (int i = messages.size()-1; i >= 0; i--) {
				RoomInfo lastMsg = (RoomInfo) messages.get(i);
				if (lastMsg.getLevel() < 100) {
					previousTime = lastMsg.getStartTime();
					break;
				}
			}
			
			RoomInfo timeStamp = createTimeSeparator(msg.getStartTime(), previousTime);
			if (timeStamp!=null) {
				messages.add(timeStamp);
			}
		} 
		
	}
	
	/**
	 * Walks a loaded page from newest to oldest, with startTime as the time of the entry that
	 * follows the page. Each gap over 300 seconds puts a stamp, carrying the newer time, right
	 * after the older message. Inserting at i+1 leaves indices below i unchanged for the rest of
	 * the loop. Example: startTime 2000 and times [100, 1000] become [100, stamp 1000, 1000, stamp
	 * 2000]. The messages parameter hides the field.
	 */
	void insertTimeSeparators(List messages, long startTime) {
		long messageStartTime = startTime;
		for (int i = messages.size() - 1; i >= 0; i--) {
			RoomInfo msg = (RoomInfo) messages.get(i);
			
			// Types 12 and 14 are rewritten to 13 and saved through updateMessage.
			if (msg.getType()==12 || msg.getType()==14) {
				msg.setType(13);
				updateMessage(msg);
			}
			
			RoomInfo timeStamp = createTimeSeparator(messageStartTime, msg.getStartTime());
			if (timeStamp!=null) {
				messages.add(i+1, timeStamp);
			}
			
			messageStartTime = msg.getStartTime();
		}
	}
	
	protected void uploadMessage(final RoomInfo msg) {
		// Only level 2 entries are uploaded; their avatar field holds the local file path.
		if (msg.getLevel()==2) {
			// A negative return from the uploader sets type 13 at once; otherwise the message gets
			// type 14 unless it already has type 12. Results come back through UploadCallback.
			if (app.getImageUploader().upload(msg.getAvatar(), new UploadCallback(this, msg), 0) < 0) {
				msg.setType(13);
				adapter.notifyDataSetChanged();
			} else if (msg.getType() != 12) {
				msg.setType(14);
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	protected void addMessage(RoomInfo msg) {
		// Both methods store through ChatMsgManager first and show whatever it returns;
		// appendMessage drops a null result.
		appendMessage(ChatMsgManager.saveP2pMsg(chatUser, msg));
	}
	
	protected void addMessageAfter(RoomInfo msg) {
		appendMessage(ChatMsgManager.storeP2pMsg(chatUser, msg));
	}
	
	protected void appendMessage(RoomInfo msg) {
		if (msg!=null) {
			// An entry equal to one already listed is not added twice; the list is only redrawn. A
			// new entry gets its time stamp first, so the stamp sits above it.
			if (!messages.contains(msg)) {
				addTimeStampIfNeeded(msg);
				this.messages.add(msg);
				scrollToBottom();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	protected void removeMessageFromList(RoomInfo msg) {
		// msg must be in the list. A time stamp directly above it is removed too, so the stamp is
		// not left behind.
		int index = messages.indexOf(msg);
		
		messages.remove(index);
		index--;
		// also drop the time stamp right before the removed message
		if (index>=0 && ((RoomInfo)messages.get(index)).getLevel() == 101) {
			messages.remove(index);
		}
	}
	
	protected void scrollToBottom() {
		// The scroll work is posted to the handler and runs after this call returns.
		handler.post(new ChatListRefresher(this));
	}
	
	public int getChatType() {
		// Also used as the gender field of outgoing messages.
		return chatUser==null ? RoomState.STATE_NONE : chatUser.getAttentionState();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 5002 is the camera request: a good result sends the file at imagePath, and any other
		// result, cancel included, shows the storage error toast.
		if (requestCode==5002) {
			if (resultCode==RESULT_OK) {
				sendImage(imagePath);
			} else {
				UShowHelper.showToast(getString(R.string.sdcard_error_tip), Toast.LENGTH_LONG);
			}
		} else if (requestCode==5003) {
			if (resultCode == RESULT_OK) {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				
				String photoPath = cursor.getString(column_index);
				createImagePath();
				if (FileUtil.copyFile(photoPath, imagePath, true)) {
					sendImage(imagePath);
				} else {
					UShowHelper.showToast(getString(R.string.sdcard_error_tip), Toast.LENGTH_LONG);
				}
			}
		}
	}
	
	protected void sendImage(String path) {
		File imageFile = new File(path);
		// A missing file sends nothing.
		if (imageFile.exists()) {
			RoomInfo msg = new RoomInfo();
			
			msg.setLevel(2);
			// Seconds, to match the 300 second gap in createTimeSeparator.
			msg.setStartTime(System.currentTimeMillis() / 1000);
			msg.setOwnerId(app.getUid());
			msg.setRoomName(app.getUserInfo().getNickname());
			msg.setNotice(app.getUserInfo().getHeadUrl());
			msg.setAvatar(path);
			msg.setType(14);
			msg.setGender(getChatType());
			
			// Stored and shown before the upload starts, so the message appears with type 14
			// straight away.
			addMessageAfter(msg);
			uploadMessage(msg);
		}
	}
	
	protected void deleteMessage(RoomInfo msg) {
		// The list changes only when storage reports that the delete worked.
		if (ChatMsgManager.deleteP2pMsg(chatUser, msg)) {
			removeMessageFromList(msg);
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void clearMessages() {
		ChatMsgManager.deleteP2pMsg(chatUser, null);
		// The in-memory list is cleared whatever the storage call returned.
		messages.clear();
		adapter.notifyDataSetChanged();
	}
	
	protected RoomInfo getMessageById(long id) {
		return ChatMsgManager.getP2pMsg(chatUser, id);
	}
	
	protected List getMessagesBefore(long timeStamp) {
		return ChatMsgManager.listP2pMsgsBefore(chatUser, timeStamp);
	}
	
	protected List getAllMessages() {
		return ChatMsgManager.listP2pMsgs(chatUser);
	}
	
	protected void updateMessage(RoomInfo msg) {
		ChatMsgManager.updateP2pMsg(chatUser, msg);
		adapter.notifyDataSetChanged();
	}
	
	protected void openImagePager(RoomInfo msg) {
		// Every stored message becomes a PhotoNode. position is the index of the last one whose
		// room id matches msg, or 0 if none does.
		List msgList = getAllMessages();
		
		ArrayList imageInfoList = new ArrayList();
		int position = 0;
		for (int i = 0; i < msgList.size(); i++) {
			RoomInfo item = (RoomInfo) msgList.get(i);
			if (item.getRoomId() == msg.getRoomId()) {
				position = i;
			}
			
			imageInfoList.add(new PhotoNode(item.getRoomId(), item.getTag(), item.getTitle(), item.getAvatar()));
		}
		
		ChatImagePagerActivity.start(this, imageInfoList, position, 0);
	}
	
	@Override
	public void refresh() {
		// History loads 200 ms after the pull, through HistoryLoader on the handler.
		handler.postDelayed(new HistoryLoader(this), 200);
	}
	
	protected void openPersonHome(long userId, String nickname) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUid(userId);
		userInfo.setNickname(nickname);
		
		PersonHomeActivity.startWithFlag(this, userInfo, 1);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open panel; it leaves the screen only when no panel is open.
		if (!inputView.dismissPanels()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
			
		// ChatMenuListener handles menu item ids 1 and 2.
		case R.id.right_menu: {
			final DialogItem[] menuItems = new DialogItem[] {
					new DialogItem(1, getString(R.string.look_feed)),
					new DialogItem(2, getString(R.string.clear_chat_allmsg))
			};
			
			new ListDialog2(this, chatUser.getNickname(), menuItems, new ChatMenuListener(this)).show();
			break;
		}
			
		case R.id.send_btn:
			// The field is read and cleared before the message is built.
			String inputText = inputView.getText();
			inputView.setText("");
			
			RoomInfo message = new RoomInfo();
			message.setLevel(1);
			message.setCover(inputText);
			message.setStartTime(System.currentTimeMillis() / 1000);
			message.setOwnerId(app.getUid());
			message.setRoomName(app.getUserInfo().getNickname());
			message.setNotice(app.getUserInfo().getHeadUrl());
			message.setGender(getChatType());
			
			addMessage(message);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(HttpResponse2 httpResp, int request) {
		super.onResponse(httpResp, request);
		
		// A failure shows the server's description, or a generic string when that is empty.
		if (!httpResp.isSuccess()) {
			String errMsg = httpResp.resultDesc;
			String msg = TextUtils.isEmpty(errMsg) ? getString(R.string.login_failed) : errMsg;
			UShowHelper.showToast(msg, Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onStatus(int request, String url, int errorCode) {
		super.onStatus(request, url, errorCode);
		
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onRefresh() {
		// Called by the input bar after a layout change while it is expanded, so the newest
		// messages stay in view.
		scrollToBottom();
	}
	
	public boolean onMessageEvent(int type, long userId, int newGender, boolean selfIsReceiver, Object data) {
		// Events for other users, or where this user is the receiver, are left unhandled and
		// return false.
		if (selfIsReceiver || userId != chatUser.getUid()) {
			return false;
		}
		
		if (chatUser.getAttentionState()!=newGender) {
			chatUser.setAttentionState(newGender);
		}
		
		RoomInfo message = (RoomInfo) data;
		// 1: new message received, 5: existing message updated
		if (type == 1) {
			// A new incoming message is appended without a time stamp check.
			messages.add(message);
			adapter.notifyDataSetChanged();
			scrollToBottom();
		} else if (type == 5) {
			// Searches newest first and copies the changed fields into the first entry with the
			// same room id. Nothing changes if none matches, yet true is still returned.
			for (int i = messages.size()-1; i>=0; i--) {
				RoomInfo item = (RoomInfo) messages.get(i);
				if (item.getRoomId() ==  message.getRoomId()) {
					item.setType(message.getType());
					item.setVipLevel(message.getVipLevel());
					item.setLabelText(message.getLabelText());
					item.setGender(newGender);
					
					adapter.notifyDataSetChanged();
					
					break;
				}
			}
			
		}
		return true;
	}
}
