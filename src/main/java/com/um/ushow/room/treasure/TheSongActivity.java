/*
 * Shows a paged song list for one song id, with a server-supplied HTML description above it.
 * onCreate reads the id and requests page 1. Each successful response advances pageIndex, appends
 * songs and decides whether more pages can be loaded. A failure shows a retry panel when nothing
 * has loaded yet, or a toast otherwise. The retry button resets the list state and requests the
 * current page again.
 */
package com.um.ushow.room.treasure;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.callback.PacketListener;
import com.um.ushow.data.SongInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class TheSongActivity extends BaseActivity {

	long songId;

	/**
	 * Next page to request. It starts at 1 and grows only on a successful response, so a failed
	 * request is retried with the same page.
	 */
	private int pageIndex = 1;

	public static int pageSize = 20;// 默认为20

	private PullToRefreshListView listView;

	private SongAdapter adapter;

	private ArrayList songs = new ArrayList();

	private TextView emptyTipView, descView;

	private View failedView;

	/**
	 * Null until the first successful response; the description is taken only from that one.
	 */
	private String descHtml = null;

	private int totalCount;

	private View.OnClickListener itemClickListener = new SongClickListener(this);

	PacketListener packetListener = new SongPacketListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thesong);
		songId = getIntent().getLongExtra(EXTRA_KEY,
				0);
		initViews();// 初始化控件
		listView.startRefresh();// 首次进入，直接请求服务器
		loadSongs();// 加载歌曲
	}

	/**
	 * Stores the request id in requestId; the results come back to this activity's onResponse or
	 * onStatus with request type 0.
	 */
	final void loadSongs() {
		requestId = UShowApp.getInstance()
				.getRequestManager().requestSongList(songId, pageIndex, pageSize,
						this, 0);
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.the_song));
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setRefreshEnabled(true); // 下拉刷新
		listView.setLoadMoreEnabled(false);// 上拉加载更多
		listView.setOnRefreshListener(new PullRefreshListener(this)); // 下拉刷新回调
		adapter = new SongAdapter(this, listView, songs, itemClickListener);
		listView.setAdapter(adapter);
		descView = (TextView) findViewById(R.id.desc_tv);
		emptyTipView = (TextView) findViewById(R.id.nolist_tip_tv);
		failedView = findViewById(R.id.load_failed);
		failedView.findViewById(R.id.cation_retry).setOnClickListener(this);
	}

	@Override
	public void onStatus(int errCode, String msg, int requestType) {
		super.onStatus(errCode, msg, requestType);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		listView.setRefreshEnabled(false);
		// With no songs loaded, the failure panel replaces the list: error code -1000 shows the
		// no-network text, and any other code shows the server-busy text.
		if (songs.size() == 0) {
			listView.setLoadMoreEnabled(false);
			failedView.setVisibility(View.VISIBLE);
			if (errCode == -1000) {
				((TextView) failedView.findViewById(R.id.failed_txt))
						.setText(getString(R.string.is_no_net));
			} else {
				((TextView) failedView.findViewById(R.id.failed_txt))
						.setText(getString(R.string.is_server_busy));
			}
		} else {
			// Songs already shown stay visible; the list scrolls to the last one, and loading more
			// is enabled again so the user can retry.
			listView.setSelection(songs.size() - 1);
			listView.setLoadMoreEnabled(true);
			UShowHelper.showToast(getString(R.string.net_not_found), 0);
		}
	}

	@Override
	public void onResponse(HttpResponse2 packet, int requestType) {
		super.onResponse(packet, requestType);

		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		listView.setRefreshEnabled(false);

		if (packet.isSuccess()) {
			pageIndex++;
			totalCount = packet.getDataInt();
			if (descHtml == null) {
				descHtml = packet.getStringData();
				descView.setText(Html.fromHtml(descHtml));
			}
			SongInfo[] temps = packet.getSongs();
			// A short page ends the list: with pageSize 20, a page of 20 songs keeps load-more on,
			// while a page of 15 songs, or none, turns it off.
			if (temps == null || temps.length == 0 || temps.length < pageSize) {
				listView.setLoadMoreEnabled(false);
			} else {
				listView.setLoadMoreEnabled(true);
			}
			if (temps != null) {
				for (SongInfo song : temps) {
					if (song != null) {
						songs.add(song);
					}
				}
				adapter.notifyDataSetChanged();
			}
			// pageIndex is 2 only right after the first successful page, so the choice between the
			// empty tip and the list is made once, from that page.
			if (pageIndex == 2) {
				if (songs.size() > 0) {
					emptyTipView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					emptyTipView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		} else {
			listView.setLoadMoreEnabled(true);
			UShowHelper.showToast(packet.resultDesc, 0);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.cation_retry:
			failedView.setVisibility(View.GONE);
			listView.setLoadMoreEnabled(false);
			listView.setRefreshEnabled(true);
			listView.setRefreshing(true);
			loadSongs();
			break;
		}
	}

}
