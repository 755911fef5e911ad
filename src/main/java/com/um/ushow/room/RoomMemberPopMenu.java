/*
 * Bottom popup of seven actions for one room member, opened from the chat panel. The constructor
 * inflates two rows, and initMenuItems pairs each cell with an icon, a label and a numeric id. A
 * click reads the id from the icon's tag, then either files a report for the member through the
 * request manager or broadcasts the id and member for another receiver, and closes the popup.
 * setMember and setContent let one instance be reused for different members.
 */
package com.um.ushow.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomMember;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.util.ArrayList;

public class RoomMemberPopMenu extends PopupWindow implements View.OnClickListener {
	/**
	 * The four arrays are parallel and indexed by cell position 0 to 6; the first four cells come
	 * from the first row and the rest from the second.
	 */
	private RelativeLayout[] menuItems = new RelativeLayout[7];
	private int[] menuTexts = { R.string.viewlatest, R.string.add_attention, R.string.menu_chat_with, R.string.menu_send_gift, R.string.menu_no_speak, R.string.menu_kick_out,
			R.string.report };
	private int[] menuIcons = { R.drawable.btn_liveroom_viewmsg_selector, R.drawable.btn_liveroom_follow_selector, R.drawable.btn_liveroom_chat_selector,
			R.drawable.btn_liveroom_sendgift_selector, R.drawable.btn_liveroom_blokmsg_selector, R.drawable.btn_liveroom_kickout_selector,
			R.drawable.btn_liveroom_reportout_selector };
	/**
	 * Ids sent with each action; 7 selects the report branch.
	 */
	private int[] menuIds = { 1, 2, 3, 4, 5, 6, 7 };
	private RoomMember member;
	/**
	 * The chat text the menu was opened for; used as the report text and for picking the reported
	 * user.
	 */
	private String content;
	private View contentView;
	ChatRoomActivity activity;

	public RoomMemberPopMenu(ChatRoomActivity activity, RoomMember member, String content) {
		super(activity);
		this.activity = activity;
		this.member = member;
		this.content = content;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_member_popmenu, null);
		initMenuItems();
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.img_dialog_bg3));
	}

	private void initMenuItems() {
		LinearLayout row1 = (LinearLayout) contentView.findViewById(R.id.id_row1);
		// Assumes row one holds at least four cells and row two at least three, each a
		// RelativeLayout with the icon and text children.
		for (int i = 0, j = 0; i < 4; i++, j++) {
			menuItems[j] = (RelativeLayout) row1.getChildAt(i);
		}
		LinearLayout row2 = (LinearLayout) contentView.findViewById(R.id.id_row2);
		for (int i = 0, j = 4; i < 3; i++, j++) {
			menuItems[j] = (RelativeLayout) row2.getChildAt(i);
		}
		for (int i = 0; i < menuItems.length; i++) {
			ImageView imageView = (ImageView) menuItems[i].findViewById(R.id.iv_icon);
			TextView textView = (TextView) menuItems[i].findViewById(R.id.tv_text);
			imageView.setBackgroundResource(menuIcons[i]);
			textView.setText(activity.getString(menuTexts[i]));
			// The id is tagged on the icon, which is the clickable part, and read back in onClick.
			imageView.setTag(menuIds[i]);
			imageView.setOnClickListener(this);
		}
	}

	private void onMenuItemSelected(int id) {
		if (7 == id) {
			// Reports the member by default, but if user ids can be parsed from the content the
			// first one is used; member 100 with content naming 200 reports 200. Ids are narrowed
			// to int for the request, and the report text is the content with HTML stripped.
			long reportUserId = member.mUserId;
			ArrayList<Long> userIds = AppUtil.parseUserIds(content);
			String reportString = Html.fromHtml(content).toString();
			if (null != reportString && null != userIds && userIds.size() > 0) {
				int reportId = userIds.get(0).intValue();
				if (reportId != reportUserId) {
					reportUserId = userIds.get(0).intValue();
				}
			}
			UShowApp.getInstance().getRequestManager().requestFeedback(new RoomMemberMenuCallback(this), 1000, 4, "0", "0", (int)(activity.getRoomId()), (int)reportUserId, reportString);
		} else {
			// Other actions are handed off as a broadcast carrying the serialized member and the
			// action id.
			Intent intent = new Intent();
			intent.setAction("roommember_click_event");
			Bundle bundle = new Bundle();
			bundle.putSerializable("member_key", member);
			bundle.putInt("event_id", id);
			intent.putExtras(bundle);
			activity.sendBroadcast(intent);
		}

	}

	public void setMember(RoomMember member) {
		this.member = member;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		int id = (Integer) v.getTag();
		onMenuItemSelected(id);
		// The popup closes after every action, whether report or broadcast.
		dismiss();
	}
}
