/*
 * Downloads one song over HTTP into a file with a temporary suffix under the save directory. On
 * completion it renames the file to its final path, announces it by broadcast, mutes the player
 * through MusicManager and records it in two music databases. The handler is sent message 0 once
 * the streams open, message 1 with a percent and the task index, and message 2 when the download
 * is done. A broadcast action built from the task index is wired to the notification's cancel
 * button, and a receiver for it is registered in the constructor. The read loop stops on the
 * cancelled flag or when the owning service's pool shuts down.
 */
package com.um.ushow.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.um.ushow.data.MusicInfo;
import com.um.ushow.database.DownloadMusicDao;
import com.um.ushow.database.MusicDao;
import com.um.ushow.room.MusicManager;
import com.ys.youshow.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadTask
    implements Runnable
{

    public DownLoadTask(DownLoadService downloadservice, String s, String s1, String s2, String s3, String s4, int i, long l)
    {
        downloadedBytes = 0L;
        totalBytes = 0L;
        // Appending the index makes each task's cancel action unique; for example, index 3 gives
        // an action ending in 3, so each cancel button reaches only its own task's receiver.
        cancelAction = (new StringBuilder("com.um.ushow.ON_BUTTON_CLICK")).append(i).toString();
        service = downloadservice;
        url = s;
        songName = s1;
        savePath = s2;
        fileName = s3;
        singer = s4;
        // Singer "A" and file "B" give "A-B"; a null singer becomes the text "null".
        displayName = (new StringBuilder(String.valueOf(s4))).append("-").append(s3).toString();
        taskIndex = i;
        notification = new MyNotification(this);
        progressHandler = new DownloadProgressHandler(this);
        cancelReceiver = new DownloadCancelReceiver(this);
        duration = l;
        cancelled = Boolean.valueOf(false);
        // Registered here and unregistered by the service's onDestroy, which walks its task map.
        service.registerReceiver(cancelReceiver, new IntentFilter(cancelAction));
        // savePath is joined without a separator, so it must end with one. The file is written
        // under a temporary suffix and renamed to the final suffix only after a completed
        // download.
        targetFile = new File((new StringBuilder(String.valueOf(savePath))).append(displayName).append(".ysbi").toString());
        // A name containing a separator would change the directory the file lands in, so such
        // names are neither created here nor downloaded in run.
        if(isPlainFileName() && !targetFile.exists())
            try
            {
                targetFile.createNewFile();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
    }

    private boolean isPlainFileName()
    {
        return displayName.indexOf('/') < 0 && displayName.indexOf(File.separatorChar) < 0;
    }

    private void saveMusicInfo()
    {
        MusicInfo musicinfo = buildMusicInfo();
        MusicDao.getInstance(service).insert(musicinfo);
        DownloadMusicDao.getInstance(service).saveMusic(musicinfo);
    }

    private MusicInfo buildMusicInfo()
    {
        MusicInfo musicinfo = new MusicInfo();
        musicinfo.setName(displayName);
        // The path names the final renamed file, so the lyric lookup and the stored records point
        // at the completed download.
        musicinfo.setPath((new StringBuilder(String.valueOf(savePath))).append(displayName).append(".ysb").toString());
        musicinfo.setSinger(singer);
        musicinfo.setFrom(service.getString(R.string.text_music_network));
        // The duration passed to the constructor is stored as the record's id.
        musicinfo.setId(duration);
        String s = MusicManager.findLyricFileForPath(musicinfo.getPath());
        musicinfo.setLyricPath(s);
        if(!TextUtils.isEmpty(s))
            musicinfo.setHasLyric(true);
        else
            musicinfo.setHasLyric(false);
        return musicinfo;
    }

    public BroadcastReceiver getCancelReceiver()
    {
        return cancelReceiver;
    }

    @Override
    public void run()
    {
        HttpClient httpclient = null;
        BufferedInputStream bufferedinputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        try
        {
            // The name is checked again so that a bad name fails before any network request; the
            // exception goes to the catch below.
            if(!isPlainFileName())
                throw new IOException((new StringBuilder("Invalid file name: ")).append(displayName).toString());
            httpclient = new DefaultHttpClient();
            HttpEntity httpentity = httpclient.execute(new HttpGet(url)).getEntity();
            // When the server sends no length this is negative, the ratio below stays negative,
            // and no progress message is sent.
            totalBytes = httpentity.getContentLength();
            bufferedinputstream = new BufferedInputStream(httpentity.getContent());
            // Passing false truncates any bytes left from an earlier attempt.
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(targetFile, false));
            progressHandler.sendEmptyMessage(0);
            byte byte0[] = new byte[8192];
            int j = 0;
            boolean complete = false;
            do
            {
                int k = bufferedinputstream.read(byte0);
                // The loop has three exits: end of stream, cancel, or the service's pool shutting
                // down. Only the first one counts as complete.
                if(k == -1 || cancelled.booleanValue() || service.isExecutorShutdown())
                {
                    complete = k == -1;
                    break;
                }
                downloadedBytes = downloadedBytes + (long)k;
                // j counts the bytes since the last progress report; downloadedBytes is the
                // running total.
                j += k;
                bufferedoutputstream.write(byte0, 0, k);
                float f = Float.parseFloat(Integer.toString(j));
                float f1 = Float.parseFloat(Long.toString(totalBytes));
                // report progress roughly every 2% of the total size
                if((double)(f / f1) > 0.02D)
                {
                    float f2 = Float.parseFloat(Long.toString(downloadedBytes));
                    float f3 = Float.parseFloat(Long.toString(totalBytes));
                    // With 1,000,000 total bytes, a report goes out after more than 20,000 new
                    // bytes. The percent is truncated, so 299,999 downloaded bytes sends 29.
                    int l = (int)(100F * (f2 / f3));
                    // arg1 carries the percent and arg2 the task index.
                    progressHandler.obtainMessage(1, l, taskIndex).sendToTarget();
                    j = 0;
                }
            } while(true);
            // The stream is closed before the rename so that all buffered bytes are written under
            // the temporary name.
            bufferedoutputstream.close();
            // Only when the stream ended and not cancelled: rename, broadcast, save the records and send message 2.
            if(complete && !cancelled.booleanValue())
            {
                targetFile.renameTo(new File((new StringBuilder(String.valueOf(savePath))).append(displayName).append(".ysb").toString()));
                Intent intent = new Intent("com.um.ushow.DOWNLOAD_COMPLETE");
                intent.putExtra("filePath", (new StringBuilder(String.valueOf(savePath))).append(displayName).append(".ysb").toString());
                intent.putExtra("musicInfo", buildMusicInfo());
                service.sendBroadcast(intent);
                MusicManager.setPlayerMuted(true);
                saveMusicInfo();
                progressHandler.sendEmptyMessage(2);
            }
        }
        catch(Exception exception)
        {
            // Any failure, including the name check, skips the completion steps, and no message is
            // sent to the handler for it.
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                // Shutting down the connection manager releases the HTTP connection on both
                // success and error.
                if(httpclient != null)
                    httpclient.getConnectionManager().shutdown();
                if(bufferedinputstream != null)
                    bufferedinputstream.close();
                if(bufferedoutputstream != null)
                    bufferedoutputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
    }

    Notification notification;
    Boolean cancelled;
    DownLoadService service;
    String url;
    String songName;
    String savePath;
    String fileName;
    String displayName;
    String singer;
    int taskIndex;
    String cancelAction;
    BroadcastReceiver cancelReceiver;
    Handler progressHandler;
    private long downloadedBytes;
    private long totalBytes;
    File targetFile;
    private long duration;

    static class MyNotification extends Notification
    {
        public MyNotification(DownLoadTask downloadtask)
        {
            super();
            task = downloadtask;
            // The user cannot swipe it away.
            flags = FLAG_NO_CLEAR;
            icon = R.drawable.icon_download;
            RemoteViews remoteviews = new RemoteViews(downloadtask.service.getPackageName(), R.layout.download_notification_bar);
            Intent intent = new Intent(downloadtask.cancelAction);
            // cancelAction must already be set, as the constructor does before building this
            // notification; the button broadcasts it to the task's receiver.
            remoteviews.setOnClickPendingIntent(R.id.btnCancel, PendingIntent.getBroadcast(downloadtask.service, 0, intent, 0));
            contentView = remoteviews;
        }

        final DownLoadTask task;
    }
}
