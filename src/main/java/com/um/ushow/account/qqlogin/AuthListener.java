/*
 * Handles the QQ authorization result. On completion it stores the access token and openid on the
 * owning QqLogin and calls fetchUserInfo; cancel and errors go straight to the owner's callback as
 * login type 1.
 */
package com.um.ushow.account.qqlogin;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class AuthListener implements IUiListener {
	final QqLogin owner;

	AuthListener(QqLogin owner) {
		this.owner=owner;
	}

	@Override
	public void onCancel() {
		owner.callback.onCancel(1);
	}

	@Override
	public void onComplete(Object response) {
		try {
			JSONObject jsonObject=(JSONObject)response;
			// Reset first, so a response without access_token leaves an empty token that
			// UserInfoListener later rejects.
			owner.accessToken ="";
			if(jsonObject.has("access_token")){
				owner.accessToken =jsonObject.getString("access_token");
			}
			if(jsonObject.has("openid")){
				owner.userInfo.setUsername(jsonObject.getString("openid"));
			}
			owner.fetchUserInfo();
		} catch(Exception e) {
			owner.callback.onError(1,-1,e.toString());
		}
	}

	@Override
	public void onError(UiError uiError) {
		owner.callback.onError(1,uiError.errorCode,uiError.errorMessage);
	}
}
