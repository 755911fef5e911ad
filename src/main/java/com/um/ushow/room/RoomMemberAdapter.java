/*
 * Backs the room member list of a RoomMemberListPopup. notifyDataSetChanged snapshots
 * host.members, and getView binds one row per member plus a trailing visitor-count row when
 * memberTotal is positive. Tapping a member row expands a grid of actions and collapses any row
 * expanded before it; the expanded member and row are kept on the host as selfMember and
 * contentView. Picking an action either sends a room admin request or broadcasts a
 * roommember_click_event intent with the member and an event id, then collapses the grid.
 */
package com.um.ushow.room;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.HashMap;

class RoomMemberAdapter extends BaseAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    final RoomMemberListPopup host;

    private RoomMember[] members;

	RoomMemberAdapter(RoomMemberListPopup host){
		this.host = host;
	}

    /**
     * Maps platform codes 1 to 4 to the PC, Android, iPhone and iPad icons. Any other code returns
     * 0, and bindMemberRow then hides the platform view.
     */
    private int platformIcon(int platform){
		int iconID = 0;
		switch (platform) {
		case 1:
			iconID = R.drawable.icon_platform_pc;
			break;
		case 2:
			iconID =  R.drawable.icon_platform_android;
			break;
		case 3:
			iconID = R.drawable.icon_platform_iphone;
			break;
		case 4:
			iconID =  R.drawable.icon_platform_ipad;
			break;
		default:
			break;
		}
		return iconID;
	}

	/**
	 * Rebuilds host.menuItems from scratch on every expand. The item order is fixed because
	 * onItemClick dispatches on grid position: 0 to 5 are the fixed actions and 6 is the mic
	 * control item. Each map supplies the name and icon keys that the SimpleAdapter binds.
	 */
	private ArrayList buildActionMenu(){
		host.menuItems = new ArrayList();
		HashMap info = new HashMap();
		info.put("name", host.activity.getString(R.string.viewlatest));
		info.put("icon", R.drawable.icon_room_audience_information);
		host.menuItems.add(info);

		HashMap menu = new HashMap();
		menu.put("name", host.activity.getString(R.string.add_attention));
		menu.put("icon", R.drawable.icon_room_audience_attention);
		host.menuItems.add(menu);

		menu = new HashMap();
		menu.put("name", host.activity.getString(R.string.menu_chat_with));
		menu.put("icon", R.drawable.icon_room_audience_chat);
		host.menuItems.add(menu);

		menu = new HashMap();
		menu.put("name", host.activity.getString(R.string.menu_send_gift));
		menu.put("icon", R.drawable.icon_room_audience_gift);
		host.menuItems.add(menu);

		menu = new HashMap();
		menu.put("name", host.activity.getString(R.string.menu_no_speak));
		menu.put("icon", R.drawable.icon_room_audience_gag);
		host.menuItems.add(menu);

		menu = new HashMap();
		menu.put("name", host.activity.getString(R.string.menu_kick_out));
		menu.put("icon", R.drawable.icon_room_audience_kick);
		host.menuItems.add(menu);

		// The mic control item is only offered when permission bit 1 or 2 is set
		int permissionCode = host.activity.getRoleFlags();
		if ((permissionCode & 0x01) == 0x01 || (permissionCode & 0x02) == 0x02) {
			menu = new HashMap();
			menu.put("icon", R.drawable.icon_room_audience_control);
			// Reads host.selfMember, so toggleActions must set it first. When bit 8 of the
			// member's admin id is set, the label becomes cancel control; otherwise it is set
			// control.
			if ((host.selfMember.mAdminID & 8) == 8) {
				menu.put("name", host.activity.getString(R.string.menu_cancel_control));
			}
			else {
				menu.put("name", host.activity.getString(R.string.menu_set_control));
			}
			host.menuItems.add(menu);
		}

		return host.menuItems;
	}

	/**
	 * Runs when a member row is tapped. It first collapses the grid of a different, previously
	 * expanded row, then toggles this row's grid. The member comes from the grid tag set in
	 * bindMemberRow.
	 */
	private void toggleActions(View view){
		if (host.contentView != null && host.contentView != view) {
			ImageView expandIcon = (ImageView) host.contentView.findViewById(R.id.expand);
			GridView actionGrid = (GridView) host.contentView.findViewById(R.id.actions);
			if (actionGrid.getVisibility() == View.VISIBLE) {
				actionGrid.setVisibility(View.GONE);
				expandIcon.setImageResource(R.drawable.unexpand_icon);
			}

		}
		ImageView expandIcon = (ImageView) view.findViewById(R.id.expand);
		GridView actionGrid = (GridView) view.findViewById(R.id.actions);
		RoomMember member = (RoomMember) actionGrid.getTag();

		// Tapping one's own row does nothing: it logs no click and expands nothing, which matches
		// the expand icon hidden in bindMemberRow.
		if (UShowApp.getInstance().getUid() == member.mUserId) {
			return ;
		}

        StatisticsReporter.logRoomMemberClick();
		if (actionGrid.getVisibility() == View.VISIBLE) {
			actionGrid.setVisibility(View.GONE);
			expandIcon.setImageResource(R.drawable.unexpand_icon);
			// Collapsing clears selfMember but leaves contentView pointing at this row.
			host.selfMember = null;
		}
		else {
			// selfMember must be assigned before buildActionMenu runs, because the control label
			// is chosen from its admin id.
			host.selfMember = member;
			host.contentView = view;
			actionGrid.setVisibility(View.VISIBLE);
			expandIcon.setImageResource(R.drawable.expand_icon);

			ArrayList data = buildActionMenu();
			SimpleAdapter menuAdapter = new SimpleAdapter(host.activity, data,
					R.layout.roommember_actionitem, new String[] { "name", "icon" },
					new int[] { R.id.action_name, R.id.action_image });
			actionGrid.setAdapter(menuAdapter);
			actionGrid.setOnItemClickListener(this);
		}
	}

	/**
	 * Hides every member detail and shows only the room_visitor text with memberTotal in
	 * parentheses; 25 visitors, for example, give that text followed by (25).
	 */
	private void bindVisitorRow(MemberViewHolder holder){
		holder.avatar.setVisibility(View.INVISIBLE);
		holder.admin.setVisibility(View.GONE);
        holder.officialMark.setVisibility(View.GONE);
        holder.vip.setVisibility(View.GONE);
		holder.family.setVisibility(View.GONE);
		holder.name.setText(host.activity.getString(R.string.room_visitor) + "(" + String.valueOf(host.memberTotal) + ")");
		holder.where.setVisibility(View.INVISIBLE);
		holder.anchor.setVisibility(View.GONE);
		holder.rich.setVisibility(View.GONE);
		holder.expand.setVisibility(View.GONE);
		holder.actions.setVisibility(View.GONE);
	}

	/**
	 * Sets the visibility of each row view in both branches, because holders are reused across
	 * different members.
	 */
	private void bindMemberRow(MemberViewHolder holder, int pos){
		RoomMember member = members[pos];
		if (member.isRoomManager()) {
			holder.admin.setVisibility(View.VISIBLE);
			holder.admin.setImageResource(R.drawable.img_room_admin);
		}
		else {
			holder.admin.setVisibility(View.GONE);
		}
        if (member.isSignOfficial()) {
            holder.officialMark.setVisibility(View.VISIBLE);
            holder.officialMark.setImageResource(R.drawable.official_sign);
        }
        else {
            holder.officialMark.setVisibility(View.GONE);
        }

		int defaultHead = (member.mSex == 0 ? R.drawable.img_head_boy_default
				: R.drawable.img_head_girl_default);
		// A drawable returned by loadDrawable is used at once. Otherwise the loader fills the
		// avatar from the URL, with the boy default when mSex is 0 and the girl default for any
		// other value.
		BitmapDrawable headBMP = host.imageLoader.loadDrawable(member.mAvatarUrl, 0, 0);
		if (headBMP != null) {
			holder.avatar.setImageDrawable(headBMP);
		}
		else {
			host.imageLoader.loadImageFromResource(member.mAvatarUrl, defaultHead, holder.avatar);
		}
		holder.avatar.setVisibility(View.VISIBLE);
		holder.anchor.setVisibility(View.VISIBLE);
		holder.rich.setVisibility(View.VISIBLE);
		holder.expand.setVisibility(View.VISIBLE);
		holder.actions.setVisibility(View.GONE);
		holder.expand.setImageResource(R.drawable.unexpand_icon);

        int vipRes = UserInfo.getVipIcon(member.mVipId, member.vipType);
        if (vipRes > 0) {
            holder.vip.setVisibility(View.VISIBLE);
            holder.vip.setImageResource(vipRes);
        }
        else {
            holder.vip.setVisibility(View.GONE);
        }

		if (TextUtils.isEmpty(member.mFamilyIconm)) {
			holder.family.setVisibility(View.GONE);
		}
		else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.family.getLayoutParams();
			int leftMargin = 0;
			// The family badge gets a 5dp left margin only when a VIP icon sits before it.
			if (vipRes <= 0) {
				leftMargin = 0;
			}
			else {
				leftMargin = AppUtil.dp2px(host.activity, 5.0F);
			}
			lp.leftMargin = leftMargin;
			holder.family.setLayoutParams(lp);
			holder.family.setVisibility(View.VISIBLE);
			host.imageLoader.loadImageAsyncSized(member.mFamilyIconm, holder.family, 0, 0);
		}

		// Uses the numeric user id when the nickname is empty, and adds one leading space when a
		// family or VIP badge comes before the name.
		String userName = null;
		if (TextUtils.isEmpty(member.mNickName)) {
			userName = String.valueOf(member.mUserId);
		}
		else {
			userName = member.mNickName;
		}
		if (!TextUtils.isEmpty(member.mFamilyIconm)) {
			userName = " " + userName;
		}
		else if (vipRes > 0) {
			userName = " " + userName;
		}
		holder.name.setText(userName);

		int pid = platformIcon(member.mPlatform);
		if (pid == 0) {
			holder.where.setVisibility(View.INVISIBLE);
		}
		else {
			holder.where.setVisibility(View.VISIBLE);
			holder.where.setImageResource(pid);
		}
		holder.anchor.setImageDrawable(UserInfo.getAnchorLevelDrawable(member.mAnchorLv));
		holder.rich.setImageDrawable(UserInfo.getRichLevelDrawable(member.mRichLv));

		holder.actions.setTag(member);
		if (UShowApp.getInstance().getUid() == member.mUserId) {
			holder.expand.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one visitor row when memberTotal is positive. For example, 3 members with a total of 10
	 * give 4 rows, no members with a total of 10 give 1 row, and 3 members with a total of 0 give
	 * 3 rows.
	 */
	@Override
	public int getCount() {
        if (members == null || members.length == 0) {
            if (host.memberTotal > 0) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else {
            if (host.memberTotal > 0) {
                return members.length + 1;
            }
            else {
                return members.length;
            }
        }
	}

	@Override
	public Object getItem(int position) {
		return members[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(host.activity).inflate(
					R.layout.roommember_item, null);
		}
		MemberViewHolder holder = null;
		if (convertView.getTag() == null) {
			holder = new MemberViewHolder(this);
			holder.avatar = (RoundPhotoView) convertView.findViewById(R.id.avatar);
			holder.admin = (ImageView) convertView.findViewById(R.id.admin);
            holder.officialMark = (ImageView) convertView.findViewById(R.id.offical_mark);
            holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.family = (ImageView) convertView.findViewById(R.id.family);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.where = (ImageView) convertView.findViewById(R.id.where);
			holder.anchor = (ImageView) convertView.findViewById(R.id.anchor);
			holder.rich = (ImageView) convertView.findViewById(R.id.rich);
			holder.expand = (ImageView) convertView.findViewById(R.id.expand);
			holder.actions = (GridView) convertView.findViewById(R.id.actions);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		// The row right after the last member shows the visitor count
		int visitorRow = (members == null || members.length == 0 ? 0 : members.length);
		// The visitor row sits at index members.length, or at 0 when there are no members. Its
		// click listener is cleared, while member rows use this adapter as their listener.
		if (position == visitorRow) {
			bindVisitorRow(holder);
			convertView.setOnClickListener(null);
		} else {
			bindMemberRow(holder, position);
			convertView.setOnClickListener(this);
		}

		// The divider is hidden only on the last row, whether that row is a member or the visitor
		// row.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		}
		else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Copies host.members into an array before notifying, so the list reads a fixed snapshot
		// until the next call.
		members = (RoomMember[]) host.members.toArray(new RoomMember[0]);
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only clicks from a view with the id roommember_item toggle the action grid.
		int id = v.getId();
		switch (id) {
		case R.id.roommember_item:
			toggleActions(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		RoomMember member = (RoomMember) parent.getTag();
		int eventID = 0;
		switch (position) {
		case 0:
			eventID = 1;
			host.dismiss();
			break;
		case 1:
			eventID = 2;
			break;
		case 2:
			eventID = 3;
			host.dismiss();
			break;
		case 3:
			eventID = 4;
			host.dismiss();
			break;
		case 4:
			eventID = 5;
			host.dismiss();
			break;
		case 5:
			eventID = 6;
			host.dismiss();
			break;
		case 6:
			// Only one admin request may be pending at a time. A requestId other than -1 shows a
			// toast and sends nothing.
			if (host.requestId != -1) {
				UShowHelper.showToast("上次操作正在处理中，请稍候再试",
						1000);
				return;
			}
			// op is 0 when bit 8 of the member's admin id is set, matching the cancel control
			// label, and 1 otherwise. The action's text view and the member are stored on the
			// host, and the method returns without broadcasting or collapsing the grid.
			int op = ((member.mAdminID & 8) == 8 ? 0 : 1);
			host.requestId = UShowApp.getInstance().getRequestManager().requestRoomAdmin(host,
					100, op, member.mUserId, host.activity.getRoomId());
			host.adminButton = (TextView) view.findViewById(R.id.action_name);
			host.targetMember = member;
			return;
		default:
			break;
		}

		// Broadcasts the member under member_key and the event id under event_id. It then hides
		// the grid and resets the expand icon, which it finds through the grid's parent
		// LinearLayout.
		Intent intent = new Intent();
		intent.setAction("roommember_click_event");
		Bundle bundle = new Bundle();
		bundle.putSerializable("member_key", member);
		bundle.putInt("event_id", eventID);
		intent.putExtras(bundle);
		host.activity.sendBroadcast(intent);
		parent.setVisibility(View.GONE);
		LinearLayout parentLayout = (LinearLayout) parent.getParent();
		ImageView expandIcon = (ImageView) parentLayout.findViewById(R.id.expand);
		expandIcon.setImageResource(R.drawable.unexpand_icon);
	}
}
