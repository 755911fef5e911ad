package com.um.ushow.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ys.youshow.R;

/**
 * Ongoing notification for one download, with a cancel button.
 */
class DownLoadTask$MyNotification extends Notification
{
    public DownLoadTask$MyNotification(DownLoadTask downloadtask)
    {
        super();
        task = downloadtask;
        // 32 is FLAG_NO_CLEAR, so the user cannot swipe it away.
        flags = 32;
        icon = R.drawable.icon_download;
        RemoteViews remoteviews = new RemoteViews(downloadtask.service.getPackageName(), R.layout.download_notification_bar);
        Intent intent = new Intent(downloadtask.cancelAction);
        // Request code 0 is shared, but each task's action differs, so each button gets its own
        // broadcast.
        remoteviews.setOnClickPendingIntent(R.id.btnCancel, PendingIntent.getBroadcast(downloadtask.service, 0, intent, 0));
        contentView = remoteviews;
    }

    final DownLoadTask task;
}
