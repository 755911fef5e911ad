/*
 * Shows a live room's mic queue in a full-window dialog and drives the local user's mic actions as
 * well as privileged actions on other users' entries. Two collections are shared by every handler:
 * playList holds entries that are on a mic slot, and queueList holds queued and on-mic entries
 * ordered by MicQueueComparator. Room-client acks and notifications (the onRoom... methods) change
 * these collections, then call refreshView, which picks the visible panel and the left and right
 * buttons. Button taps and menu choices send room-client commands behind a progress dialog, and
 * the matching acks dismiss that dialog. Both the constructor and show() run initData, so room
 * info and role flags are read again each time the dialog opens.
 */
package com.um.ushow.room;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.data.MPListInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DialogItem;
import com.um.ushow.dialog.ListDialog2;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.UppmsInfo;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.tcppacket.RoomGetMPListAckPacket;
import com.um.ushow.tcppacket.RoomMicListChangePacket;
import com.um.ushow.tcppacket.RoomMicQueueAckPacket;
import com.um.ushow.tcppacket.RoomMicSwitchNtfPacket;
import com.um.ushow.tcppacket.RoomPlayListChangePacket;
import com.um.ushow.tcppacket.RoomPlayListSwitchPacket;
import com.um.ushow.tcppacket.RoomPlayNtfPacket;
import com.um.ushow.tcppacket.RoomPlayQueueAckPacket;
import com.um.ushow.tcppacket.RoomStatRefreshNtfPacket;
import com.um.ushow.tcppacket.RoomStatusRefreshAckPacket;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.DrawableLeftCenterTextView;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * One object serves as three listeners: the ListDialog2 menu reports its choice through
 * onClick(DialogInterface, int), the buttons report through onClick(View), and the queue ListView
 * reports through onItemClick.
 */
public class MicPopupWindow extends Dialog implements DialogInterface.OnClickListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	// play list
	private ArrayList playList;

	// queue list
	TreeSet queueList;

	/**
	 * Created with this window as an argument. notifyDataSetChanged is called on it after
	 * queueList or the role flags change.
	 */
	private MicQueueAdapter queueAdapter;

	// up_mic power
	int upPower = 2;

	// mic flags
	private int micFlags;

	/**
	 * Set by onItemClick and read by the menu handler and confirmSwitchMic. It stays null until a
	 * queue row is tapped with permission, and those paths dereference it.
	 */
	MPListInfo selectedMic;

	private TextView tipsText;

	View guideLayout;

	TextView rightMenuText;

	private View contentView;
	ChatRoomActivity chatActivity;
	private LoadingDialog loadingDialog;
	private LiveRoomInfo roomInfo;
	/**
	 * When non-null, requestUpMic sends the chat ack directly instead of making the HTTP request.
	 * Its entries of type 1, 2 and 4 are overwritten from switch and play notifications.
	 */
	ArrayList uppmsInfos;

	private View inviteContainer;
	private InviteView inviteView;

	// mid tips
	private TextView midTipsText;
	// mid buttons
	private DrawableLeftCenterTextView leftButton;
	private DrawableLeftCenterTextView rightButton;

	/**
	 * Makes initData send the room status request only once. reset() clears it so the next
	 * initData sends the request again.
	 */
	private boolean listRequested;
	// my user_id
	long myUserId;

	private ListView queueListView;

	/**
	 * Both flags are derived from the role bits in updateMicFlags. hasMicPermission gates row
	 * taps, and canOpenMic picks the open and close buttons.
	 */
	boolean hasMicPermission;
	private boolean canOpenMic;
	/**
	 * Holds at most one preview dialog at a time; onRoomPlayQueueAck dismisses the old one before
	 * creating a new one.
	 */
	private MicPreviewDialog playQueueDialog;

	/**
	 * The adapter is created before initData runs because initData calls updateMicFlags, which
	 * notifies the adapter.
	 */
	public MicPopupWindow(ChatRoomActivity activity) {
		super(activity, R.style.base_dialog_style);
		this.chatActivity = activity;
		LayoutInflater inflater = (LayoutInflater) chatActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_mic_queue,
				null);
		playList = new ArrayList();
		// TreeSet uses the comparator for both ordering and equality. Two entries that compare as
		// 0 count as one element, so a second add is ignored and remove matches by comparison, not
		// by identity.
		queueList = new TreeSet(new MicQueueComparator(this));

		((TextView) contentView.findViewById(R.id.title)).setText(activity
				.getString(R.string.room_mic_queue));
		contentView.findViewById(R.id.back).setOnClickListener(this);

		guideLayout = (View) contentView
				.findViewById(R.id.mic_guide_layout);
		guideLayout.findViewById(R.id.mic_guide_close_btn)
				.setOnClickListener(this);

		tipsText = (TextView) contentView.findViewById(R.id.tips_tv);
		midTipsText = (TextView) contentView.findViewById(R.id.mid_tips_tv);

		rightMenuText = (TextView) contentView
				.findViewById(R.id.right_menu);

		leftButton = (DrawableLeftCenterTextView) contentView
				.findViewById(R.id.mic_left_btn);
		leftButton.setOnClickListener(this);

		rightButton = (DrawableLeftCenterTextView) contentView
				.findViewById(R.id.mic_right_btn);
		rightButton.setOnClickListener(this);

		inviteContainer = contentView.findViewById(R.id.invite_view);
		inviteView = (InviteView) contentView
				.findViewById(R.id.mic_invite_view);

		queueListView = (ListView) contentView
				.findViewById(R.id.mic_queue_lv);

		queueAdapter = new MicQueueAdapter(this, activity);
		queueListView.setAdapter(queueAdapter);
		queueListView.setOnItemClickListener(this);

		// Runs last because it reads every view found above and the adapter.
		initData();
	}

	/**
	 * Re-runnable: show() calls it again, so every assignment here must be safe to repeat.
	 */
	private void initData() {
		myUserId = UShowApp.getInstance().getUid();
		roomInfo = chatActivity.getRoomInfo();
		tipsText.setText(roomInfo.gameUrl);

		updateMicFlags();

		// The room score is passed only when fansCount is 3; otherwise 0 is passed.
		inviteView.setup(chatActivity, roomInfo.shareInfos, roomInfo.hostId,
				roomInfo.fansCount == 3 ? roomInfo.score : 0,
				roomInfo.shareTitle);
		// upPower takes the highest of bits 4, 2 and 1 in the login code. For example, code 6
		// gives 4, code 3 gives 2, and code 8 gives 0, which makes requestUpMic show a toast
		// instead of sending.
		int fansFlags = chatActivity.getLoginCode();
		if ((fansFlags & 4) == 4) {
			upPower = 4;
		} else if ((fansFlags & 2) == 2) {
			upPower = 2;
		} else if ((fansFlags & 1) == 1) {
			upPower = 1;
		} else {
			upPower = 0;
		}

		if (!listRequested) {
			listRequested = true;
			try {
				// Exceptions are swallowed, and listRequested stays true either way.
				UShowApp.getInstance().getRoomClient().sendRoomStatus(1, 100, 0);
			} catch (Exception e) {
			}
		}

		refreshView();
	}

	private void onMicItemSelected(MPListInfo micInfo) {
		if (micInfo != null) {
			showMicMenu(micInfo);
		}
	}

	/**
	 * Buttons are updated first. Then exactly one panel is shown: the queue list when queueList is
	 * non-empty, the invite view when the room is live, and otherwise the middle tips.
	 * rightMenuText is hidden only in the empty case and is left as it is otherwise.
	 */
	private void refreshView() {
		updateMyMicButtons();

		if (queueList != null && queueList.size() > 0) {
			setInviteVisible(false);
			setListVisible(true);
			setMidTipsVisible(false);
		} else {
			if (chatActivity.isLive()) {
				setInviteVisible(true);
				setListVisible(false);
				setMidTipsVisible(false);
			} else {
				setInviteVisible(false);
				setListVisible(false);
				setMidTipsVisible(true);
			}

			rightMenuText
					.setVisibility(View.GONE);
		}
	}

	private void setMidTipsVisible(boolean visible) {
		midTipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setInviteVisible(boolean visible) {
		inviteContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The adapter is notified only when the list becomes visible, so hidden data is not redrawn.
	 */
	private void setListVisible(boolean visible) {
		queueListView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			queueAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Slot 0 is shown with the main-mic name and other slots with their number; that label fills
	 * both placeholders of the tips format. If the target slot already holds a play entry, a
	 * confirm dialog is shown and MicSwitchConfirmListener handles the confirmation. Otherwise the
	 * request is sent at once with selectedMic's user id, its sortFlag, 2 and the target slot.
	 * selectedMic must be non-null.
	 */
	private void confirmSwitchMic(final int temPosition) {
		String desPosStr = temPosition + "";
		if (temPosition == 0) {
			desPosStr = chatActivity.getString(R.string.room_mic_main_name);
		}
		MPListInfo desInfo = findPlayByPosition(temPosition);
		String posStr = desPosStr;
		String switchTips = String.format(
				chatActivity.getString(R.string.room_mic_switch_tips),
				posStr, posStr);
		if (desInfo != null) {
			PromptDialog dialog = new PromptDialog(chatActivity,
					switchTips, true);
			dialog.setButtonTexts(
					chatActivity.getString(R.string.Ensure),
					chatActivity.getString(R.string.Cancel));
			dialog.setLeftListener(new MicSwitchConfirmListener(this, temPosition));
			dialog.setRightListener(new MicSwitchCancelListener(this));
			dialog.show();
		} else {
			try {
				showProgress(chatActivity
						.getString(R.string.room_mic_make_uping));
				UShowApp.getInstance().getRoomClient().sendRoomGift(
						selectedMic.userInfo.mUserId, selectedMic.sortFlag,
						2, temPosition);
			} catch (Exception ex) {
			}
		}
	}

	// 98: waiting in queue, 99: not on mic, -1: only in play list
	private int getMyMicStatus() {
		// A queue entry with position 2 yields its sortFlag, which is the slot number. Any other
		// queue entry yields 98. With no queue entry, a play entry yields -1, and otherwise the
		// result is 99.
		MPListInfo queueInfo = findQueueByUserId(myUserId);
		if (queueInfo != null) {
			if (queueInfo.position == 2) {
				return queueInfo.sortFlag;
			} else {
				return 98;
			}
		} else {
			MPListInfo playInfo = findPlayByUserId(myUserId);
			if (playInfo != null) {
				return -1;
			}
		}

		return 99;
	}

	/**
	 * The tag is stored on the button so onClick(View) can dispatch on it. Tag 0 hides the button.
	 * Tag 1 also switches the icon to the open drawable, while tags 2, 3 and 4 change only the
	 * text over the default up icon. Any other tag leaves the previous text.
	 */
	private void updateMicButton(int buttonTag) {
		Drawable dl = chatActivity.getResources().getDrawable(
				R.drawable.btn_mic_up);
		if (buttonTag == 1) {
			leftButton.setText(chatActivity
					.getString(R.string.room_mic_open));
			dl = chatActivity.getResources().getDrawable(
					R.drawable.btn_mic_open);
		} else if (buttonTag == 2) {
			leftButton.setText(chatActivity
					.getString(R.string.room_mic_cancel));
		} else if (buttonTag == 4) {
			leftButton.setText(chatActivity
					.getString(R.string.room_mic_down));
		} else if (buttonTag == 3) {
			leftButton
					.setText(chatActivity.getString(R.string.room_mic_up));
		}
		// A drawable needs bounds before setCompoundDrawables can draw it; here they are its
		// minimum size.
		dl.setBounds(0, 0, dl.getMinimumWidth(), dl.getMinimumHeight());
		leftButton.setCompoundDrawables(dl, null, null, null);
		leftButton.setTag(buttonTag);

		leftButton
				.setVisibility(buttonTag == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only tag 5 changes the text, tag 0 hides the button, and the tag is kept for the click
	 * handler.
	 */
	private void updateRightButton(int buttonTag) {
		if (buttonTag == 5) {
			rightButton.setText(chatActivity
					.getString(R.string.room_mic_close));
		}
		rightButton
				.setVisibility(buttonTag == 0 ? View.GONE : View.VISIBLE);
		rightButton.setTag(buttonTag);
	}

	/**
	 * The right button is reset to hidden first and shown again only for a live room when
	 * canOpenMic is set. While live, status 98 maps to cancel (2) and 99 to up (3). Any slot
	 * number or -1 maps to down (4). When not live, the left button shows open (1) or is hidden.
	 */
	private void updateMyMicButtons() {
		int micStatus = getMyMicStatus();
		updateRightButton(0);
		if (chatActivity.isLive()) {
			if (micStatus == 98) {
				updateMicButton(2);
			} else if (micStatus == 99) {
				updateMicButton(3);
			} else {
				updateMicButton(4);
			}
			if (canOpenMic) {
				updateRightButton(5);
			}
		} else {
			if (canOpenMic) {
				updateMicButton(1);
			} else {
				updateMicButton(0);
			}
		}
	}

	/**
	 * Each id both indexes the menu string array and becomes the DialogItem id. An entry on a mic
	 * drops its own slot from choices 0 to 2 and drops 4; for example, sortFlag 1 gives {0, 2, 3,
	 * 5}. Any sortFlag other than 0 or 1 is treated like 2. An entry not on a mic gets {0, 1, 2,
	 * 4, 5} without 3.
	 */
	private void showMicMenu(MPListInfo info) {
		String choices[] = chatActivity.getResources().getStringArray(
				R.array.room_mic_menu);
		int ids[];
		if (info.position == 2) {
			if (info.sortFlag == 0) {
				ids = new int[] { 1, 2, 3, 5 };
			} else if (info.sortFlag == 1) {
				ids = new int[] { 0, 2, 3, 5 };
			} else {
				ids = new int[] { 0, 1, 3, 5 };
			}
		} else {
			ids = new int[] { 0, 1, 2, 4, 5 };
		}
		DialogItem[] items = new DialogItem[ids.length];
		for (int i = 0; i != ids.length; ++i) {
			items[i] = new DialogItem(ids[i], choices[ids[i]]);
		}
		MPListInfo mPListInfo = info;
		String name = mPListInfo.userInfo.mNickName;
		new ListDialog2(chatActivity, name, items, this).show();
	}

	/**
	 * A single LoadingDialog is reused: later calls only change its message and show it again. The
	 * user can cancel it with back, but not by touching outside.
	 */
	final void showProgress(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(chatActivity, msg);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new MicDismissListener(this));
			loadingDialog.show();
		} else {
			loadingDialog.updateMessage(msg);
			loadingDialog.show();
		}
	}

	final void dismissProgress() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/**
	 * With no power, a toast is shown; the family tip is used when fansCount is 3. Otherwise a
	 * progress dialog is shown, and the request goes out either as a direct chat ack carrying
	 * upPower or as an HTTP request whose result goes to UpMicResultListener.
	 */
	final void requestUpMic() {
		try {
			if (upPower == 0) {
				int tipId = (roomInfo.fansCount == 3 ? R.string.room_mic_up_family_power_tips
						: R.string.room_mic_up_power_tips);
				UShowHelper.showToast(chatActivity.getString(tipId), 2000);
			} else {
				showProgress(chatActivity
						.getString(R.string.room_mic_uping));
				if (uppmsInfos != null) {
					UShowApp.getInstance().getRoomClient().sendChatAck(1,
							upPower);
				} else {
					UShowApp.getInstance().getRequestManager().requestUpPms(
							new UpMicResultListener(this), 1, myUserId, roomInfo.hostId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns 1 when it has shown the no-headset dialog, so the caller stops. Returns 0 to
	 * continue, which is also the result whenever AppConfig.skipHeadsetCheck is set.
	 */
	private int checkHeadset() {
		if (AppConfig.skipHeadsetCheck) {
			return 0;
		}
		AudioManager am = (AudioManager) chatActivity
				.getSystemService(Context.AUDIO_SERVICE);
		boolean isHeadsetOn = am.isWiredHeadsetOn();
		if (!isHeadsetOn) {
			PromptDialog dialog = new PromptDialog(chatActivity,
					chatActivity.getString(R.string.room_mic_no_headset),
					false);
			dialog.setButtonTexts(chatActivity.getString(R.string.ok), "");
			dialog.setLeftListener(new HeadsetAlertListener(this, dialog));
			dialog.show();
			return 1;
		}

		return 0;
	}

	/**
	 * When the global micBind is 0, the check passes with 0. Otherwise the result of
	 * checkPhoneBound is returned, and the caller treats 1 as stop.
	 */
	private int checkBindPhone() {
		if (UShowApp.getInstance().getGiftState().getGlobalConfig().micBind == 0) {
			return 0;
		} else {
			return UShowHelper.checkPhoneBound(chatActivity, null,
					chatActivity.getString(R.string.room_mic_bindphone),
					new BindPhoneConfirmListener(this),
					new BindPhoneCancelListener(this),
					new BindPhoneNeutralListener(this), true);
		}
	}

	/**
	 * Returns 1 after showing the one-time tips dialog, whose listeners take over from there.
	 * Returns 0 when the settings say the tips should not be shown.
	 */
	private int checkUpTips() {
		if (UShowApp.getInstance().getSettings().shouldShowUpMicTips()) {
			AppUtil.showSecondaryDialog(chatActivity, null,
					chatActivity.getString(R.string.room_mic_up_tips),
					chatActivity.getString(R.string.i_know),
					chatActivity.getString(R.string.cancel),
					new UpTipsConfirmListener(this),
					new UpTipsCancelListener(this), null, true);

			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Matches on sortFlag, the slot number, not on the position field. The scan follows comparator
	 * order and returns the first match, or null.
	 */
	public MPListInfo findQueueByPosition(int position) {
		MPListInfo micInfo = null;
		if (queueList != null && queueList.size() > 0) {
			Iterator it = queueList.iterator();
			while (it.hasNext()) {
				micInfo = (MPListInfo) it.next();
				if (micInfo.sortFlag == position) {
					return micInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Dereferences userInfo on every entry without a null check, so entries must carry a member.
	 */
	public MPListInfo findQueueByUserId(long userId) {
		MPListInfo micInfo = null;
		if (queueList != null && queueList.size() > 0) {
			Iterator it = queueList.iterator();
			while (it.hasNext()) {
				micInfo = (MPListInfo) it.next();
				if (micInfo.userInfo.mUserId == userId) {
					return micInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Clearing listRequested makes the next initData request the status again. dismiss() also
	 * closes the child dialogs and tells the activity.
	 */
	public void reset() {
		listRequested = false;
		if (playList != null) {
			playList.clear();
		}
		if (queueList != null) {
			queueList.clear();
		}

		dismiss();
	}

	public void onMicOpAck(int result, String errMsg) {
		if (result != 0) {
			UShowHelper.showToast(errMsg, 2000);
		}
		dismissProgress();
	}

	/**
	 * The packet is read only on success, where flag 1 shows the up-success toast. The progress
	 * dialog is dismissed in every case.
	 */
	public void onRoomMicQueueAck(int result, String errMsg,
			RoomMicQueueAckPacket p) {
		LogUtil.log("MicPopupWindow", "onRoomMicQueueAck retCode = " + result);
		if (result != 0) {
			UShowHelper.showToast(errMsg, 2000);
		} else {
			if (p.flag == 1) {
				UShowHelper.showToast(
						chatActivity.getString(R.string.room_mic_up_success), 2000);
			}
		}
		dismissProgress();
	}

	/**
	 * A successful refresh with liveStat 1 reports that the mic opened.
	 */
	public void onRoomStatusRefreshAck(int result, String errMsg,
			RoomStatusRefreshAckPacket p) {
		dismissProgress();
		if (result != 0) {
			UShowHelper.showToast(errMsg, 2000);
		} else {
			if (p != null && p.liveStat == 1) {
				UShowHelper.showToast(
						chatActivity.getString(R.string.room_mic_open_success),
						2000);
			}
		}
	}

	/**
	 * For other users, the play entry at this slot is dropped only when it is not enabled; the
	 * local user's play entries are left alone. The queue entry at the slot is removed whichever
	 * user holds it.
	 */
	public void removeMicUser(long userId, int position) {
		MPListInfo micInfo = null;
		if (userId != myUserId) {
			micInfo = findPlayByPosition(position);
			if (micInfo != null && !micInfo.enabled) {
				playList.remove(micInfo);
			}
		}
		micInfo = findQueueByPosition(position);
		if (micInfo != null) {
			queueList.remove(micInfo);
		}
	}

	/**
	 * Any existing entry for the same user is removed first so the user appears once. If the new
	 * entry still compares equal to another user's entry, TreeSet.add leaves the set unchanged.
	 */
	public void addQueueMic(MPListInfo info) {
		LogUtil.log("MicPopupWindow",
				"mQueueListInfo.addQueueMicInfo = " + info.userInfo.mUserId);
		LogUtil.log("MicPopupWindow", "mQueueListInfo.size  = " + queueList.size());
		MPListInfo micInfo = findQueueByUserId(info.userInfo.mUserId);
		if (micInfo != null) {
			LogUtil.log("MicPopupWindow",
					"mQueueListInfo.findQueueMicInfo = " + micInfo.userInfo.mUserId);
			boolean ret = queueList.remove(micInfo);
			LogUtil.log("MicPopupWindow", "mQueueListInfo add ret = " + ret);
		}
		queueList.add(info);
		LogUtil.log("MicPopupWindow",
				"mQueueListInfo.size add = " + queueList.size());
	}

	/**
	 * getType 2 is a full snapshot: both lists are cleared and filled with the same entries, and a
	 * preview starts for every slot. For example, entries on slots 0 and 2 give
	 * switchMicPreview([0, 2]). Any other type only adds to the queue without clearing. The view
	 * is refreshed even when p is null.
	 */
	public void onRoomGetMPListAck(RoomGetMPListAckPacket p) {
		if (p != null) {
			if (p.getType == 2) {
				playList.clear();
				queueList.clear();
				if (p.count > 0) {
					playList.addAll(p.mpList);
					queueList.addAll(p.mpList);
					int mlist[] = new int[playList.size()];
					for (int i = 0; i < playList.size(); i++) {
						mlist[i] = ((MPListInfo) playList.get(i)).sortFlag;
					}
					chatActivity.switchMicPreview(mlist);
				}
			} else {
				if (p.count > 0) {
					queueList.addAll(p.mpList);
				}
			}
		}
		queueAdapter.notifyDataSetChanged();
		refreshView();
	}

	/**
	 * Flag 1 adds a queued entry with position 1, and flag 2 removes the member's queue entry.
	 */
	public void onRoomMicListChange(RoomMicListChangePacket p) {
		LogUtil.log("MicPopupWindow", "onRoomMicListChange p = " + p);
		if (p != null) {
			if (p.flag == 1) {
				MPListInfo info = new MPListInfo();
				info.sortFlag = p.sortFlag;
				info.position = 1;
				info.userInfo = p.roomMember;
				addQueueMic(info);
			} else if (p.flag == 2) {
				MPListInfo micInfo = findQueueByUserId(p.roomMember.mUserId);
				if (micInfo != null) {
					queueList.remove(micInfo);
				}
			}
			queueAdapter.notifyDataSetChanged();
			refreshView();
		}
	}

	/**
	 * uppms values are copied by type: 1 from vMicUppms, 2 from mMicUppms and 4 from tMicUppms. A
	 * disabled play entry at the target slot is dropped before publishing to that slot starts.
	 */
	public void onRoomMicSwitchNtf(RoomMicSwitchNtfPacket p) {
		LogUtil.log("MicPopupWindow", "onRoomMicSwitchNtf p = " + p);
		if (p != null) {
			if (uppmsInfos != null) {
				for (int i = 0; i < uppmsInfos.size(); i++) {
					if (((UppmsInfo) uppmsInfos.get(i)).type == 1) {
						((UppmsInfo) uppmsInfos.get(i)).value = p.vMicUppms;
					} else if (((UppmsInfo) uppmsInfos.get(i)).type == 2) {
						((UppmsInfo) uppmsInfos.get(i)).value = p.mMicUppms;
					} else if (((UppmsInfo) uppmsInfos.get(i)).type == 4) {
						((UppmsInfo) uppmsInfos.get(i)).value = p.tMicUppms;
					}
				}
			}
			MPListInfo playInfo = findPlayByPosition(p.toMicId);
			if (playInfo != null && !playInfo.enabled) {
				playList.remove(playInfo);
			}
			chatActivity.startPublish(p.toMicId, p.dffmsFlag, false);
		}
	}

	/**
	 * Flag 1 builds an on-mic entry (position 2) and adds it to both collections; addPlayMic skips
	 * the local user, who gets a success toast instead of a preview. Flag 2 removes the member
	 * from the queue and the slot's play entry, and refreshes the mic item only for other users.
	 */
	public void onRoomPlayListChange(RoomPlayListChangePacket p) {
		LogUtil.log("MicPopupWindow", "onRoomPlayListChange p = " + p);
		if (p != null) {
			if (p.flag == 1) {
				MPListInfo info = new MPListInfo();
				info.sortFlag = p.sortFlag;
				info.position = 2;
				info.muteFlag = p.muteFlag;
				info.dffmsFlag = p.dffmsFlag;
				info.downFms1 = p.encFms1;
				info.downFms2 = p.encFms2;
				info.downFms3 = p.encFms3;
				info.userInfo = p.roomMember;
				addPlayMic(info);
				addQueueMic(info);

				if (p.roomMember.mUserId != myUserId) {
					chatActivity.switchMicPreview(new int[] { p.sortFlag });
				} else {
					UShowHelper.showToast(
							chatActivity
									.getString(R.string.room_mic_making_up_success),
							3000);
				}
			} else if (p.flag == 2) {
				MPListInfo micInfo = findQueueByUserId(p.roomMember.mUserId);
				if (micInfo != null) {
					queueList.remove(micInfo);
				}

				MPListInfo playInfo = findPlayByPosition(p.sortFlag);
				if (playInfo != null) {
					playList.remove(playInfo);
				}

				if (p.roomMember.mUserId != myUserId) {
					chatActivity.refreshMicItem(p.sortFlag);
				}
			}
			queueAdapter.notifyDataSetChanged();
			refreshView();
		}
	}

	/**
	 * Both sides are removed first so the re-added entries do not clash with the old ones. A side
	 * with uid 0 is not re-added. Preview goes only to the side the local user is not on; for
	 * example, fromUid equal to myUserId with toUid 42 previews only toMicId. Unlike the other
	 * list handlers, this one notifies the adapter but does not call refreshView.
	 */
	public void onRoomPlayListSwitch(RoomPlayListSwitchPacket p) {
		LogUtil.log("MicPopupWindow", "onRoomPlayListSwitch p = " + p);
		if (p != null) {
			removeMicUser(p.fromUid, p.fromMicId);
			removeMicUser(p.toUid, p.toMicId);
			if (p.fromUid != 0) {
				MPListInfo playInfo1 = new MPListInfo();
				playInfo1.sortFlag = p.fromMicId;
				playInfo1.position = 2;
				playInfo1.muteFlag = p.fromMuteFlag;
				playInfo1.dffmsFlag = p.fromDffmsFlag;
				playInfo1.downFms1 = p.fromEncFms1;
				playInfo1.downFms2 = p.fromEncFms2;
				playInfo1.downFms3 = p.fromEncFms3;
				playInfo1.userInfo = p.fromRoomMember;
				addPlayMic(playInfo1);
				addQueueMic(playInfo1);
			}

			if (p.toUid != 0) {
				MPListInfo playInfo2 = new MPListInfo();
				playInfo2 = new MPListInfo();
				playInfo2.sortFlag = p.toMicId;
				playInfo2.position = 2;
				playInfo2.muteFlag = p.toMuteFlag;
				playInfo2.dffmsFlag = p.toDffmsFlag;
				playInfo2.downFms1 = p.toEncFms1;
				playInfo2.downFms2 = p.toEncFms2;
				playInfo2.downFms3 = p.toEncFms3;
				playInfo2.userInfo = p.toRoomMember;
				addPlayMic(playInfo2);
				addQueueMic(playInfo2);
			}

			queueAdapter.notifyDataSetChanged();

			if (p.fromUid == myUserId && p.toUid != 0) {
				chatActivity.switchMicPreview(new int[] { p.toMicId });
			} else if (p.toUid == myUserId && p.fromUid != 0) {
				chatActivity.switchMicPreview(new int[] { p.fromMicId });
			} else {
				chatActivity.switchMicPreview(new int[] { p.fromMicId, p.toMicId });
			}
		}
	}

	/**
	 * Action 1 mirrors onRoomMicSwitchNtf using p.position as the slot. Action 2 resets publishing
	 * and shows a toast. Action 3 only shows a toast.
	 */
	public void onRoomPlayNtf(RoomPlayNtfPacket p) {
		LogUtil.log("MicPopupWindow", "onRoomPlayNtf p = " + p);
		if (p != null) {
			if (p.action == 1) {
				if (uppmsInfos != null) {
					for (int i = 0; i < uppmsInfos.size(); i++) {
						if (((UppmsInfo) uppmsInfos.get(i)).type == 1) {
							((UppmsInfo) uppmsInfos.get(i)).value = p.vMicUppms;
						} else if (((UppmsInfo) uppmsInfos.get(i)).type == 2) {
							((UppmsInfo) uppmsInfos.get(i)).value = p.mMicUppms;
						} else if (((UppmsInfo) uppmsInfos.get(i)).type == 4) {
							((UppmsInfo) uppmsInfos.get(i)).value = p.tMicUppms;
						}
					}
				}
				MPListInfo playInfo = findPlayByPosition(p.position);
				if (playInfo != null && !playInfo.enabled) {
					playList.remove(playInfo);
				}
				chatActivity.startPublish(p.position, p.dffmsFlag, false);
			} else if (p.action == 2) {
				chatActivity.resetPublish();
				UShowHelper.showToast(
						chatActivity.getString(R.string.room_mic_down_play),
						2000);
			} else if (p.action == 3) {
				UShowHelper.showToast(
						chatActivity.getString(R.string.room_mic_down_queue),
						2000);
			}
		}
	}

	/**
	 * The progress dialog is dismissed before the packet is checked. On success with flag 1, the
	 * local user's own result sends mic switch action 2 for micId at once. Another user's result
	 * replaces any showing preview dialog, and PlayQueueAckListener handles its click.
	 */
	public void onRoomPlayQueueAck(RoomPlayQueueAckPacket p) {
		LogUtil.log("MicPopupWindow", "onRoomPlayQueueAck p = " + p);
		dismissProgress();
		if (p != null) {
			if (p.retCode != 0) {
				UShowHelper.showToast(p.retDesc, 2000);
			} else {
				if (p.flag == 1) {
					if (p.roomMember.mUserId == myUserId) {
						sendMicRequest(2,
								p.roomMember.mUserId, p.micId);
					} else {
						if (playQueueDialog != null
								&& playQueueDialog.isShowing()) {
							playQueueDialog.dismiss();
							playQueueDialog = null;
						}
						playQueueDialog = new MicPreviewDialog(chatActivity,
								p);
						playQueueDialog
								.setClickListener(new PlayQueueAckListener(this));
						playQueueDialog.show();
					}
				}
			}
		}

	}

	/**
	 * Exceptions from the room client are printed and then dropped.
	 */
	void sendMicRequest(int action, long targetId, int micPosition) {
		try {
			UShowApp.getInstance().getRoomClient().sendMicSwitch(action, targetId, micPosition);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Status 0 empties both lists, refreshes the videos and closes the mic panel. Status 1 only
	 * refreshes. Statuses 3 and 4 set muteFlag to 1 or 0 and mute or unmute the video of other
	 * users.
	 */
	public void onRoomStatRefreshNtf(RoomStatRefreshNtfPacket p) {
		LogUtil.log("MicPopupWindow", "onRoomStatusRefreshNtf p = " + p);
		if (p != null) {
			int statusType = p.getLiveStat();
			if (statusType == 0) {
				queueList.clear();
				playList.clear();
				chatActivity.refreshVideos();
				chatActivity.closeMicPanel();
				refreshView();
			} else if (statusType == 1) {
				refreshView();
			} else if (statusType == 2) {
				// mic status changed.
				int state = 4;
				// channelType is compared without case: "h" keeps 4, "a" gives 1, "l" gives 2, and
				// any other value, empty or null gives 0.
				if (!TextUtils.isEmpty(p.channelType)) {
					if (!p.channelType.equalsIgnoreCase("h")) {
						if (p.channelType.equalsIgnoreCase("a")) {
							state = 1;
						} else if (p.channelType.equalsIgnoreCase("l")) {
							state = 2;
						} else {
							state = 0;
						}
					}
				} else {
					state = 0;
				}
				MPListInfo queueListInfo = findQueueByUserId(p.getUid());
				// findQueueByUserId returns null when the user is not in the queue, so the state is
				// only stored on an entry that exists.
				if (queueListInfo != null) {
					queueListInfo.dffmsFlag = state;
				}
				// The local user starts publishing on micId with the derived state, while other
				// users get a preview of that slot.
				if (p.getUid() == myUserId) {
					MPListInfo myplayList = findPlayByPosition(p.micId);
					if (queueListInfo != null && !queueListInfo.enabled) {
						playList.remove(myplayList);
					}
					chatActivity.startPublish(p.micId, state, false);
				} else {
					chatActivity.switchMicPreview(new int[] { p.micId });
				}
			} else if (statusType == 3) {
				// mic mute status changed.
				MPListInfo MPListInfo = findQueueByUserId(p.getUid());
				if (MPListInfo != null) {
					MPListInfo.muteFlag = 1;
				}
				if (p.getUid() != myUserId) {
					chatActivity
							.setVideoMute(p.micId, true);
				}

				refreshView();
			} else if (statusType == 4) {
				// mic mute status canceled.
				MPListInfo MPListInfo = findQueueByUserId(p.getUid());
				if (MPListInfo != null) {
					MPListInfo.muteFlag = 0;
				}
				if (p.getUid() != myUserId) {
					chatActivity
							.setVideoMute(p.micId, false);
				}

				refreshView();
			}
		}
	}

	/**
	 * Returns the first entry whose sortFlag equals the slot, or null when nothing matches or the
	 * list is empty.
	 */
	public MPListInfo findPlayByPosition(int position) {
		MPListInfo info = null;
		if (playList != null && playList.size() > 0) {
			for (int i = 0; i < playList.size(); i++) {
				if (((MPListInfo) playList.get(i)).sortFlag == position) {
					info = (MPListInfo) playList.get(i);
					break;
				}
			}
		}
		return info;
	}

	/**
	 * Unlike findQueueByUserId, entries without userInfo are skipped here instead of dereferenced.
	 */
	public MPListInfo findPlayByUserId(long userId) {
		if (playList != null) {
			LogUtil.log("mic", "findPlayMicInfo size = " + playList.size());
		}
		if (playList != null && playList.size() > 0) {
			for (int i = 0; i < playList.size(); i++) {
				if (((MPListInfo) playList.get(i)).userInfo != null
						&& ((MPListInfo) playList.get(i)).userInfo.mUserId == userId) {
					return (MPListInfo) playList.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the field itself, so changes made by the caller show up in this window's state.
	 */
	public ArrayList getPlayList() {
		return playList;
	}

	public void onMicChnSwitchAck(int result, String msg) {
		LogUtil.log("MicPopupWindow", "onRoomMicChnSwitchAck retCode = "
				+ result);
	}

	/**
	 * Keeps at most one entry per slot by replacing any entry with the same sortFlag. The local
	 * user is never added.
	 */
	public void addPlayMic(MPListInfo info) {
		if (info.userInfo.mUserId != myUserId) {
			MPListInfo micInfo = findPlayByPosition(info.sortFlag);
			if (micInfo != null) {
				playList.remove(micInfo);
			}
			playList.add(info);
		}
	}

	/**
	 * Returns the first entry of the given type, or null when uppmsInfos is null, empty or has no
	 * match.
	 */
	public UppmsInfo findUppmsInfo(int type) {
		if (uppmsInfos != null && uppmsInfos.size() > 0) {
			for (int i = 0; i < uppmsInfos.size(); i++) {
				if (((UppmsInfo) uppmsInfos.get(i)).type == type) {
					return (UppmsInfo) uppmsInfos.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Any of bits 1, 2 or 4 grants permission, and only bits 1 or 2 allow opening the mic. For
	 * example, flags 4 grant permission but give canOpenMic false.
	 */
	public void updateMicFlags() {
		micFlags = chatActivity.getRoleFlags();

		if ((micFlags & 1) > 0 || (micFlags & 2) > 0 || (micFlags & 4) > 0) {
			hasMicPermission = true;
		} else {
			hasMicPermission = false;
		}
		if ((micFlags & 1) > 0 || (micFlags & 2) > 0) {
			canOpenMic = true;
		} else {
			canOpenMic = false;
		}
		queueAdapter.notifyDataSetChanged();
	}

	// implement OnClickListener of dialog
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Choices 0 to 2 are target slots: an entry already on a mic goes through
		// confirmSwitchMic, and any other entry is sent switch action 1 to that slot behind a
		// progress dialog. Choice 3 sends action 4 with the entry's own slot, 4 sends action 5
		// with slot 0, and 5 opens the member's home page with flag 1.
		try {
			if (which == 0 || which == 1 || which == 2) {
				if (selectedMic.position == 2) {
					confirmSwitchMic(which);
				} else {
					showProgress(chatActivity
							.getString(R.string.room_mic_make_uping));
					UShowApp.getInstance().getRoomClient().sendMicSwitch(
							1,
							selectedMic.userInfo.mUserId, which);
				}
			} else if (which == 3) {
				UShowApp.getInstance().getRoomClient().sendMicSwitch(4,
						selectedMic.userInfo.mUserId, selectedMic.sortFlag);
			} else if (which == 4) {
				UShowApp.getInstance().getRoomClient().sendMicSwitch(5,
						selectedMic.userInfo.mUserId, 0);
			} else if (which == 5) {
				UserInfo fanGuardInfo = new UserInfo();
				fanGuardInfo.setUid(selectedMic.userInfo.mUserId);
				PersonHomeActivity.startWithFlag(
						chatActivity, fanGuardInfo, 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Child dialogs are closed with this one so none outlive it, and the activity is told last.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (playQueueDialog != null && playQueueDialog.isShowing()) {
			playQueueDialog.dismiss();
		}
		dismissProgress();
		if (null != chatActivity) {
			chatActivity.onMicWindowDismiss();
		}
	}

	// implement OnClickListener of views
	@Override
	public void onClick(View view) {
		try {
			int resId = view.getId();
			if (resId == R.id.back) {
				dismiss();
			} else if (resId == R.id.mic_guide_close_btn) {
				guideLayout.setVisibility(View.GONE);
			} else if (resId == R.id.mic_left_btn) {
				// The tag was set by updateMicButton, and its value picks the action below.
				int state = (Integer) view.getTag();
				if (state == 1) {
					showProgress(chatActivity
							.getString(R.string.room_mic_opening));
					UShowApp.getInstance().getRoomClient().sendRoomMute(myUserId,
							0, 1);
				} else if (state == 2) {
					UShowApp.getInstance().getRoomClient().sendChatAck(
							2, upPower);
				} else if (state == 4) {
					// Status -1 means the user is only in the play list, so a toast is shown
					// instead of sending the down request.
					if (getMyMicStatus() == -1) {
						UShowHelper.showToast(chatActivity
								.getString(R.string.room_mic_up_fail_tips), 2000);
					} else {
						MPListInfo playListInfo = findQueueByUserId(myUserId);
						if (playListInfo != null) {
							UShowApp.getInstance().getRoomClient().sendMicSwitch(
									6, myUserId,
									playListInfo.sortFlag);
						}
					}
				} else if (state == 3) {
					// The checks run in a fixed order: phone binding, headset, then tips. The
					// first one that shows a dialog returns 1 and stops the request here.
					if (checkBindPhone() == 1) {
						return;
					}

					if (checkHeadset() == 1) {
						return;
					}

					if (checkUpTips() == 1) {
						return;
					}

					requestUpMic();
				}

			} else if (resId == R.id.mic_right_btn) {
				AppUtil.showSecondaryDialog(chatActivity, null,
						chatActivity.getString(R.string.room_mic_close_tips),
						chatActivity.getString(R.string.ok),
						chatActivity.getString(R.string.cancel),
						new MicCloseConfirmListener(this),
						new MicCloseCancelListener(this), null, true);
			}
		} catch (Exception ex) {
		}
	}

	// implement OnItemClickListener of mic queue list
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long row) {
		// The item is looked up by the row view's id, not by the position argument. The guide
		// overlay is hidden when a row is chosen.
		if (hasMicPermission) {
			selectedMic = (MPListInfo) queueAdapter
					.getItem(view.getId());
			if (guideLayout.getVisibility() != View.GONE) {
				guideLayout.setVisibility(View.GONE);
			}
			onMicItemSelected(selectedMic);
		}
	}

	/**
	 * The content is set after super.show() and sized to the visible display frame of the
	 * activity's window. initData is then re-run, so the flags, buttons and panels are current;
	 * listRequested keeps the status request from being sent twice.
	 */
	@Override
	public void show() {
		super.show();
		if (contentView != null) {
			Rect r = new Rect();
			Window window = chatActivity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(r);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					r.width(), r.height());
			this.setContentView(contentView, layoutParams);
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			initData();
		}
	}
}
