/*
 * Handles a SongManageActivity request whose success is shown by reloading rather than by editing
 * the local list. On success, startRefresh on the list view pulls fresh data. Either outcome
 * clears requestId and hides loading. A network failure shows the generic message and a refusal
 * shows resultDesc.
 */
package com.um.ushow.room.treasure;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SongManageCallback implements PacketCallback {

	final SongManageActivity activity;

	SongManageCallback(SongManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatus(int errorCode, String errorDesc, int state) {
		activity.requestId = null;
		activity.dismissLoading();
		UShowHelper.showToast(activity.getString(R.string.net_not_found),
				Toast.LENGTH_SHORT);
	}

	@Override
	public void onResponse(HttpResponse2 response, int state) {
		activity.requestId = null;
		activity.dismissLoading();
		if (response.isSuccess()) {
			activity.listView.startRefresh();
		} else
			UShowHelper.showToast(response.resultDesc, Toast.LENGTH_SHORT);
	}
}
