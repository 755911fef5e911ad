/*
 * Turns the song-order screen into a song manager for a room. Its rows carry a delete button, and
 * the layout adds an add button and a description footer. The add button opens a SongInputDialog
 * whose listener holds this activity. The delete button reads the Song stored in its tag. Both
 * actions show a waiting indicator and send their request with their own callback object, while
 * paging and the list replies stay with SongOrderActivity.
 */
package com.um.ushow.room.treasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.Song;
import com.um.ushow.dialog.SongInputDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.ys.youshow.R;

public class SongManageActivity extends SongOrderActivity {
	protected View descView;

	/**
	 * Puts the room id in the extra that SongOrderActivity.onCreate reads into roomId.
	 */
	public static void start(Activity activity, long roomId) {
		Intent intent = new Intent(activity, SongManageActivity.class);
		intent.putExtra(EXTRA_ROOM_ID, roomId);
		activity.startActivity(intent);
	}

	private void deleteSong(Song song) {
		UShowApp app = UShowApp.getInstance();
		showLoading(this.getString(R.string.order_song_wait));
		SongDeleteCallback callback = new SongDeleteCallback(this, song);
		// The reply goes to SongDeleteCallback, which holds the song; requestId is set to this new
		// request.
		requestId = app.getRequestManager().requestDelSong(callback, 0, app.getUid(), roomId, song.id);
	}

	void addSong(String songName, String singer) {
		UShowApp app = UShowApp.getInstance();
		showLoading(this.getString(R.string.order_song_wait));
		SongManageCallback callback = new SongManageCallback(this);
		// The reply goes to SongManageCallback, not to this activity's onResponse.
		requestId = app.getRequestManager().requestAddSong(callback, 0, app.getUid(), roomId, songName, singer);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		Song song = (Song) songs.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.include_song_manage_list_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.song_name_tv);
		tv.setText(song.name);
		tv = (TextView) convertView.findViewById(R.id.singer_tv);
		tv.setText(song.singer);
		Button btn = (Button) convertView.findViewById(R.id.delete_btn);
		btn.setOnClickListener(this);
		// The tag is set again on every bind, so a recycled row deletes the song it shows now and
		// not an earlier one.
		btn.setTag(song);
		return convertView;
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.findViewById(R.id.add_btn).setOnClickListener(this);
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {
		super.onResponse(response, requestId);
		// The parent hides an empty first page and shows the empty tip instead; here any
		// successful first page shows the list again and hides the tip, so the description footer
		// stays visible even with no songs.
		if (pageIndex == 1 && response.isSuccess() == true) {
			if (listView.getVisibility() == View.GONE) {
				emptyTipView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_song_manage);
	}

	@Override
	protected void initList() {
		super.initList();
		// Runs from the parent's initViews before setAdapter, so the footer is attached before the
		// adapter; descText now points into the footer.
		descView = inflater.inflate(R.layout.include_song_desc, null);
		descText = (TextView) descView.findViewById(R.id.desc_tv);
		listView.addFooterView(descView);
	}

	@Override
	public void onClick(View v) {
		// super.onClick handles the retry and order buttons; the add and delete ids are handled
		// here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_btn:
			SongInputDialog dlg = new SongInputDialog(this, new SongManageListener(this));
			dlg.show();
			break;
		case R.id.delete_btn:
			deleteSong((Song) v.getTag());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
