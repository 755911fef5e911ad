/*
 * Broadcast receiver that LiveHallFragment registers for two actions. Only ACTION_UPDATE_SHARE has
 * an effect: it rebuilds the share cards from ShareStore.
 */
package com.um.ushow.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareUpdateReceiver extends BroadcastReceiver {
    final LiveHallFragment fragment;

    ShareUpdateReceiver(LiveHallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_SHOW_MESSAGECOUNT".equals(intent.getAction())) {
        } else if ("ACTION_UPDATE_SHARE".equals(intent.getAction())) {
            fragment.refreshShareCards();
        }
    }
}
