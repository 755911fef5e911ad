/*
 * StarRankingFragment variant that pages through requestRankType1 with the same tab, page and size
 * of 15; the adapter shows rich-level icons for it.
 */
package com.um.ushow.ranking;

import android.widget.AdapterView;

public class SuperStarRankingFragment extends StarRankingFragment implements
		AdapterView.OnItemClickListener {
	@Override
	protected void loadPage() {
		app.getRequestManager().requestRankType1(this, tabView.getSelectedIndex(), pageIndex + 1, 15,
				0);
	}
}
