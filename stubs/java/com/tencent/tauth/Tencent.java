package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the QQ Open SDK's entry point, a sign-in and share service that can't be had here.
 * It never signs in by itself: login and the shares answer onCancel, unless a test called
 * answerNextLogin first; then the next login answers that authorization (and opens a session) and
 * connect.UserInfo answers that profile.
 */
public class Tencent {
    private static JSONObject nextAuth;
    static JSONObject nextProfile;

    private boolean sessionValid;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** For a test: the next login answers auth (access_token, openid), the profile query profile. */
    public static void answerNextLogin(JSONObject auth, JSONObject profile) {
        nextAuth = auth;
        nextProfile = profile;
    }

    /** The profile a test gave, once; null when there is none or no session. */
    public static JSONObject takeProfile() {
        JSONObject profile = nextProfile;
        nextProfile = null;
        return profile;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject auth = nextAuth;
        nextAuth = null;
        if (auth == null) {
            listener.onCancel();
            return 0;
        }
        sessionValid = true;
        listener.onComplete(auth);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }
}
