/*
 * Dialog button handler that dismisses the prompt, exits the room and logs statistics event 25
 * with value 4. It then may open the store, choosing the store arguments from the user's VIP type.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.statistics.StatisticsReporter;

/**
 * 购买点击
 * 
 */
class PurchaseClickListener implements DialogInterface.OnClickListener {

	private final PromptDialog dialog;
	private final RoomMember member;
	private final UserInfo info;
	final ChatRoomActivity activity;

	PurchaseClickListener(ChatRoomActivity chatroommainactivity, PromptDialog b, RoomMember roomMember,
			UserInfo userInfo) {
		activity = chatroommainactivity;
		dialog = b;
		member = roomMember;
		info = userInfo;
	}

	public void onClick(DialogInterface dialog1, int i1) {
		dialog.dismiss();
		activity.exitRoom();
		StatisticsReporter.logEvent25(4);

       // The store opens only when the member is not the current user and the member's user type
       // is not 1.
       if ((activity.selfMember.mUserId != member.mUserId) && (member.mUserType != 1))
        {
            // VIP type 1 or 2 opens the store with first argument 2. Any other type opens it with
            // 1.
            if ((1 == info.getVipType()) || (2 == info.getVipType()))
                StoreActivity.start(activity, 2, -1, null, 1);
            else
                StoreActivity.start(activity, 1, -1, null, 1);
        }
	}
}
