package com.um.ushow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.main.fragment.TaskFragment;

/** The task list on its own screen: hosts TaskFragment with "from" 1 (its back button finishes here). */
public class TaskActivity extends BaseFragmentActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, TaskActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself; adding it again would
		// stack a second list.
		if (savedInstanceState == null) {
			TaskFragment fragment = new TaskFragment();
			Bundle args = new Bundle();
			args.putInt("from", 1);
			fragment.setArguments(args);
			// There is no layout: the fragment fills the window's content view.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
