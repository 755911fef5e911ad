/*
 * Runs music downloads as a bound service on a pool of three worker threads. Each task is kept in
 * a map keyed by its URL, and a URL already in the map is not queued again. Clients bind through
 * the static helper and call addTask, and every accepted task gets a running index. Tasks poll
 * isExecutorShutdown to stop early, and stopIfIdle shuts the pool when the map is empty. onCreate
 * sets up the pool, the map, the notification manager and a completion broadcast receiver;
 * onDestroy unregisters that receiver along with each task's cancel receiver.
 */
package com.um.ushow.music;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.MusicManager;
import com.um.ushow.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadService extends Service
{

    public DownLoadService()
    {
        binder = new DownloadBinder(this);
        taskCounter = 0;
        completeReceiver = new DownloadCompleteReceiver(this);
    }

    public static void bindDownloadService(Context context, ServiceConnection serviceconnection)
    {
        // Flag 1 is BIND_AUTO_CREATE, so binding creates the service if it is not running.
        context.bindService(new Intent(context, DownLoadService.class), serviceconnection, 1);
    }

    public static void unbindDownloadService(Context context, ServiceConnection serviceconnection)
    {
        context.unbindService(serviceconnection);
    }

    public Map getDownloadTasks()
    {
        // Returns the field itself, so callers see and can change the service's live task map.
        return downloadTasks;
    }

    public void addTask(String s, String s1, String s2, String s3, String s4, long l)
    {
        // URL, save directory and file name are required; the song name and singer may be empty.
        if(TextUtils.isEmpty(s) || TextUtils.isEmpty(s2) || TextUtils.isEmpty(s3))
        {
            LogUtil.log("DownLoadService", "downUrl or savePath or fileName is null");
            return;
        }
        // A pool shut down by stopIfIdle is replaced, so the service can accept work again.
        if(isExecutorShutdown())
            executor = Executors.newFixedThreadPool(3);
        if(!downloadTasks.containsKey(s))
        {
            DownLoadTask downloadtask = new DownLoadTask(this, s, s1, s2, s3, s4, taskCounter, l);
            downloadTasks.put(s, downloadtask);
            executor.submit(downloadtask);
            // The counter grows only for accepted tasks. Two new URLs get indices 0 and 1, which
            // gives them distinct cancel actions.
            taskCounter = taskCounter + 1;
            LogUtil.log("DownLoadService", "add new task");
            return;
        } else
        {
            LogUtil.log("DownLoadService", "task already exist!");
            return;
        }
    }

    public NotificationManager getNotificationManager()
    {
        return notificationManager;
    }

    public void stopIfIdle()
    {
        if(downloadTasks.isEmpty())
        {
            // shutdown lets queued tasks finish, but any running task sees isExecutorShutdown and
            // leaves its read loop.
            executor.shutdown();
            if(SearchMusicActivity.getInstance() == null)
                UShowApp.getInstance().onDownloadsFinished();
        }
    }

    public boolean isExecutorShutdown()
    {
        return executor.isShutdown();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        LogUtil.log("DownLoadService", "onBind");
        return binder;
    }

    @Override
    public void onCreate()
    {
        LogUtil.log("DownLoadService", "onCreate");
        executor = Executors.newFixedThreadPool(3);
        downloadTasks = new HashMap();
        notificationManager = (NotificationManager)getSystemService("notification");
        chatRoomHelper = com.um.ushow.room.MusicManager.getInstance((ChatRoomActivity)null);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.um.ushow.DOWNLOAD_COMPLETE");
        UShowApp.getInstance().registerReceiver(completeReceiver, intentfilter);
    }

    @Override
    public void onDestroy()
    {
        LogUtil.log("DownLoadService", "onDestroy");
        UShowApp.getInstance().unregisterReceiver(completeReceiver);
        if(!isExecutorShutdown())
            executor.shutdown();
        // Each task registered its own cancel receiver on this service in its constructor, so
        // those receivers are unregistered here.
        for(Iterator iterator = downloadTasks.keySet().iterator(); iterator.hasNext();)
        {
            DownLoadTask downloadtask = (DownLoadTask)downloadTasks.get(iterator.next());
            if(downloadtask != null)
                unregisterReceiver(downloadtask.getCancelReceiver());
        }

        super.onDestroy();
    }

    private ExecutorService executor;
    private Map downloadTasks;
    private NotificationManager notificationManager;
    private Binder binder;
    private int taskCounter;
    MusicManager chatRoomHelper;
    BroadcastReceiver completeReceiver;
}
