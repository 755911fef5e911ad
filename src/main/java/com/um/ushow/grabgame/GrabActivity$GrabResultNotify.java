package com.um.ushow.grabgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GrabActivity$GrabResultNotify
    extends BroadcastReceiver {
    final GrabActivity activity;

    public GrabActivity$GrabResultNotify(GrabActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Action is read before the null check on intent, so a null intent would throw here.
        String action = intent.getAction();
        if (!action.equals("grab_result_notify"))
            return;
        if (intent != null) {
            // State turns to 3 even when the activity id does not match.
            activity.state = 3;
            int money = intent.getIntExtra("money", 0);
            int aid = intent.getIntExtra("activityid", 0);
            // Broadcasts for another activity id do not cancel the timeout or change the screen.
            if (aid == activity.activityId) {
                activity.handler.removeCallbacks(activity.timeoutRunnable);
                if (money > 0) {
                    activity.showCoins(money);
                } else {
                    activity.showOpenNone();
                }
            }
        }
    }
}
