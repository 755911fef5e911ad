/*
 * Result contract for a login attempt; each method receives the login type first, which is 1 for
 * QQ in this package.
 */
package com.um.ushow.account.qqlogin;

import com.um.ushow.data.UserInfo;

public interface LoginCallback {
    void onCancel(int loginType);

    void onError(int loginType, int result, String msg);

    void onSuccess(int loginType, UserInfo userInfo,String accessToken);

    void onFailure(int loginType, int result, String msg);
}
