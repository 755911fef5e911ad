/*
 * Shows the outcome of the member report request sent from RoomMemberPopMenu as a two-second
 * toast, taking strings from the owner's activity.
 */
package com.um.ushow.room;

import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class RoomMemberMenuCallback implements PacketCallback
{
	final RoomMemberPopMenu owner;
	
	RoomMemberMenuCallback(RoomMemberPopMenu paramRoomPopMenu)
	{
		owner = paramRoomPopMenu;
	}
	
	@Override
	public void onStatus(int statusCode, String reason, int ec)
	{
		// Every status callback shows the server-busy message, whatever the code.
		UShowHelper.showToast(owner.activity.getResources().getString(R.string.is_server_busy2), 2000);
	}

	@Override
	public void onResponse(HttpResponse2 response, int ec)
	{
		UShowHelper.showToast(owner.activity.getResources().getString(R.string.report_success), 2000);
	}
}
