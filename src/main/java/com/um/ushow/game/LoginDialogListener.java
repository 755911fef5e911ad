/*
 * Dismisses the login prompt on any click, then acts on which, a button view id; ids other than
 * the three listed only dismiss.
 */
package com.um.ushow.game;

import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.RegisterActivity;
import com.um.ushow.base.BaseActivity;
import com.ys.youshow.R;

/**
 * Login prompt dialog. Both login and register return through requestLogin, so one result
 * handler covers both.
 */
class LoginDialogListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;
	
	LoginDialogListener(STIslandActivity activity) {
		this.activity = activity;
	}
	
	@Override
	// 左键登录，右键注册，关闭则退出页面
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case R.id.left_btn:
			// 启动登录页面
			Intent mIntent = new Intent(activity, LoginActivity.class);
			// Both branches pass the same two extras, toushow false and source 7, and differ only
			// in the target activity.
			mIntent.putExtra("toushow", false);
			mIntent.putExtra(BaseActivity.EXTRA_SOURCE, 7);
			// startActivityForResult keeps STIslandActivity open, unlike close, which finishes it.
			activity.startActivityForResult(mIntent, activity.requestLogin);
			break;
		case R.id.right_btn:
			// 启动注册页面
			mIntent = new Intent(activity, RegisterActivity.class);
			mIntent.putExtra("toushow", false);
			mIntent.putExtra(BaseActivity.EXTRA_SOURCE, 7);
			activity.startActivityForResult(mIntent, activity.requestLogin);
			break;
		case R.id.close_btn:
			activity.finish();
			break;
		}
	}
}
