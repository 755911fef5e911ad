package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the QQ Open SDK's authorization holder (sign-in service that can't be had here).
 */
public class QQAuth {
    private final QQToken token = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }
}
