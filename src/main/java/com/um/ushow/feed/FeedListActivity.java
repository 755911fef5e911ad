/*
 * Shows a user's feed by placing a FeedHost fragment, built from the user id passed in by start(),
 * into the layout's container; the back button finishes the screen.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.um.ushow.base.BaseActivity;
import com.um.ushow.base.BaseFragmentActivity;
import com.ys.youshow.R;

public class FeedListActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private int feedType = 0;
	private long userId = 0L;
	
	/**
	 * Packs the user id under "user_id" and the type under BaseActivity.EXTRA_TYPE; onCreate reads
	 * both back with 0 as the default.
	 */
	public static void start(Activity from, long userId, int type)
	{
		Intent intent = new Intent(from, FeedListActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra(BaseActivity.EXTRA_TYPE, type);
		from.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedlist);
		
		//get intent parameters
		final Intent intent = getIntent();
		feedType = intent.getIntExtra(BaseActivity.EXTRA_TYPE, 0);
		userId = intent.getLongExtra("user_id", 0L);
		
		((TextView) findViewById(R.id.title)).setText(getString(R.string.feed));
		findViewById(R.id.back).setOnClickListener(this);
		
		FeedHost home = new FeedHost();
		
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// "create_load" is set on top of FeedHost's own arguments before the fragment is attached.
		Bundle args = FeedHost.newArguments(userId, false);
		args.putBoolean("create_load", true);
		home.setArguments(args);
		
		fragmentTransaction.replace(R.id.feedlist_fragment, home);
		fragmentTransaction.commit();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.back:
		{
			finish();
			break;
		}
		default:
			break;
		}
	}
}
