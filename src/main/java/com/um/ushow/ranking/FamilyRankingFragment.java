/*
 * Family ranking screen. loadFamilies shows the spinner and requests the family rank for the
 * selected tab. onResponse fills the families list that FamilyRankingAdapter reads, and a row
 * click opens FamilyActivity. The fragment also serves as the image loader's callback, so badge
 * images get a fixed height. onResponse relies on onActivityCreated having created the adapter and
 * loader before the first load.
 */
package com.um.ushow.ranking;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.um.ushow.data.Family;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;

public class FamilyRankingFragment extends BaseRankingFragment implements
		android.widget.AdapterView.OnItemClickListener, ImageLoadCallback {
	private FamilyRankingAdapter adapter;
	/**
	 * Shared with FamilyRankingAdapter, which reads it directly.
	 */
	ArrayList families;

	public FamilyRankingFragment() {
		families = new ArrayList();
	}

	protected void reload() {
		loadFamilies();
	}

	protected void loadFamilies() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		// The tab index is zero-based and the request takes index + 1, so the first tab sends 1.
		app.getRequestManager().requestFamilyRank(this, 0, tabView.getSelectedIndex() + 1);
	}

	@Override
	public void onImageLoaded(BitmapDrawable bmp, Object tag) {
		if (bmp == null || tag == null)
			return;
		if (tag == null || !(tag instanceof ImageView))
			return;
		ImageView iv = (ImageView) tag;
		// Only the insignia view is resized here; callbacks for other views are ignored.
		if (iv.getId() == R.id.insignia_icon) {
			// scale the badge to the fixed height, keeping its aspect ratio
			int height = getResources().getDimensionPixelSize(
					R.dimen.family_badge_height);
			// Width keeps the aspect ratio: with a badge height of 20 px, a 60x30 bitmap gives
			// 60*20/30 = 40 px.
			int width = bmp.getIntrinsicWidth() * height
					/ (bmp.getIntrinsicHeight());
			ViewGroup.LayoutParams lp = iv.getLayoutParams();
			lp.width = width;
			lp.height = height;
			iv.setImageDrawable(bmp);
		}
	}

	@Override
	public void onResponse(HttpResponse2 result, int pageIndex) {
		if (result.isSuccess()) {
			// Clears before checking the new array, so an empty success also drops the previous
			// ranking.
			families.clear();
			Family familys[] = result.getFamilyList();
			if (familys == null || familys.length <= 0) {
				showEmptyState(0, true,
						getString(R.string.noting_family_ranking));
				return;
			}
			for (int i = 0; i < familys.length; i++)
				families.add(i, familys[i]);

			progressBar.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else if (result.resultCode == -1) {
			showEmptyState(0, true, getString(R.string.noting_family_ranking));
		} else {
			showEmptyState(result.errorCode, false, result.resultDesc);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new FamilyRankingAdapter(this);
		listView.setAdapter(adapter);
		// Replaces the loader made in onCreate with one built with true as its last argument, and
		// registers this fragment for its load callbacks.
		familyLoader = new ImageWorker(getActivity(), null, true);
		familyLoader.setLoadCallback(this);
		loadFamilies();
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// list positions are offset by the list header
		position--;
		if (position < 0 || position >= families.size())
			return;
		Family family = (Family) families.get(position);
		FamilyActivity.start(getActivity(), family.getTimestamp());
	}
}
