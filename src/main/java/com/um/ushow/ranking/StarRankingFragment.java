/*
 * Paged gift ranking. reload resets to the first page and shows the spinner, loadPage requests
 * pages of 15 for the selected tab, and onResponse appends each page to items, which
 * StarRankingAdapter reads. pageIndex counts pages received, so zero marks a first-page request
 * whose errors fill the screen, while later failures only toast. StarRefreshListener calls
 * loadPage for load-more, and subclasses override loadPage to use another ranking request.
 */
package com.um.ushow.ranking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.GiftNotify;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class StarRankingFragment extends BaseRankingFragment implements
		android.widget.AdapterView.OnItemClickListener {
	private StarRankingAdapter adapter;
	ArrayList items;
	/**
	 * Pages loaded so far; the next request asks for page pageIndex + 1.
	 */
	protected int pageIndex;

	public StarRankingFragment() {
		items = new ArrayList();
		pageIndex = 0;
	}

	protected void reload() {
		pageIndex = 0;
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		loadPage();
	}

	protected void loadPage() {
		// The tab index goes zero-based here; page numbers start at 1 with 15 entries each.
		app.getRequestManager().requestRankDefault(this, tabView.getSelectedIndex(), pageIndex + 1, 15,
				0);
	}

	@Override
	public void onStatus(int errorNo, String type, int resCode) {
		// Stops the list's refresh or load-more indicator before reporting the outcome.
		listView.onRefreshComplete();
		if (pageIndex == 0) {
			super.onStatus(errorNo, type, resCode);
		} else {
			UShowHelper.showToast(getString(R.string.is_server_busy2), 0);
		}
	}

	@Override
	public void onResponse(HttpResponse2 result, int requestId) {
		listView.onRefreshComplete();
		if (result.isSuccess()) {
			if(pageIndex == 0) {
				// The first page replaces the old items; later pages append.
				items.clear();
				progressBar.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			// Counts every successful page, even an empty one, so the next load-more asks for the
			// following page.
			this.pageIndex = pageIndex + 1;
			GiftNotify[] giftNotifies = result.getGiftNotifies();
			if(giftNotifies != null && giftNotifies.length > 0) {
				for(int i = 0; i < giftNotifies.length; i++) {
					items.add(giftNotifies[i]);
				}
			}
			if (items.size() == 0){
				if(this instanceof SuperStarRankingFragment) {
					showEmptyState(0, true, getString(R.string.noting_superstart_ranking));
				} else {
					showEmptyState(0, true, getString(R.string.noting_start_ranking));
				}
			} else {
				adapter.notifyDataSetChanged();
				// After the first page the list jumps to position 1, the first item past the
				// header.
				if(this.pageIndex == 1)
					listView.setSelection(1);
			}
			// a full page of 15 means there may be more to load
			if(giftNotifies == null || giftNotifies.length == 0 || giftNotifies.length < 15){
				// A short or empty page ends paging: 15 items enable load-more, 14 or none disable
				// it.
				listView.setLoadMoreEnabled(false);
			} else {
				listView.setLoadMoreEnabled(true);
			}
		} else if(pageIndex == 0){
			// On the first page, resultCode -1 counts as no data; other failures show the error
			// with retry.
			if(result.resultCode == -1) {
				if(this instanceof SuperStarRankingFragment) {
				    showEmptyState(0, true, getString(R.string.noting_superstart_ranking));
				} else {
					showEmptyState(0, true, getString(R.string.noting_start_ranking));
				}
			} else {
				showEmptyState(result.errorCode, false, result.resultDesc);
			}
		} else {
			// A failed later page keeps the loaded list and only shows a toast.
			UShowHelper.showToast(result.resultDesc, 0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Two titles from rank_tabs_2 replace the four defaults, with tab 0 selected.
		tabView.setTabs(getResources().getStringArray(
				R.array.rank_tabs_2), 0);
		// Only load-more is wired, and it stays off until a full page arrives.
		listView.setOnRefreshListener(new StarRefreshListener(this));
		adapter = new StarRankingAdapter(this, this);
		listView.setAdapter(adapter);
		reload();
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
		// list positions are offset by the list header
		pos--;
		if (pos < 0 || pos >= items.size())
			return;
		GiftNotify giftNotify = (GiftNotify) items.get(pos);
		PersonHomeActivity.start(getActivity(), giftNotify.getUserId());
	}
}
