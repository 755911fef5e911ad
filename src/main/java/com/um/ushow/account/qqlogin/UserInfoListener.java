/*
 * Handles the QQ profile reply that follows authorization. It closes QqLogin's progress dialog and
 * copies the nickname, avatar URL and gender into the shared userInfo. It reports success only
 * when both the access token and the openid username are non-empty.
 */
package com.um.ushow.account.qqlogin;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ys.youshow.R;

import org.json.JSONObject;

class UserInfoListener implements IUiListener {
	final QqLogin owner;

	UserInfoListener(QqLogin owner) {
		this.owner=owner;
	}

	@Override
	public void onCancel() {
		owner.dismissProgress();
		owner.callback.onCancel(1);
	}

	@Override
	public void onComplete(Object response) {
		try {
			owner.dismissProgress();
			JSONObject jsonObject=(JSONObject)response;
			if(jsonObject.has("nickname")) {
                String nickname = jsonObject.getString("nickname");
                // An empty nickname is replaced by a random one. Any nickname longer than 10
                // characters, random ones included, is cut to its first 10, so a 13-character name
                // keeps only characters 0 to 9.
                if(TextUtils.isEmpty(nickname))
                    nickname = ThirdPartyLogin.randomNickname();
                if(nickname.length() > 10)
                    nickname = nickname.substring(0, 10);
				owner.userInfo.setNickname(nickname);
			}
			String figureurl="figureurl_qq_2";
			if(jsonObject.has(figureurl)){
				owner.userInfo.setHeadUrl(jsonObject.getString(figureurl));
			}

			// Sex is set to 1 only for that exact gender string; otherwise it keeps the UserInfo
			// default.
			if(jsonObject.has("gender") && jsonObject.getString("gender").equals("女")){
				owner.userInfo.setSex(1);
			}

			if(!TextUtils.isEmpty(owner.accessToken) && !TextUtils.isEmpty(owner.userInfo.getUsername())) {
				owner.callback.onSuccess(1,owner.userInfo,owner.accessToken);
			} else {
				owner.callback.onError(1,-1,owner.activity.getString(R.string.auth_error_tip)+"openid ="+owner.userInfo.getUsername()+" "+" access_token="+owner.accessToken);
			}
		} catch(Exception e) {
			// A non-JSONObject response or a JSON read failure is reported as an error with code
			// -1.
			owner.callback.onError(1,-1,e.toString());
		}
	}

	@Override
	public void onError(UiError uiError) {
		owner.dismissProgress();
		owner.callback.onError(1,-1,uiError.toString());
	}
}
