/*
 * Bottom popup listing the chat room's members in a set ordered by a comparator keyed on the
 * room's start time, with pull-to-refresh paging. Showing it starts a two-phase load: phase 1
 * requests pages through the room client, a short page of type 1 switches to phase 2 from offset
 * 0, and a short page of type 2 ends loading. Login, logout and update notices edit the same set.
 * onResponse handles the reply to packet 100, which flips a member's 0x08 admin bit and the last
 * menu item's label.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.RoomMember;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListener;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.tcppacket.RoomGetUserListInfoAckPacket;
import com.um.ushow.tcppacket.RoomUserLoginNtfPacket;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 聊天室成员列表显示
 *
 */
public class RoomMemberListPopup extends PopupWindow implements PacketCallback, PullToRefreshListener, ImageLoadCallback {

	ChatRoomActivity activity;

	/**
	 * Entries asked for per request; a reply with fewer entries than this is taken as the last
	 * page of its phase.
	 */
	private int									pageSize = 10;
	/**
	 * Offset for the next request; set from each reply and reset to 0 when phase 2 starts or on
	 * reset.
	 */
	private int									offset	= 0;
	private PullToRefreshListView		listView;
	/**
	 * -1 when no menu request is outstanding; cleared by a reply to packet 100 or by a status code
	 * of 100.
	 */
	int												requestId		= -1;
	ImageWorker									imageLoader;
	ArrayList		menuItems;
	RoomMember									selfMember, targetMember;
	/**
	 * 0 not loaded, 1 first phase, 2 second phase; beginLoad only starts a load from 0, and reset
	 * returns it to 0.
	 */
	private int									loadState = 0;
	/**
	 * Total reported by the server in the latest list reply or login or logout notice.
	 */
	int memberTotal;

	/**
	 * Ordered by the comparator, not by id, so findMemberById scans it linearly and addMember
	 * checks ids itself to keep out duplicates.
	 */
	TreeSet								members;
	View								contentView;
	TextView							adminButton;
	private RoomMemberAdapter				adapter;
	private TextView							emptyView;

	public RoomMemberListPopup(ChatRoomActivity context) {
		super(context);
		this.activity = context;
		imageLoader = new ImageWorker(activity, null, false);
		imageLoader.setLoadCallback(this);
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_roommembers, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.members);
		listView.setHeaderTextColor(Color.parseColor("#ffffff"));
		emptyView = (TextView) view.findViewById(R.id.nomembers);
		view.findViewById(R.id.close_btn).setOnClickListener(new MemberListCloseListener(this));

		RoomMemberComparator sort = new RoomMemberComparator();
		// The sort key is set before the set is built, so every member added is ordered by this
		// room's start time.
		sort.setSortKey(activity.getCurrentRoomInfo().startTime);
		members = new TreeSet(sort);
		adapter = new RoomMemberAdapter(RoomMemberListPopup.this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(RoomMemberListPopup.this);

		setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		 // Height is the screen height minus a 4:3 area at full width and the status bar; e.g.
		 // 1080x1920 with a 60px status bar gives 1920 - 810 - 60 = 1050.
		 setHeight(dm.heightPixels -  (dm.widthPixels * 3 / 4) - activity.getStatusBarHeight() );// 上面状态栏占位
		setWidth(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	private void addMembers(List list) {
		Iterator<RoomMember> itor = list.iterator();
		while (itor.hasNext()) {
			addMember(itor.next());
		}
	}

	private void showList(boolean show) {
		listView.setVisibility(show ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * A member whose id is already present is skipped, so a repeated notice adds no second entry.
	 */
	private void addMember(RoomMember room) {
		if (members != null) {
			if (null == findMemberById((int) room.mUserId)) {
				members.add(room);
			}
		}
	}

	/**
	 * Linear scan of the ordered set; returns null when no member has the id.
	 */
	public RoomMember findMemberById(long id) {
		Iterator<RoomMember> itor = members.iterator();
		RoomMember tmp = null;
		while (itor.hasNext()) {
			tmp = itor.next();
			if (tmp.mUserId == id) {
				return tmp;
			}
		}
		return null;
	}

	/**
	 * Re-sends the request with the current phase and offset rather than starting over; a failed
	 * send is printed and swallowed.
	 */
	@Override
	public void onRefresh() {// 用来刷新，在这里为请求列表
		showList(true);

		try {
			UShowApp.getInstance().getRoomClient().sendMicState(loadState, offset, pageSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only status code 100 is handled, clearing the outstanding request and showing the no-network
	 * toast; other codes are ignored.
	 */
	@Override
	public void onStatus(int status, String errorstr, int statuscode) {
		if (100 == statuscode) {
			requestId = -1;
			UShowHelper.showToast(activity.getString(R.string.net_not_found), 1500);
		}
	}

	@Override
	public void onImageLoaded(BitmapDrawable drawable, Object data) {
		// The load data is the target ImageView; only the family badge view gets the scaled
		// drawable.
		if (drawable != null && data != null) {
			ImageView img = (ImageView) data;
			if (img != null) {
				if (img.getId() == R.id.family) {
					img.setImageDrawable(UShowHelper.scaleBadgeDrawable(activity, drawable));
				}
			}
		}
	}

	/**
	 * Replaces an entry by removing and re-adding it so a changed sort field moves it to its new
	 * place; a member not already present is ignored.
	 */
	public void updateMember(RoomMember member) {
		RoomMember tmp = findMemberById((int) member.mUserId);
		if (tmp != null) {
			members.remove(tmp);
			addMember(member);
			if (isShowing()) {
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResponse(HttpResponse2 response,int packetId) {
		// Replies to any other packet id are ignored here.
		if (100 == packetId) {
			requestId = -1;
			if (response != null && response.isSuccess()) {
				// update menu data and menu text
				if (targetMember != null && selfMember != null && selfMember.equals(targetMember)) {
					String name;
					String hint;
					// update current menu item data
					HashMap curItem = (HashMap) menuItems.get(menuItems.size() - 1);
					// Bit 0x08 flips: e.g. 0x0C becomes 0x04 and the label offers setting control
					// again, while 0x04 becomes 0x0C and the label offers cancelling it.
					if ((targetMember.mAdminID & 0x08) == 0x08) {
						targetMember.mAdminID = (targetMember.mAdminID & (~0x08));
						name = activity.getString(R.string.menu_set_control);
						curItem.put("name", name);
						hint = activity.getString(R.string.cancel_room_controler_ok);
					} else {
						targetMember.mAdminID = (targetMember.mAdminID | 0x08);
						name = activity.getString(R.string.menu_cancel_control);
						curItem.put("name", name);
						hint = activity.getString(R.string.set_room_controler_ok);

					}
					curItem.put("name", name);
					// update menu text
					adminButton.setText(name);
					// A non-empty server description replaces the local success hint.
					if(!TextUtils.isEmpty(response.resultDesc)){
						hint = response.resultDesc;
					}
					UShowHelper.showToast(hint, 1500);
				}
				// menu operate successed
			} else {
				// menu operate failed
				if (response != null && response.resultDesc != null && response.resultDesc.length() > 0)
					UShowHelper.showToast(response.resultDesc, 1500);
			}
		}
	}

	/**
	 * 成员列表广播处理方法
	 */
	public void onUserListReceived(RoomGetUserListInfoAckPacket aPacket ) {
		// Type 0 replies are ignored; types 1 and 2 tell which phase the page belongs to.
		if (0 == aPacket.getType() || members == null)
			return;

		memberTotal = aPacket.getTotalCount();
		offset = aPacket.getOffset();
		int loadType = aPacket.getType();
		int count = aPacket.getCount();
		List listInfo = aPacket.getRoomMemberList();
		if (listInfo != null)
			addMembers(listInfo);

		// 判断可更新则刷新页面
		if (count < pageSize) {
			// 用户请求全部数据，可更新提示信息
			if (1 == loadType) {
				// A short page in phase 1 ends that phase: loading switches to phase 2 from offset
				// 0 and asks for its first page at once, e.g. 7 entries against a page size of 10.
				loadState = 2;
				offset = 0;
				onLoadMore();
			} else if (2 == loadType) {
				// A short page in phase 2 ends loading: both pull actions are turned off, and the
				// empty view is shown only when neither the set nor the reported total has any
				// member.
				if (isShowing() && listView != null) {
					listView.onRefreshComplete();
					listView.onLoadMoreComplete();
					listView.setLoadMoreEnabled(false);
					listView.setRefreshEnabled(false);
				}
				if (members.size() <= 0 && memberTotal <= 0) {
					if (listView != null)
						showList(false);
				}
			}
		} else {
			// A full page means more may follow, so load-more stays on while pull-to-refresh stays
			// off.
			if (isShowing() && listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
				listView.setLoadMoreEnabled(true);
				listView.setRefreshEnabled(false);
			}
		}
		// The adapter is refreshed only while visible; a hidden popup redraws when beginLoad runs
		// on the next show.
		if (isShowing()) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ignored while the set is empty, e.g. before the first page arrives; the total is taken from
	 * the notice.
	 */
	public void onUserLogin(RoomUserLoginNtfPacket aPacket) {
		if (members == null || members.size() == 0 )
			return;
		
		if( aPacket != null && aPacket.getRoomMember() != null ){
			memberTotal = aPacket.getTotalCount();
			addMember( aPacket.getRoomMember() );
			if (isShowing()) {
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadMore() {
		try {
			UShowApp.getInstance().getRoomClient().sendMicState(loadState, offset, pageSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Like login, does nothing while the set is empty; an id not in the set leaves the list
	 * unchanged though the total is still updated.
	 */
	public void onUserLogout(RoomUserLoginNtfPacket aPacket) {

		if (members == null || members.size() == 0)
			return;

		if (aPacket != null && aPacket.getRoomMember() != null) {
			memberTotal = aPacket.getTotalCount();
			RoomMember room = findMemberById((int) aPacket.getRoomMember().mUserId);
			if (room != null) {
				members.remove(room);

				if (isShowing()) {
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Only the first show after construction or reset starts a phase-1 refresh; later shows just
	 * redraw the rows already held.
	 */
	public void beginLoad() {
		if (loadState == 0) {
			loadState = 1;
			listView.startRefresh();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the popup to its unloaded state, so the next show loads the list from the start.
	 */
	public void reset(){
		loadState = 0;
		memberTotal = 0;
		offset = 0;
		members.clear();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		beginLoad();
	}

}
