/*
 * Handles the reply to SongSingActivity's request on one song. Both outcomes clear requestId and
 * hide loading. On success the captured song's status is set to 1 in place and the adapter is
 * notified, so that row redraws without reloading the list. Failures show a toast.
 */
package com.um.ushow.room.treasure;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.Song;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SongSingCallback implements PacketCallback {

	final SongSingActivity activity;
	private final Song song;

	SongSingCallback(SongSingActivity activity, Song song) {
		this.activity = activity;
		this.song = song;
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
			song.status = 1;
			activity.adapter.notifyDataSetChanged();
		} else
			UShowHelper.showToast(response.resultDesc, Toast.LENGTH_SHORT);
	}
}
