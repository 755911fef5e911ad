/*
 * Lists a room's songs one page at a time and lets the user order one. onCreate sets the layout
 * through setLayout, reads the room id, creates the inflater, builds the views, then calls reload,
 * which resets pageIndex and calls loadPage. Replies come to onResponse, which adds the page and
 * allows load-more only after a full page. Subclasses change the screen by overriding setLayout,
 * getItemView, initList, loadPage and onResponse. An order request replies to a separate
 * SongOrderCallback, so that reply never goes through onResponse.
 */
package com.um.ushow.room.treasure;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.Song;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class SongOrderActivity extends BaseActivity {
	protected LayoutInflater inflater;
	protected PullToRefreshListView listView;
	protected SongListAdapter adapter;
	protected long roomId;
	protected View failedView;
	protected View loadingView;
	protected int totalCount;
	/**
	 * Songs per page, shared by every instance; it is the page size sent with each request and the
	 * full-page threshold.
	 */
	protected static int pageSize = 20;
	/**
	 * Number of pages loaded so far: 0 means none, and loadPage asks for pageIndex + 1.
	 */
	protected int pageIndex = 0;
	protected ArrayList songs = new ArrayList();
	protected TextView emptyTipView;
	protected TextView failedText;
	protected TextView descText;
	/**
	 * Stays null until the first successful reply, so the description is set once and later pages
	 * do not overwrite it.
	 */
	protected String descHtml = null;
	private PacketCallback callback = new SongOrderCallback(this);

	private void orderSong(Song song) {
		UShowApp app = UShowApp.getInstance();
		showLoading(this.getString(R.string.order_song_wait));
		requestId = app.getRequestManager().requestSingle(roomId, app.getUid(), song.id, callback, 0);
	}

	/**
	 * Default row: shows the song name and singer and gives the order button this activity as
	 * listener and the Song as tag; subclasses supply their own rows.
	 */
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		Song song = (Song) songs.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.include_song_order_list_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.song_name_tv);
		tv.setText(song.name);
		tv = (TextView) convertView.findViewById(R.id.singer_tv);
		tv.setText(song.singer);
		Button btn = (Button) convertView.findViewById(R.id.ordersong_btn);
		btn.setOnClickListener(this);
		btn.setTag(song);
		return convertView;
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.titleView.setText(this.getString(R.string.order_song));
		listView = (PullToRefreshListView) this.findViewById(R.id.list_view);
		// initList must create the adapter before the next line passes it to setAdapter.
		initList();
		listView.setAdapter(adapter);
		descText = (TextView) findViewById(R.id.desc_tv);
		emptyTipView = (TextView) this.findViewById(R.id.nolist_tip_tv);
		failedView = this.findViewById(R.id.load_failed);
		failedView.findViewById(R.id.cation_retry).setOnClickListener(this);
		failedText = (TextView) failedView.findViewById(R.id.failed_txt);
		loadingView = this.findViewById(R.id.loading_view);
	}

	/**
	 * Stops both list indicators, hides the list and shows the failure panel: -1000 gives the
	 * no-network text, and other codes give resultDesc, or the server-busy text when that is null.
	 */
	protected void showLoadFailed(int resultCode, String resultDesc) {
		this.listView.onLoadMoreComplete();
		this.listView.onRefreshComplete();
		listView.setVisibility(View.GONE);
		if (resultCode == -1000) {
			failedView.setVisibility(View.VISIBLE);
			failedText.setText(this.getString(R.string.is_no_net));
		} else {
			failedView.setVisibility(View.VISIBLE);
			if (resultDesc == null)
				failedText.setText(this.getString(R.string.is_server_busy));
			else
				failedText.setText(resultDesc);
		}
	}

	@Override
	public void onStatus(int requestId, String error, int retryCount) {
		this.requestId = null;
		// With nothing loaded the failure panel appears; otherwise the list stays, scrolled to the
		// last song (with 40 songs, position 39), and a toast reports the error.
		if (songs.size() == 0) {
			showLoadFailed(requestId, error);
		} else {
			this.listView.onLoadMoreComplete();
			this.listView.onRefreshComplete();
			listView.setSelection(songs.size() - 1);
			UShowHelper.showToast(getString(R.string.net_not_found), 0);
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {
		this.requestId = null;
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();
		if (response.isSuccess()) {
			// Incremented first, so the reply that follows reload moves pageIndex from 0 to 1 and
			// clears the old songs, while later pages append.
			this.pageIndex++;
			if (pageIndex == 1)
				this.songs.clear();
			totalCount = response.getDataInt();
			if (descHtml == null) {
				descHtml = response.getStringData();
				descText.setText(Html.fromHtml(descHtml));
			}
			Song[] aryData = response.getSongs();
			// Load-more stays on only after a full page: with pageSize 20, a page of 20 songs
			// turns it on, and a page of 13 songs or no songs turns it off.
			if (aryData == null || aryData.length == 0 || aryData.length < pageSize)
				listView.setLoadMoreEnabled(false);
			else
				listView.setLoadMoreEnabled(true);
			if (aryData != null) {
				for (Song bData : aryData) {
					if (bData != null)
						this.songs.add(bData);
				}
				adapter.notifyDataSetChanged();
			}
			// List or empty tip is decided only on the first page; later pages only add rows.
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
			// A failure before any page has loaded shows the panel; a later one keeps the list,
			// turns load-more back on and shows the error as a toast.
			if (pageIndex == 0) {
				showLoadFailed(response.resultCode, response.resultDesc);
			} else {
				listView.setLoadMoreEnabled(true);
				UShowHelper.showToast(response.resultDesc, 0);
			}
		}
	}

	protected void setLayout() {
		setContentView(R.layout.activity_song_order);
	}

	protected void initList() {
		listView.setRefreshEnabled(true);
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(new SongOrderRefreshListener(this));
		adapter = new SongListAdapter(this);
	}

	protected void loadPage() {
		// Page numbers start at 1; right after reload this asks for page 1.
		requestId = UShowApp.getInstance().getRequestManager().requestSongList(roomId, pageIndex + 1, pageSize, this, 0);
	}

	protected void reload() {
		this.loadingView.setVisibility(View.VISIBLE);
		this.listView.setVisibility(View.GONE);
		this.failedView.setVisibility(View.GONE);
		emptyTipView.setVisibility(View.GONE);
		// Resetting to 0 makes the next reply count as the first page, which replaces the current
		// songs.
		pageIndex = 0;
		loadPage();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cation_retry:
			this.failedView.setVisibility(View.GONE);
			// The list goes back to refresh-only with its indicator stopped before reload starts
			// again.
			this.listView.setLoadMoreEnabled(false);
			listView.setRefreshEnabled(true);
			this.listView.onRefreshComplete();
			this.reload();
			break;
		case R.id.ordersong_btn:
			// The song is ordered only when showTipDialogRes returns false; when it returns true,
			// no request is sent.
			if (UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip2, 0) == false)
				orderSong((Song) v.getTag());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setLayout must come before initViews, because the views are looked up in that layout.
		this.setLayout();
		this.roomId = this.getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
		// The inflater must exist before initViews, because initList (overridden in
		// SongManageActivity) and row building use it.
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.initViews();
		this.reload();
	}
}
