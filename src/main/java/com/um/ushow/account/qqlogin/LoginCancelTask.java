/*
 * Runnable posted on ThirdPartyLogin's handler; it closes the progress dialog and then reports a
 * cancel to the outer listener.
 */
package com.um.ushow.account.qqlogin;

class LoginCancelTask implements Runnable {
    private final int resultCode;
    final ThirdPartyLogin manager;

    LoginCancelTask(ThirdPartyLogin manager, int resultCode) {
        this.manager=manager;
        this.resultCode=resultCode;
    }

    @Override
    public void run() {
        manager.dismissProgress();
        manager.listener.onCancel(resultCode);
    }
}
