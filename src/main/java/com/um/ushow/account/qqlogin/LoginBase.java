/*
 * Base for one login provider: it holds the activity, the result callback and a UserInfo that the
 * provider fills in, plus one non-cancelable progress dialog. showProgress closes any dialog
 * already shown before opening a new one.
 */
package com.um.ushow.account.qqlogin;

import android.app.Activity;

import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;

abstract class LoginBase {
	protected Activity activity;
	protected LoginCallback callback;
	protected UserInfo userInfo = new UserInfo();
	
	private LoadingDialog progressDialog;

	LoginBase(Activity activity, LoginCallback callback) {
		this.activity=activity;
		this.callback=callback;
	}

	/**
	 * Default does nothing; providers override it to start their flow.
	 */
	public void login() {}

	protected void showProgress(String message) {
		dismissProgress();
		progressDialog=LoadingDialog.showLoading(activity, message);
		progressDialog.setCancelable(false);
		progressDialog.setOnDismissListener(new DismissListener(this));
	}

	protected void dismissProgress() {
		if(progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
}
