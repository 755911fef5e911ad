/*
 * Handles broadcasts for the chat room screen and turns them into actions on the ChatRoomActivity
 * it was built with. Screen-off and close-system-dialogs broadcasts call the activity's onReady. A
 * member-click broadcast carries a RoomMember and an event id that selects profile, follow, chat,
 * gift, ban or kick. Two more actions show a login tip or a gift result prompt. Every member
 * action is refused with a toast when the member's type is 2.
 */
package com.um.ushow.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomMember;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.TipDialog2;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class EventNotify extends BroadcastReceiver {

	final ChatRoomActivity activity;

	public EventNotify(ChatRoomActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			this.activity.onReady();
			return;
		}

		// 成员点击事件
		else if (action.equals("roommember_click_event")) {

			RoomMember member = (RoomMember) intent.getSerializableExtra("member_key");
			int id = intent.getIntExtra("event_id", -1);

			// A click broadcast without a member is ignored; an unknown event id falls through to
			// default and does nothing.
			if (member == null)
				return;

			int mode;
			// The statistics mode is 2 only when the activity's chatMode is 2; any other chat mode
			// reports 1.
			if (this.activity.chatMode == 2) {
				mode = 2;
			} else {
				mode = 1;
			}

			switch (id) {

			case 1:

				if (member.mUserType == 2) {
					UShowHelper.showToast(activity.getString(R.string.cannotviewinfo), 2000);
					return;
				}

				StatisticsReporter.logEvent13(mode); // 个人资料

				// Opens the member's profile page with the userId, vistor false and flag 1 extras.
				Intent intent1 = new Intent(this.activity, PersonHomeActivity.class);
				intent1.putExtra("userId", member.mUserId);
				intent1.putExtra("vistor", false);
				intent1.putExtra("flag", 1);

				this.activity.startActivity(intent1);
				break;
			case 2:// 关注/取消关注

                if (member.mUserType == 2) {
                    UShowHelper.showToast(context.getString(R.string.cannotbeatt), 2000);
                    return;
                }

				activity.attentionUser(member.mUserId);

				break;
			case 3:// 聊天

				if (member.mUserType == 2) {
					UShowHelper.showToast(context.getString(R.string.cannotbetalk), 2000);
					return;
				}

				StatisticsReporter.logEvent14(mode);

				// Chat mode is reset to 0 before the member is added, named as the target and the
				// panel opened.
				activity.setChatMode(0);
				this.activity.addOnlineMember(member);
				this.activity.setTargetName(member.mNickName);
				this.activity.togglePanel(true);

				break;
			case 4:// 送礼物

                 if(member.mUserType == 2)
                 {
                	 UShowHelper.showToast(context.getString(R.string.cannotsendgift), 2000);
                	 return;
                 }
				
				StatisticsReporter.logEvent15(mode);

				activity.setChatMode(0);
                activity.setChatTargetMember(member);
				this.activity.showGiftWindow();
				break;
			case 5:// 禁言
				if (member.mUserType == 2) {
					UShowHelper.showToast(context.getString(R.string.cannotbeban), 2000);
					return;
				}

				StatisticsReporter.logEvent16(mode);

				this.activity.setChatMode(0);

				// When the tip dialog helper returns true, it has handled the event and the action
				// stops here; kick below uses the same check.
				boolean consume = UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip1, 0);

				if (consume)
					return;

				// The room host cannot be banned; instead, a notice is sent through the public
				// chat view when that view exists.
				if (activity.roomInfo.hostId == member.mUserId) {
					if (activity.publicChatView != null)
						activity.publicChatView.sendMsg(context.getString(R.string.cannotbanhost), null, null);
					return;
				}

				try {
					// Failures of the room request are printed and otherwise ignored, so no
					// message reaches the user; kick below works the same way.
					UShowApp.getInstance().getRoomClient().sendRoomOperation(member.mUserId, 300L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:// 踢人
				if (member.mUserType == 2) {
					UShowHelper.showToast(context.getString(R.string.cannotbekick), 2000);
					return;
				}

				StatisticsReporter.logEvent17(mode);

				this.activity.setChatMode(0);

				consume = UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip1, 0);

				if (consume)
					return;

				if (activity.roomInfo.hostId == member.mUserId) {
					if (activity.publicChatView != null)
						activity.publicChatView.sendMsg(context.getString(R.string.cannotkickhost), null, null);
					return;
				}

				try {
					UShowApp.getInstance().getRoomClient().sendRoomKick(member.mUserId, 3600L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}

		else if (action.equals("SKIP_TO_LOGIN")) {
			new TipDialog2(this.activity, this.activity.getString(R.string.visitor_dialog_tip2), 0).show();
			return;
		} else if (action.equals("GIFT_SUBMIT_EVENT")) {

			String result = intent.getStringExtra("msg");
			// The gift result prompt appears only when the broadcast carries a msg extra.
			if (result != null)
				new PromptDialog(this.activity, result, false).show();
		}

	}
}
