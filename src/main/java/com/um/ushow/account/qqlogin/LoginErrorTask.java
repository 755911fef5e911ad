/*
 * Posted by ThirdPartyLogin.postError. On the handler's thread it closes the progress dialog, then
 * passes the login type, code and message to the outer listener's onError.
 */
package com.um.ushow.account.qqlogin;

class LoginErrorTask implements Runnable {
    private final int type;
    private final int code;
    private final String message;
    final ThirdPartyLogin manager;

    LoginErrorTask(ThirdPartyLogin manager, int type, int code, String message) {
        this.manager=manager;
        this.type=type;
        this.code=code;
        this.message=message;
    }
    @Override
    public void run() {
        manager.dismissProgress();
        manager.listener.onError(type,code,message);
    }
}
