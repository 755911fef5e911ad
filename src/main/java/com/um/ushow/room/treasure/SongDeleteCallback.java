/*
 * Handles the reply to a song-delete request from SongManageActivity. Both outcomes clear the
 * activity's requestId and hide the loading indicator. A network failure shows a generic toast. A
 * success removes the song captured at construction from the shared list and redraws the adapter.
 * A refusal shows the server's resultDesc.
 */
package com.um.ushow.room.treasure;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.Song;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SongDeleteCallback implements PacketCallback {

	final SongManageActivity activity;
	private final Song song;

	SongDeleteCallback(SongManageActivity activity, Song song) {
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
			activity.songs.remove(song);
			activity.adapter.notifyDataSetChanged();
		} else
			UShowHelper.showToast(response.resultDesc, Toast.LENGTH_SHORT);
	}
}
