package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * Stand-in for the QQ Open SDK's profile query (sign-in service that can't be had here): answers
 * the profile a test gave with Tencent.answerNextLogin, else onCancel.
 */
public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject profile = Tencent.takeProfile();
        if (profile == null) {
            listener.onCancel();
        } else {
            listener.onComplete(profile);
        }
    }
}
