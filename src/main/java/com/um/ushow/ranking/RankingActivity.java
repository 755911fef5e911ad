/*
 * Ranking screen host. A drop-down menu in the title lists rank names from resources; picking one
 * logs a statistics event and swaps in the fragment class mapped to that name. showFragment reuses
 * a fragment already added under the name as its tag, or else creates one by reflection. It
 * removes the previously shown fragment in the same transaction. onCreate builds the name-to-class
 * map before the menu exists, then selects the first entry.
 */
package com.um.ushow.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.util.HashMap;

public class RankingActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnItemSelectedListener {
	private Fragment currentFragment;
	private DropDownMenu rankingMenu;
	private TextView titleView;
	/**
	 * Maps each rank name to the Fragment class shown for it; the names double as fragment tags.
	 */
	private HashMap fragmentClasses;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, RankingActivity.class));
	}

	private void showFragment(String key, Bundle args) {
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(key);
		FragmentTransaction ft = fm.beginTransaction();
		if (fragment == null) {
			Class cls = (Class) fragmentClasses.get(key);
			try {
				// newInstance needs a public no-argument constructor. If it throws, the error is
				// printed and fragment stays null, so nothing is added, yet the current fragment
				// is still removed.
				fragment = (Fragment) cls.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fragment != null){
				fragment.setArguments(args);
				ft.add(R.id.fragment_layout, fragment, key);
			}
		} else {
			ft.show(fragment);
		}
		// The previous fragment is removed, not hidden, so switching back to its name creates a
		// new instance.
		if (currentFragment != null && currentFragment != fragment) {
			ft.remove(currentFragment);
		}
		currentFragment = fragment;
		ft.commit();
	}

	@Override
	public void onItemSelected(int position, String rankString) {
		// Menu positions 0 to 4 log events 1 to 5 and position 6 logs 6; position 5 logs nothing.
		switch (position) {
		case 0:
			StatisticsReporter.logEvent52(1);
			break;
		case 1:
			StatisticsReporter.logEvent52(2);
			break;
		case 2:
			StatisticsReporter.logEvent52(3);
			break;
		case 3:
			StatisticsReporter.logEvent52(4);
			break;
		case 4:
			StatisticsReporter.logEvent52(5);
			break;
		case 6:
			StatisticsReporter.logEvent52(6);
			break;
		}
		showFragment(rankString, null);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first instead of leaving the screen.
		if (rankingMenu.isMenuShown()) {
			rankingMenu.hideMenu();
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The session lives in PromptPrefs and UShowApp tracks its activities itself.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		String[] rankNames = getResources().getStringArray(R.array.rank_names);
		// The map below reads seven names, so any other count closes the activity at once.
		if (rankNames.length != 7) {
			finish();
			return;
		}
		this.fragmentClasses = new HashMap();
		fragmentClasses.put(rankNames[0], RankingStarFragment.class);
		fragmentClasses.put(rankNames[1], RankingTabFragment.class);
		fragmentClasses.put(rankNames[2], FamilyRankingFragment.class);
		fragmentClasses.put(rankNames[3], StarRankingFragment.class);
		fragmentClasses.put(rankNames[4], SuperStarRankingFragment.class);
		fragmentClasses.put(rankNames[5], ListRankingFragment.class);
		fragmentClasses.put(rankNames[6], PlainRankingFragment.class);
		titleView = ((TextView) findViewById(R.id.title));
		titleView.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		titleView.setCompoundDrawablePadding(AppUtil.dp2px(this, 7F));
		View menuView = findViewById(R.id.menu_view);
		rankingMenu = new DropDownMenu(this, menuView, titleView, rankNames,
				this, 0);
		// Selects the first rank explicitly so a fragment appears without user input.
		onItemSelected(0, rankNames[0]);
	}
}
