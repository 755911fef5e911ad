package com.um.ushow.room;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.MPListInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 关注结果处理类
 */
class FollowCallback implements PacketCallback {

	final LiveRoomPanel	room;
	/**
	 * The follow state from before the request; a successful reply flips it.
	 */
	private final boolean		wasFollowed;
	private final MPListInfo info;
	FollowCallback(LiveRoomPanel room, MPListInfo info, boolean wasFollowed){
		this.room = room;
		this.info = info;
		this.wasFollowed = wasFollowed;
	}

	@Override
	public void onStatus(int status, String errorstr, int statuscode) {
		// Any transport error shows a generic failure toast and leaves the follow state as it was.
		UShowHelper.showToast(room.activity.getString(R.string.room_followerror), 2000);
	}

	@Override
	public void onResponse(HttpResponse2 response,int packetId) {
		if (response.isSuccess()) {
			info.userInfo.isfollowed = !wasFollowed;
			room.updateFollowButton();
			// wasFollowed true means this was an unfollow, so the cancel text is shown.
			String hint = wasFollowed ? room.activity.getString(R.string.attention_cancel):room.activity.getString(R.string.attention_succ);
			UShowHelper.showToast(hint, Toast.LENGTH_LONG);
		} else {
			// The failure branch keeps the flag as it was before the request, and the
			// toast shows the server's reason.
			info.userInfo.isfollowed = wasFollowed;
			room.updateFollowButton();
			UShowHelper.showToast(response.resultDesc, Toast.LENGTH_LONG);
		}
		
	}
}
