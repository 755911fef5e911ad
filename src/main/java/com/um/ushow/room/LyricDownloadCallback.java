/*
 * Handles lyric download events for one track. Event 0 means success and event 1 failure; both
 * clear the controller's lyricDownloadTask, and other events do nothing. On success, a file whose
 * path ends in temp is renamed without that suffix and attached to the track, and an older lyric
 * file under the app data directory is deleted first. Every other outcome shows a download-failed
 * toast.
 */
package com.um.ushow.room;

import com.um.ushow.AppConfig;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.secsing.SecSingDownListener;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class LyricDownloadCallback implements SecSingDownListener {
    final MusicManager controller;
    private final MusicInfo music;
    private final ChatRoomActivity activity;

    LyricDownloadCallback(
            MusicManager controller,
            MusicInfo music,
            ChatRoomActivity activity) {
        this.controller = controller;
        this.music = music;
        this.activity = activity;
    }

    @Override
    public void onDownloadEvent(int taskId, int event, int p3, String path) {

        if(event == 0){
            //success
            this.controller.lyricDownloadTask = null;
            LogUtil.log("getLyricFormNet", "Success" + " ---" + path);
            // Only a path ending in temp can lead to attachment. A success without that suffix, or
            // a failed rename, falls through to the failure toast.
            if(path.endsWith("temp")){
                // 除去"temp"后缀,重命名文件
                String oldPath = this.music.getLyricPath();
                if(oldPath != null && oldPath.contains(AppConfig.dataDir)){
                    FileUtil.deleteFile(oldPath);
                }

                // Drops the last four characters, so a/b.lrctemp becomes a/b.lrc. Any existing
                // file at that path is deleted before the rename.
                String newPath = path.substring(0, path.length() - 4);
                FileUtil.deleteFile(newPath);
                if(FileUtil.renameFile(path, newPath)){
                    this.controller
                            .attachLyric(this.music, newPath);
                    return;
                }else{
                    LogUtil.log("getLyricFormNet",
                            "rename failed " + newPath);
                }
            }

            UShowHelper.showToast(
                    this.activity.getString(
                            R.string.music_lyric_download_failed),
                    1);

        }else if(event == 1){
            //failed
            this.controller.lyricDownloadTask = null;
            LogUtil.log("getLyricFormNet",
                    "Failed ---" + path + "--- " + p3);
            // The partial file at path is removed; p3 only appears in the log.
            FileUtil.deleteFile(path);
            UShowHelper.showToast(
                    this.activity.getString(
                            R.string.music_lyric_download_failed),
                    1);
        }
    }
}
