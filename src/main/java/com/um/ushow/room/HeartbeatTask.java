/*
 * Timer task that sends an empty message with what 0 to the activity's uiHandler on each run, so
 * the work happens on that handler's thread instead of the timer thread.
 */
package com.um.ushow.room;

import android.annotation.SuppressLint;

import java.util.TimerTask;

/**
 * 心跳任务
 * 
 */
class HeartbeatTask extends TimerTask {

    final ChatRoomActivity activity;

    HeartbeatTask(ChatRoomActivity chatroommainactivity) {
        activity = chatroommainactivity;
    }

    @SuppressLint("HandlerLeak")
    public void run() {
        activity.uiHandler.sendEmptyMessage(0);
    }
}
