/*
 * Drives QQ login through the Tencent SDK in two steps. login() opens authorization with
 * AuthListener, whose success calls fetchUserInfo, and that method requests the profile with
 * UserInfoListener. Both listeners write into the inherited userInfo and this accessToken and
 * report through the LoginBase callback.
 */
package com.um.ushow.account.qqlogin;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.ys.youshow.R;

final class QqLogin extends LoginBase {
	private Tencent tencent;
	public QQAuth qqAuth;

	String accessToken;

	QqLogin(Activity activity, LoginCallback callback) {
		super(activity, callback);
	}

	@Override
	public void login() {
		qqAuth=QQAuth.createInstance("YOUR_QQ_APP_ID",activity.getApplicationContext());
		tencent=Tencent.createInstance("YOUR_QQ_APP_ID",activity.getApplicationContext());
		// A valid existing session is logged out first, so each call goes through authorization
		// again.
		if(tencent.isSessionValid()) {
			tencent.logout(activity.getApplicationContext());
		}
		AuthListener authListener=new AuthListener(this);
		tencent.login(activity,"all", authListener);
	}

	void fetchUserInfo() {
		// If the activity is finishing or no valid session exists, nothing is requested and no
		// callback is made; qqAuth comes from login(), which must run first.
		if(!activity.isFinishing()) {
			if(tencent!=null && tencent.isSessionValid()) {
				String waitTip = activity.getString(R.string.login_wait);
				showProgress(waitTip);
				UserInfoListener userInfoListener=new UserInfoListener(this);
				UserInfo userInfo=new UserInfo(activity.getApplicationContext(),qqAuth.getQQToken());
				userInfo.getUserInfo(userInfoListener);
			}
		}
	}
}
