/*
 * Dismisses the member list popup it was built with when its view is clicked.
 */
package com.um.ushow.room;

import android.view.View;

/**
 * Close button of the member list.
 */
class MemberListCloseListener implements View.OnClickListener {
	final RoomMemberListPopup popup;

	MemberListCloseListener(RoomMemberListPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
