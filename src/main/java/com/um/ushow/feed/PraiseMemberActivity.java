/*
 * Lists the members who praised a feed, passing the feed id and praise count from the launching
 * Intent (0 when absent) to PraiseListPage.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.os.Bundle;

import com.ys.youshow.R;

public class PraiseMemberActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_praise_member);
		new PraiseListPage(this, getIntent().getIntExtra("feedid", 0),
				getIntent().getIntExtra("praisecount", 0));
	}
}
