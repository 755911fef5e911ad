package com.um.ushow.main;

import com.um.ushow.util.LogUtil;

class WelcomeTimeoutTask implements Runnable {

    final WelcomeActivity activity;

    WelcomeTimeoutTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        LogUtil.log("welcome", "bTimeArrival = true");
        // The flag must be set before handleLoginStatus, so that call sees the timer has expired.
        activity.timeArrived = true;
        activity.handleLoginStatus();
    }
}
