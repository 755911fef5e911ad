/*
 * Shows a three-page intro in a ViewPager with one radio indicator per page. The pager adapter and
 * page listener helpers receive this activity to reach its views and images. However the activity
 * ends, it hands off to login or the main screen.
 */
package com.um.ushow.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.base.BaseActivity;
import com.ys.youshow.R;

public class NewFuncShowActivity extends BaseActivity {
	
	ViewPager viewPager;

	RadioButton[] pageRadios;
	
	int[] pageImages;

	private final int pageCount = 3;	

	int currentPage = 0;

	@Override
	public void finish() {
		// Each finish routes to login when no user is signed in and to the main screen otherwise,
		// before closing this activity.
		if (!UShowApp.getInstance().isLoggedIn()) {
			LoginActivity.start(this, true, 0);
		} else {
			UShow.start(this, 0);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfuncshow);

		pageRadios = new RadioButton[3];
		pageRadios[0] = (RadioButton) findViewById(R.id.page1_radio);
		pageRadios[1] = (RadioButton) findViewById(R.id.page2_radio);
		pageRadios[2] = (RadioButton) findViewById(R.id.page3_radio);
		// The first radio is checked so the indicator matches the pager's starting page 0.
		pageRadios[0].setChecked(true);
		
		pageImages = new int[3];
		pageImages[0] = R.drawable.img_intro_1;
		pageImages[1] = R.drawable.img_intro_2;
		pageImages[2] = R.drawable.img_intro_3;

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new NewFuncPagerAdapter(this));
		viewPager.setOnPageChangeListener(new NewFuncPageListener(this));
	}

}
