/*
 * Posted by postSuccess once the server reply is accepted. It closes the progress dialog and hands
 * the saved user to the outer listener, with the manager's accessToken read at run time.
 */
package com.um.ushow.account.qqlogin;

import com.um.ushow.data.UserInfo;

class LoginSuccessTask implements Runnable {
    private final int resultCode;
    private final UserInfo userInfo;
    final ThirdPartyLogin manager;

    LoginSuccessTask(ThirdPartyLogin manager, int resultCode, UserInfo userInfo) {
        this.manager=manager;
        this.resultCode=resultCode;
        this.userInfo=userInfo;
    }

    @Override
    public void run() {
        manager.dismissProgress();
        manager.listener.onSuccess(resultCode, userInfo,manager.accessToken);
    }
}
