/*
 * Song-request screen built on SongOrderActivity. Each row shows a song name and the requesting
 * user, with a sing button on every row whose status is not 1. Pages come from requestSongRecord.
 * onResponse repeats the parent's paging rules but does not set totalCount or the description. The
 * manage button opens SongManageActivity for the same room, and a sing button sends
 * requestSongStatus, whose reply goes to a SongSingCallback holding the tapped song.
 */
package com.um.ushow.room.treasure;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.Song;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class SongSingActivity extends SongOrderActivity {
	/**
	 * Private, so it is separate from the parent's orderSong; only this class's onClick reaches
	 * it, through the sing button.
	 */
	private void orderSong(Song song) {
		UShowApp app = UShowApp.getInstance();
		showLoading(this.getString(R.string.order_song_wait));
		SongSingCallback callback = new SongSingCallback(this, song);
		requestId = app.getRequestManager().requestSongStatus(callback, 0, app.getUid(), roomId, song.id);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		Song song = (Song) songs.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.include_song_sing_list_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.song_name_tv);
		tv.setText(song.name);
		tv = (TextView) convertView.findViewById(R.id.user_name_tv);
		tv.setText(song.userName);
		Button btn = (Button) convertView.findViewById(R.id.sing_btn);
		// Status-1 rows hide the button. Other rows show it again and reset its listener and tag,
		// so a recycled row never keeps the last song's button state.
		if (song.status == 1) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
			btn.setTag(song);
		}
		return convertView;
	}

	@Override
	public void initViews() {
		super.initViews();
		this.findViewById(R.id.manage_btn).setOnClickListener(this);
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {
		// Does not call super, so totalCount and descText stay unchanged; the first page replaces
		// songs and later pages append, as in the parent.
		this.requestId = null;
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();
		if (response.isSuccess()) {
			pageIndex++;
			if (pageIndex == 1)
				songs.clear();
			Song[] aryData = response.getSongs();
			// A full page of 20 keeps load-more on; a short page or no page turns it off.
			if (aryData == null || aryData.length == 0 || aryData.length < pageSize)
				listView.setLoadMoreEnabled(false);
			else
				listView.setLoadMoreEnabled(true);
			if (aryData != null) {
				for (Song bData : aryData) {
					if (bData != null)
						songs.add(bData);
				}
				adapter.notifyDataSetChanged();
			}
			if (pageIndex == 1) {
				loadingView.setVisibility(View.GONE);
				if (songs.size() > 0) {
					emptyTipView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.GONE);
					emptyTipView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Failure with nothing loaded shows the panel; otherwise load-more is turned back on
			// and a toast shows the error.
			if (pageIndex == 0) {
				showLoadFailed(response.resultCode, response.resultDesc);
			} else {
				listView.setLoadMoreEnabled(true);
				UShowHelper.showToast(response.resultDesc, 0);
			}
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_song_sing);
	}

	@Override
	protected void loadPage() {
		UShowApp app = UShowApp.getInstance();
		// Asks for page pageIndex + 1, so page 1 after reload.
		requestId = app.getRequestManager().requestSongRecord(this, 0, app.getUid(), roomId, pageIndex + 1, pageSize);
	}

	@Override
	public void onClick(View v) {
		// super.onClick still handles the retry button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.manage_btn:
			SongManageActivity.start(this, roomId);
			break;
		case R.id.sing_btn:
			orderSong((Song) v.getTag());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
