/*
 * Publishes sung recordings through static helpers. publish compresses the cover and builds a
 * ShareRecord; enqueueTask gives it a rank from a counter, adds it to pendingTasks and starts a
 * SingPublishTask. Tasks report back through showNotification and updateProgress, which use that
 * rank as both the notification id and the PendingIntent request code. The activity has no UI: a
 * notification click opens it with "notifyId", onCreate restarts the matching pending task, and it
 * finishes at once.
 */
package com.um.ushow.secsing;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.data.ShareRecord;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import um.marketsdk.android.downloadmanagement.util.FileUtil;

public class SingPublishActivity extends Activity {
    /**
     * Fetched once from the application instance when the class loads, and shared by all static
     * helpers.
     */
    private static NotificationManager notificationManager = (NotificationManager) UShowApp
            .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    // 任务等待库
    public static List pendingTasks = new ArrayList();
    // rank id
    public static int nextNotifyId = 600;

    protected Handler handler = new Handler();

    /**
     * Publishes a recording made on SecSingMakeActivity: the cover is compressed, then a record
     * is queued and its upload task started.
     */
    public static boolean publish(int mode, String desc, long songId, String songName,
            String videoPath, String coverPath, String singer, int startTime, int endTime,
            int duration, long workId, String topicName, long chorusUid, String userIds) {

        // Replaced by the compressed copy's path on success; otherwise the original path is kept.
        coverPath = compressCover(coverPath);

        final ShareRecord singData = new ShareRecord(mode, desc, duration, 0, songName,
                singer, videoPath, null, null, null, null, null, songId, null);
        singData.coverUrl = coverPath;
        singData.startTime = startTime;
        singData.endTime = endTime;
        singData.workId = workId;
        singData.topicName = topicName;
        singData.chorusUid = chorusUid;
        singData.userIds = userIds;
        // 重置昵称
        singData.nickname = UShowApp.getInstance().getUserInfo().getNickname();
        // Falls back to the numeric uid as text when the nickname is null or empty.
        if (singData.nickname == null || singData.nickname.length() <= 0) {
            singData.nickname = "" + UShowApp.getInstance().getUid();
        }
        return enqueueTask(singData);
    }

    private static String compressCover(String inPath) {
        try {
            // A missing file is returned as is, with nothing written.
            if (!FileUtil.fileExists(inPath)) {
                return inPath;
            }
            File cacheDir = new File(AppConfig.imageDir);
            // A timestamp in the name gives each compression its own file in imageDir.
            File out = new File(cacheDir, "cover_crop"
                    + System.currentTimeMillis() + ".jpg");
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first decode fills in only the bounds; no option changes before the second
            // decode, so the bitmap is decoded at full size.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inPath, opt);
            opt.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(inPath, opt);
            FileOutputStream fos = new FileOutputStream(out);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            // Flushed and synced to disk before the source is deleted below.
            fos.getFD().sync();
            fos.close();
            bmp.recycle();
            FileUtil.deleteFile(inPath);
            return out.getAbsolutePath();

        } catch (Exception e) {
            // Any failure while decoding or writing falls back to the original path.
            return inPath;
        }
    }

    public static boolean enqueueTask(ShareRecord data) {
        if (data == null)
            return false;
        // The rank is assigned before the task starts, so the task can use it as its notification
        // id.
        data.rank = nextNotifyId;
        nextNotifyId++;
        pendingTasks.add(data);
        SingPublishTask task = new SingPublishTask(data);
        task.start();

        // A toast is shown for every queued publish.
        UShowHelper.showToast(UShowApp.getInstance().getString(R.string.beingissue), 1000);

        return true;
    }

    public static void cancelAllNotifications() {
        if (pendingTasks != null) {
            int total = pendingTasks.size();
            for (int i = 0; i < total; i++) {
                ShareRecord tempData = (ShareRecord) pendingTasks.get(i);
                // Cancels each record's notification, then empties the list.
                notificationManager.cancel(tempData.rank);
            }
            pendingTasks.clear();
        }
    }

    public static void showNotification(SingPublishTask task, String msgShow,
            int showRate) {

        long when = System.currentTimeMillis();
        boolean bFirst = false;
        // The first call for a task builds an ongoing notification with the custom layout and the
        // current progress.
        if (task.notification == null) {
            bFirst = true;
        }
        if (bFirst) {
            task.notification = new Notification(R.drawable.ic_launcher,
                    msgShow, when);
            task.notification.flags = Notification.FLAG_ONGOING_EVENT;
            // 自定义布局
            task.notification.contentView = new RemoteViews(UShowApp.getInstance()
                    .getPackageName(), R.layout.sing_notify);
            task.notification.contentView.setTextViewText(R.id.rate, ""
                    + task.progress + "%");
        }

        task.notification.contentView.setTextViewText(R.id.msg, msgShow);
        Intent notificationIntent = new Intent();
        // With showRate 1, the notification is reposted so that a click opens this activity with
        // the rank as "notifyId". It clears when clicked and shows the republish text. Any other
        // value shows 100% and attaches an empty intent.
        if (showRate == 1) {
            notificationManager.cancel(task.songData.rank);// cancel if error
            notificationIntent.setClass(UShowApp.getInstance(),
                    SingPublishActivity.class);
            notificationIntent.putExtra("notifyId", task.songData.rank);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // cleared when clicked
            task.notification.flags = Notification.FLAG_AUTO_CANCEL;
            task.notification.contentView.setTextViewText(R.id.rate,
                    UShowApp.getInstance().getString(R.string.clicktorepublish));// toclick
                                                                       // reissue
        } else {
            task.notification.contentView.setTextViewText(R.id.rate,
                    "" + 100 + "%");
        }

        // Using the rank as the request code gives each record its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras.
        PendingIntent contentIntent = PendingIntent.getActivity(
                UShowApp.getInstance(), task.songData.rank, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        task.notification.contentIntent = contentIntent;

        notificationManager.notify(task.songData.rank, task.notification);
    }

    public static void updateProgress(SingPublishTask task) {
        // Values above 100 are ignored; showNotification must already have created
        // task.notification.
        if (task.progress <= 100) {
            task.notification.contentView.setTextViewText(R.id.rate, ""
                    + task.progress + "%");
            notificationManager.notify(task.songData.rank, task.notification);
        }
    }

    public static void cancelById(int id) {
        if (pendingTasks != null) {
            int total = pendingTasks.size();
            // Removes only the first match; breaking right after the removal avoids walking past
            // the shifted list.
            for (int i = 0; i < total; i++) {
                ShareRecord tempData = (ShareRecord) pendingTasks.get(i);
                if (tempData.rank == id) {
                    cancelNotification(id);
                    pendingTasks.remove(i);
                    break;
                }
            }
        }
    }

    public static void cancelNotification(int id) {
        notificationManager.cancel(id);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intentRet = getIntent();
        // -1 means the intent carried no notification id, so nothing is restarted.
        int nFindId = intentRet.getIntExtra("notifyId", -1);
        {
            if (nFindId != -1) {
                int total = pendingTasks.size();
                for (int i = 0; i < total; i++) {
                    ShareRecord data = (ShareRecord) pendingTasks.get(i);
                    if (data.rank == nFindId) {
                        // A new task is built for the existing record, which stays in
                        // pendingTasks.
                        SingPublishTask task = new SingPublishTask(
                                (ShareRecord) pendingTasks.get(i));
                        task.start();
                        break;
                    }
                }
            }
        }
        // Finishes in every case, so the activity is never left on screen.
        finish();
    }
}
