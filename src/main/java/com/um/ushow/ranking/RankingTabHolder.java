/*
 * Groups one tab's container, label and underline views for a RankingTabView; each label starts in
 * the tab view's normal text color.
 */
package com.um.ushow.ranking;

import android.view.View;
import android.widget.TextView;

class RankingTabHolder {
	View container;
	TextView label;
	final RankingTabView tabView;

	RankingTabHolder(RankingTabView _tabView, View _container, TextView tv,
			View underline2) {
		tabView = _tabView;
		this.container = _container;
		this.label = tv;
		this.underline = underline2;
		this.label.setTextColor(tabView.normalColor);
 	}

	View underline;

}
