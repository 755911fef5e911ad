/*
 * Reuses the fans ranking screen as a wealth ranking and adds a drop-down menu for switching
 * between stars and super stars. Item 0 sets rankType 1, item 1 sets rankType 2; each choice also
 * sets the column titles, resets the tab and reloads. The back key closes the menu first when it
 * is open.
 */
package com.um.ushow.room.treasure;

import android.os.Bundle;
import android.widget.TextView;

import com.um.ushow.ranking.DropDownMenu;
import com.um.ushow.ranking.OnItemSelectedListener;
import com.ys.youshow.R;

/*
 *财富榜 
 */
public class StarWeathRankingActivity extends FansRankingActivity implements OnItemSelectedListener {
	private DropDownMenu rankMenu;
	private TextView moneyTitleView;
	private TextView fansTitleView;

	@Override
	public void initViews() {
		super.initViews();
		moneyTitleView = (TextView) this.findViewById(R.id.money_title_tv);
		moneyTitleView.setText(R.string.contribution_title);
		fansTitleView = (TextView) this.findViewById(R.id.title_fans_tv);
		fansTitleView.setText(this.getString(R.string.super_stars));
		// rankType starts at 2, the same state that menu item 1 sets.
		rankType = 2;
	}

	@Override
	public void onItemSelected(int index, String value) {
		switch (index) {
		case 0:
			fansTitleView.setText(this.getString(R.string.stars));
			moneyTitleView.setText(R.string.receive_coins_title);
			rankType = 1;
			break;
		case 1:
			fansTitleView.setText(this.getString(R.string.super_stars));
			moneyTitleView.setText(R.string.contribution_title);
			rankType = 2;
			break;
		}
		// The tab goes back to its starting index before showLoading sends a request with the new
		// rankType.
		tabView.setSelectedIndex(isLive ? 0 : 3);
		showLoading();
	}

	@Override
	public void onBackPressed() {
		if (rankMenu.isMenuShown())
			rankMenu.hideMenu();
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] values = new String[] { this.getString(R.string.stars), this.getString(R.string.super_stars) };
		// Built after super.onCreate, which has already run initViews and started the first load
		// with rankType 2.
		this.rankMenu = new DropDownMenu(this, this.findViewById(R.id.menu_view), titleView, values, this, 1);
	}
}
