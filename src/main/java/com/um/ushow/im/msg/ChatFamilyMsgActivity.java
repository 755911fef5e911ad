/*
 * Family group chat screen built on ChatMsgActivity. It reads the chatted family from the launch
 * intent and stores and lists that family's messages through ChatMsgManager. It refreshes the
 * matching session entry in ChatMessageManager on entry and on each resume. Live message events
 * are filtered by the family's timestamp, which serves as the session id. Only members of the same
 * family as the logged-in user may send or see the full menu. Request codes 101 to 103 turn
 * replies into toasts and settings changes.
 */
package com.um.ushow.im.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.data.Family;
import com.um.ushow.data.RoomInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DialogItem;
import com.um.ushow.dialog.ListDialog2;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.im.ChatMessageManager;
import com.um.ushow.im.ChatMsgManager;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

/**家族聊天*/
public class ChatFamilyMsgActivity extends ChatMsgActivity implements ImageLoadCallback{
	
	/**
	 * Read in onCreate from the logged-in user; when it is null, isFamilyMember is false.
	 */
	private Family myFamily;/*我的家族*/
	Family family;/*被聊的家族*/
	private ImageWorker imageLoader;
	/** The request the menus started (FamilyChatMenuListener, FamilyMemberMenuListener). */
	Integer pendingTask;
	
	/**
	 * Does nothing for a null family. FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as
	 * the application, start this screen.
	 */
	public static void start(Context context, Family family){
		if (family == null){
			return;
		}
		Intent intent = new Intent(context, ChatFamilyMsgActivity.class);
		intent.putExtra("chat_family", family);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected RoomInfo getMessageById(long id) {
		return ChatMsgManager.getFamilyMsg(family, id);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		// family is assigned only here, and later code uses it without null checks, so the intent
		// must carry a family under this key.
		family = getIntent().getParcelableExtra("chat_family");
		//更新聊天会话列表中对应的家族聊天会话的信息
		ChatMessageManager.saveFamilyMessage(family.getTimestamp(), family.getName(), family.getPosterUrl(), family.getBadgeUrl());
		titleView.setText(family.getName());
	}

	@Override
	public void onStatus(int cmd, String errmsg, int errcode) {
		// Shows failure toasts for the same three request codes that onResponse handles. Any other
		// code goes to the base class.
		if (101 == errcode){
			UShowHelper.showToast(getString(R.string.room_followerror), Toast.LENGTH_LONG);
		} else if (102 == errcode){
			UShowHelper.showToast(getString(R.string.family_chat_tip_disable_failed), Toast.LENGTH_LONG);
		} else if (103 == errcode){
			UShowHelper.showToast(getString(R.string.family_chat_tip_enable_failed), Toast.LENGTH_LONG);
		} else {
			super.onStatus(cmd, errmsg, errcode);
		}
	}
	
	@Override
	protected void openPersonHome(long uid, String nickname){
		// Tapping yourself opens your own home page with flag 1. Anyone else gets a three-entry
		// menu, and FamilyMemberMenuListener acts on its ids 1 to 3 with this uid and nickname.
		if (uid == app.getUid()){
			UserInfo user = new UserInfo();
			user.setUid(uid);
			user.setNickname(nickname);
			PersonHomeActivity.startWithFlag(this, user, 1);
		} else {//弹出菜单列表
			DialogItem[] items = new DialogItem[3];
			items[0] = new DialogItem(1, getString(R.string.look_feed));
			items[1] = new DialogItem(2, getString(R.string.chat_to_it));
			items[2] = new DialogItem(3, getString(R.string.add_attention));
			FamilyMemberMenuListener listener = new FamilyMemberMenuListener(this, uid, nickname);
			ListDialog2 dialog = new ListDialog2(this, nickname, items, listener);
			dialog.show();
		}
	}

	@Override
	public void onImageLoaded(BitmapDrawable bitmap, Object attach) {
		if (bitmap != null && attach!=null){
			View v = (View)attach;
			int viewId = v.getId();
			// Only the badge loaded for the title view is handled here.
			if (R.id.title == viewId){
				Bitmap bmp = bitmap.getBitmap();
				int h = getResources().getDimensionPixelSize(R.dimen.family_badge_height);
				// Keeps the aspect ratio at the fixed badge height, multiplying before dividing so
				// integer division loses less. For example, a 120x60 bitmap at height 40 px gives
				// width 40*120/60 = 80.
				int w = h * bmp.getWidth()/bmp.getHeight();
				BitmapDrawable d = new BitmapDrawable(getResources(), BitmapUtil.resize(bmp, w, h));
				d.setBounds(0, 0, w, h);
				titleView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				titleView.setCompoundDrawablePadding(5);
			}
		}
	}
	
	@Override
	protected void addMessage(RoomInfo room){
		// Appends the copy returned by the store. addMessageAfter differs: it stores the message
		// and appends the given object itself.
		RoomInfo msg = ChatMsgManager.saveFamilyMsg(family, room);
		appendMessage(msg);
	}
	
	/**
	 * Each request code checks isSuccess and toasts either the success text or the server message.
	 */
	@Override
	public void onResponse(HttpResponse2 rsp, int requestCode) {
		if (101 == requestCode){//关注家族成员
			if (rsp.isSuccess()){
				UShowHelper.showToast(getString(R.string.attention_succ), Toast.LENGTH_LONG);
			} else {
				UShowHelper.showToast(rsp.resultDesc, Toast.LENGTH_LONG);
			}
		} else if (102 == requestCode){//屏蔽家族聊天
			if (rsp.isSuccess()){
				UShowHelper.showToast(getString(R.string.family_chat_tip_disable_success), Toast.LENGTH_LONG);
				UShowApp.getInstance().getSettings().setFamilyChatTipEnabled(false);
				// Result code 3 here, and 2 in the enable branch, is reported to the launching
				// activity when it started this screen for a result.
				setResult(3);
			} else {
				UShowHelper.showToast(rsp.resultDesc, Toast.LENGTH_LONG);
			}
		} else if (103 == requestCode){//开启家族聊天
			if (rsp.isSuccess()){
				UShowHelper.showToast(getString(R.string.family_chat_tip_enable_success), Toast.LENGTH_LONG);
				UShowApp.getInstance().getSettings().setFamilyChatTipEnabled(true);
				setResult(2);
			} else {
				UShowHelper.showToast(rsp.resultDesc, Toast.LENGTH_LONG);
			}
		} else {
			super.onResponse(rsp, requestCode);
		}
	}

	@Override
	public boolean onMessageEvent(int what, long sessionId, int msgid, boolean rslt, Object arg) {
		// Only successful events for this family's session are consumed. True is returned for them
		// even when what matches none of the branches below.
		if (!rslt || sessionId != family.getTimestamp()){
			return false;
		}
		// what 2 appends one message, 3 appends a list, and 4 copies type, VIP level and label
		// onto the newest message with the same getRoomId.
		if (2 == what){
			RoomInfo roomMessage = (RoomInfo)arg;
			messages.add(roomMessage);
			adapter.notifyDataSetChanged();
			scrollToBottom();
		} else if (4 == what){
			RoomInfo roomMessage = (RoomInfo)arg;
			for (int i = messages.size()-1; i>=0; i--){
				RoomInfo message = (RoomInfo)messages.get(i);
				if (message.getRoomId() == roomMessage.getRoomId()){
					message.setType(roomMessage.getType());
					message.setVipLevel(roomMessage.getVipLevel());
					message.setLabelText(roomMessage.getLabelText());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (3 == what){
			@SuppressWarnings("unchecked")
			ArrayList<RoomInfo> newMessages = (ArrayList<RoomInfo>)arg;
			messages.addAll(newMessages);
			adapter.notifyDataSetChanged();
			scrollToBottom();
		}
		return true;
	}
	
	@Override
	protected List getMessagesBefore(long firstMsgId) {
		return ChatMsgManager.listFamilyMsgsBefore(family, firstMsgId);
	}
	
	@Override
	protected void addMessageAfter(RoomInfo message) {
		ChatMsgManager.storeFamilyMsg(family, message);
		appendMessage(message);
	}
	
	public boolean isFamilyMember(){
		// Membership means the user's family and the chatted family have the same timestamp; a
		// null on either side gives false.
		return family != null && myFamily != null && myFamily.getTimestamp() == family.getTimestamp();
	}
	
	@Override
	protected List getAllMessages() {
		return ChatMsgManager.listFamilyMsgs(family);
	}
	
	@Override
	protected void updateMessage(RoomInfo message) {
		ChatMsgManager.updateFamilyMsg(family, message);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void deleteMessage(RoomInfo message) {
		boolean deleted = ChatMsgManager.deleteFamilyMsg(family, message);
		// The list changes only if the store reports the deletion, whereas clearMessages empties
		// it unconditionally.
		if (deleted){
			removeMessageFromList(message);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void clearMessages() {
		ChatMsgManager.deleteFamilyMsg(family, null);
		messages.clear();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_menu:
			DialogItem[] items = null;
			// Members get four entries, the last toggling the chat tip with a label chosen from
			// the current setting. Non-members get only the clear entry, with the same id 2, so
			// FamilyChatMenuListener treats both alike.
			if (isFamilyMember()){
				items = new DialogItem[4];
				items[0] = new DialogItem(1, getString(R.string.look_family_feed));
				items[1] = new DialogItem(2, getString(R.string.clear_chat_allmsg));
				items[2] = new DialogItem(3, getString(R.string.set_msg_sound));
				if (!UShowApp.getInstance().getSettings().isFamilyChatTipEnabled()){
					items[3] = new DialogItem(4, getString(R.string.family_chat_tip_enable));
				} else {
					items[3] = new DialogItem(4, getString(R.string.family_chat_tip_disable));
				}
			} else {
				items = new DialogItem[1];
				items[0] = new DialogItem(2, getString(R.string.clear_chat_allmsg));
			}
			FamilyChatMenuListener listener = new FamilyChatMenuListener(this);
			new ListDialog2(this, getString(R.string.family_name)+family.getName(), items, listener).show();
			break;
		case R.id.send_btn:
		case R.id.face_btn:
		case R.id.extend_btn:
			// Non-members cannot compose, so the keyboard and the face and extension panels are
			// closed before the toast and none stays open.
			if (!isFamilyMember()){
				inputView.hideSoftInput();
				inputView.hideFaceView();
				inputView.hideExtendView();
				UShowHelper.showToast(getString(R.string.notfamily_member_tip), Toast.LENGTH_LONG);
			} else {
				super.onClick(v);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myFamily = app.getUserInfo().getFamily();
		//init image loader
		imageLoader = new ImageWorker(this, null, true);
		imageLoader.setLoadCallback(this);
		// titleView is passed as the attachment, which is how onImageLoaded recognises the badge
		// by the title id.
		imageLoader.loadImageAsync(family.getBadgeUrl(), titleView);
		
		//首次进入时提示家族聊天设置
		int count = GuideManager.getFamilyChatEnter(this);
		// The tip appears only while the stored count is below 1. The count is incremented after
		// every entry, so only the first entry shows it: 0 shows the tip and then becomes 1.
		if (count < 1){
			final PromptDialog dialog = new PromptDialog(this, getString(R.string.family_chat_enter_tip), true);
			dialog.setButtonTexts(getString(R.string.go_set), getString(R.string.i_know));
			dialog.setLeftListener(new MsgRemindClickListener(this));
			dialog.show();
		}
		GuideManager.incrementFamilyChatEnter(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//更新聊天会话列表中对应的家族聊天会话的信息
		ChatMessageManager.saveFamilyMessage(family.getTimestamp(), family.getName(), family.getPosterUrl(), family.getBadgeUrl());
	}
	
}
