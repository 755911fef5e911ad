/*
 * Handles the reply to a song-order request from SongOrderActivity. Both outcomes clear requestId
 * and hide loading. A network failure shows the generic toast. A reply may instead open a prompt
 * whose left button leads to charging.
 */
package com.um.ushow.room.treasure;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SongOrderCallback implements PacketCallback {
	final SongOrderActivity activity;

	SongOrderCallback(SongOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatus(int statusCode, String statusDesc, int actionCode) {
		activity.requestId = null;
		activity.dismissLoading();
		UShowHelper.showToast(activity.getString(R.string.net_not_found),
				Toast.LENGTH_SHORT);
	}

	@Override
	public void onResponse(HttpResponse2 response, int actionCode) {
		activity.requestId = null;
		activity.dismissLoading();
		// Only errorCode 0 together with resultCode 1 opens the prompt; every other reply,
		// whatever its result, is reported through the resultDesc toast.
		if (response.errorCode == 0
				&& response.resultCode == 1) {
			PromptDialog dialog = new PromptDialog(activity,
					activity.getString(R.string.enough_money), true);
			dialog.setButtonTexts(activity.getString(R.string.top_up),
					activity.getString(R.string.return_back));
			// Only the left button gets a listener here, and it reaches the activity through this
			// callback's field.
			dialog.setLeftListener(new TopUpClickListener(this));
			dialog.setCancelable(true);
			dialog.show();
		} else
			UShowHelper.showToast(response.resultDesc, Toast.LENGTH_SHORT);
	}
}
