/*
 * A process-wide controller for background music played through the room activity's publisher. It
 * holds the playlist, current track, play state and source, and tells registered
 * MusicActionListeners about each change. To play a track it stops the current one, sets
 * currentMusic and playSource, and calls startPlayback. startPlayback asks the publisher to play
 * the file, sets state 1 if audio is then playing, and runs AudioEndWatchTask every 100 ms. Lyrics
 * are found as local files by base name, title and singer, or searched and downloaded through the
 * request manager. attachLyric then marks the track and, if it is playing, sends code 3.
 */
package com.um.ushow.room;

import android.os.Handler;
import android.text.TextUtils;

import com.um.publish.Publish;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.dialog.ListDialog;
import com.um.ushow.httppacket.MusicPacket;
import com.um.ushow.secsing.SecSingDownTask;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.StorageUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MusicManager {

    private static MusicManager instance;

    /**
     * Only the first call with a non-null activity creates the instance. Later calls return it
     * whatever activity they pass, and a null activity before creation returns null. release()
     * resets it so the next call builds a new one.
     */
    public static MusicManager getInstance(ChatRoomActivity activity) {
        if (instance == null && activity != null)
            instance = new MusicManager(activity);
        return instance;
    }

    private MusicManager(ChatRoomActivity chatRoomActivity) {
        activity = chatRoomActivity;
        handler = new Handler();
    }

    ChatRoomActivity activity;
    /**
     * Lyric folders under external storage, searched in this order by findLyricByNames; the paths
     * are fixed when the class loads.
     */
    public final static String[] LYRIC_DIRS = {
            StorageUtil.getExternalPath() + "/kugou/lyrics",
            StorageUtil.getExternalPath() + "/ttpod/lyric",
            StorageUtil.getExternalPath() + "/qqmusic/lyric"};
    /**
     * Holds MusicInfo items; playFromList reads it when list is 1.
     */
    List playlist;
    private List searchResults;
    /**
     * The list value of the last started track: playFromList treats 1 as the playlist and 2 as
     * search results. release() resets it to 0.
     */
    int playSource;
    MusicInfo currentMusic;
    ListDialog lyricDialog;
    SecSingDownTask lyricDownloadTask;
    Handler handler;
    private ArrayList listeners = new ArrayList();
    /**
     * 0 at start, 1 while playing, 2 after a stop; isPlaying() tests only for 1.
     */
    int playState = 0;
    private Timer progressTimer;
    /**
     * Id of the last lyric search; searchLyric passes it to isEnabled(id, true) before it issues
     * the next one.
     */
    private Integer requestId = null;

    /**
     * Example: "/sdcard/music/song.mp3" gives base name "song", then tries AppConfig.lyricDir +
     * "/song." with each lyric suffix. With no dot, or with the last dot before the last slash
     * (such as "/a.b/song"), end < start and the result is null.
     */
    public static String findLyricFileForPath(String mp3Path) {
        String lyricPath = null;
        int start = mp3Path.lastIndexOf('/') + 1;
        int end = mp3Path.lastIndexOf(".");
        if (start >= 0 && start <= end && end <= mp3Path.length()) {
            String baseName = mp3Path.substring(start, end);
            StringBuilder sb = new StringBuilder(100).append(AppConfig.lyricDir)
                    .append("/").append(baseName).append(".");
            lyricPath = findExistingLyricFile(sb);
        }

        return lyricPath;
    }

    /**
     * For each existing folder it tries baseName, then name if it differs, then name-singer, then
     * singer-name, each with every suffix, and the first hit wins. An empty name skips the
     * remaining patterns in that folder, and an empty singer skips the two joined forms. Example:
     * name "Hello" and singer "Adele" try ".../Hello-Adele." and then ".../Adele-Hello.".
     */
    public static String findLyricByNames(String baseName, String name,
                                          String singer) {
        StringBuilder sb = new StringBuilder(256);
        for (int i = 0; i < LYRIC_DIRS.length; i++) {
            if (!FileUtil.isFileExists(LYRIC_DIRS[i]))
                continue;
            sb.setLength(0);
            sb.append(LYRIC_DIRS[i]).append("/").append(baseName).append(".");
            String lpath = findExistingLyricFile(sb);
            if (lpath != null)
                return lpath;
            if (TextUtils.isEmpty(name))
                continue;
            if (!name.equals(baseName)) {
                sb.setLength(0);
                sb.append(LYRIC_DIRS[i]).append("/").append(name).append(".");
                lpath = findExistingLyricFile(sb);
                if (lpath != null)
                    return lpath;
            }
            if (TextUtils.isEmpty(singer))
                continue;
            sb.setLength(0);
            sb.append(LYRIC_DIRS[i]).append("/").append(name).append("-")
                    .append(singer).append(".");
            lpath = findExistingLyricFile(sb);
            if (lpath != null)
                return lpath;

            sb.setLength(0);
            sb.append(LYRIC_DIRS[i]).append("/").append(singer).append("-")
                    .append(name).append(".");
            lpath = findExistingLyricFile(sb);
            if (lpath != null)
                return lpath;
        }

        return null;
    }

    /**
     * Tries each extension in UShowHelper.LYRIC_SUFFIXES in order on the same prefix. The prefix length
     * is restored before each try.
     */
    private static String findExistingLyricFile(StringBuilder sb) {
        int resetLen = sb.length();
        for (int i = 0; i < UShowHelper.LYRIC_SUFFIXES.length; i++) {
            sb.setLength(resetLen);
            sb.append(UShowHelper.LYRIC_SUFFIXES[i]);
            File lrc = new File(sb.toString());
            if (lrc.exists())
                return lrc.getPath();
        }
        return null;
    }

    /**
     * Listeners run on the caller's thread in the order they were added. The parameters shadow the
     * fields, so callers pass the values to announce.
     */
    void notifyListeners(int playState, int playSource,
                                 MusicInfo currentMusic) {
        for (Object listener : listeners) {
            ((MusicActionListener) listener).onMusicAction(playState,
                    playSource, currentMusic);
        }
    }

    /**
     * The base name is the file name without its last extension, and title and singer come from
     * readSongTags. When nothing is found, a toast appears only if notFoundTip is non-null.
     */
    void loadLocalLyric(MusicInfo item, String notFoundTip) {
        String[] tags = readSongTags(item);

        final String lpath = findLyricByNames(
                item.getPath().substring(item.getPath().lastIndexOf("/") + 1,
                        item.getPath().lastIndexOf(".")), tags[0], tags[1]);

        if (lpath != null)
            attachLyric(item, lpath);
        else if (notFoundTip != null)
            UShowHelper.showToast(notFoundTip, 0);
    }

    /**
     * baseName drops the last four characters, which removes a dot and a three-letter extension:
     * "/m/song.mp3" gives "song". The target becomes lyricDir + "/song." + the lowercase type +
     * "temp", such as "song.lrctemp". LyricDownloadCallback handles the finished download.
     */
    void downloadLyric(ChatRoomActivity activity, MusicInfo item,
                               MusicPacket info) {
        final String baseName = item.getPath().substring(
                item.getPath().lastIndexOf('/') + 1,
                item.getPath().length() - 4);
        StringBuilder sb = new StringBuilder(200);
        sb.append(AppConfig.lyricDir);
        sb.append("/");
        sb.append(baseName);
        sb.append(".");
        sb.append(info.type.toLowerCase());
        sb.append("temp");
        LogUtil.log("getLyricFormNet", info.murl + "---" + sb.toString());

        LyricDownloadCallback callback = new LyricDownloadCallback(this, item, activity);
        // A download still open writes the same temp file: it is cancelled, so only this one renames it.
        if (lyricDownloadTask != null && !lyricDownloadTask.isCancelled())
            lyricDownloadTask.cancel(true);
        lyricDownloadTask = new SecSingDownTask(0, info.murl, sb.toString(), callback);
        lyricDownloadTask.execute();

    }

    public static void setPlayerMuted(boolean muted) {
        UShowApp.getInstance().getSettings().setPlayerMuted(muted);
    }

    /**
     * For .ysb files the text before the first '-' (searched from index 1) is the artist and the
     * text after the last '-' is the title: "A-B-C.ysb" gives artist "A" and title "C". If that
     * leaves the title empty, ID3 tags are used (index 2 for title, index 1 for artist), and then
     * the item's name and singer fill any gap. Returns {title, artist}.
     */
    private String[] readSongTags(MusicInfo item) {
        String artist = null, title = null;
        final String path = item.getPath();
        if (path.endsWith(".ysb")) {
            String name = path.substring(path.lastIndexOf("/") + 1,
                    path.lastIndexOf("."));
            int p = name.indexOf("-", 1);
            if (p > 0 && p < name.length() - 1) {
                artist = name.substring(0, p);
                title = name.substring(name.lastIndexOf("-") + 1);

                LogUtil.log("getId3sInfo", title + "--ysb---" + artist);
            }
        }
        if (TextUtils.isEmpty(title)) {
            String[] strsTag = Publish.publishParseIDV3(path);
            if (strsTag != null) {
                title = strsTag[2];
                artist = strsTag[1];
                LogUtil.log("getId3sInfo", title + "--idv3---" + artist);
            }

            if (TextUtils.isEmpty(title))
                title = item.getName();
            if (TextUtils.isEmpty(artist))
                artist = item.getSinger();
        }
        LogUtil.log("getId3sInfo", title + "--result---" + artist);
        return new String[]{title, artist};
    }

    /**
     * The path is always stored on the item. Code 3 goes out only if this is the same object as
     * currentMusic and playState is 1.
     */
    final void attachLyric(MusicInfo item, String lpath) {
        item.setLyricPath(lpath);
        item.setHasLyric(true);
        if (item == currentMusic && playState == 1) { // 此加载歌词时，正播放此歌曲
            notifyListeners(3, playSource, currentMusic);
        }
    }

    public static boolean isMusicActive() {
        return UShowApp.getInstance().getSettings().isMusicActive();
    }

    /**
     * A cancelled Timer cannot schedule again, so startProgressTimer always builds a new one.
     */
    final void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        // A daemon timer thread runs AudioEndWatchTask every 100 ms after a 100 ms delay, off the
        // main thread.
        progressTimer = new Timer(true);
        progressTimer.schedule(new AudioEndWatchTask(this), 100, 100);
    }

    /**
     * Listeners get code 2 before the start, and code 1 only if the publisher reports audio
     * playing right after publishPlayAudio. The timer starts either way while a publisher exists.
     * With no publisher only the code 2 notice is sent and playState does not change.
     */
    private void startPlayback() {
        cancelProgressTimer();
        notifyListeners(2, playSource, currentMusic);
        if (activity.getPublisher() != null) {
            activity.getPublisher().publishRenderLrcOnVideo(false);
            activity.getPublisher().publishPlayAudio(
                    currentMusic.getPath(),
                    null,
                    1291845631,
                    -16858,
                    -1,
                    AppUtil.dp2px(UShowApp.getInstance(), 16));


            if (activity.getPublisher().publishIsAudioPlaying()) {
                playState = 1;
                notifyListeners(playState, playSource, currentMusic);
            }
            startProgressTimer();
        }
    }

    final void dismissLyricDialog() {
        if (lyricDialog != null && lyricDialog.isShowing())
            lyricDialog.dismiss();
        lyricDialog = null;
    }

    public List getPlaylist() {
        return playlist;
    }

    /**
     * If audio is still playing after stopPlayback, playState stays 1 and nothing new starts. An
     * out-of-range index or a list other than 1 or 2 leaves the track unchanged. List 0 or a
     * negative index only logs the publisher status.
     */
    public void playFromList(int list, int index) {
        dismissLyricDialog();
        if (activity.getPublisher() != null && list != 0 && index >= 0) {
            stopPlayback();
            if (!isPlaying()) {

                final MusicInfo item;
                if (list == 1 && playlist != null
                        && playlist.size() > index)
                    item = (MusicInfo) playlist.get(index);
                else if (list == 2 && searchResults != null
                        && searchResults.size() > index)
                    item = (MusicInfo) searchResults.get(index);
                else
                    item = null;
                if (item != null) {
                    currentMusic = item;
                    playSource = list;
                    startPlayback();
                }
            }
        } else if (activity.getPublisher() != null) {
            LogUtil.log("MusicManager", " === status ===" + activity.getPublisher().publishGetStatus());
        }
    }

    /**
     * Unlike playFromList, this requires publisher status 3 and takes the item directly; any
     * nonzero list is stored as playSource.
     */
    public void playMusicInfo(int list, MusicInfo item) {
        dismissLyricDialog();
        if (activity.getPublisher() != null && activity.getPublisher().publishGetStatus() == 3
                && list != 0) {
            stopPlayback();
            if (!isPlaying() && item != null) {
                currentMusic = item;
                playSource = list;
                startPlayback();
            }
        }
    }

    /**
     * showProgress shows a loading message and selects request mode 2 instead of 1. The parameters
     * shadow the activity and currentMusic fields, and the returned id replaces requestId.
     */
    public void searchLyric(final ChatRoomActivity activity,
                            MusicInfo currentMusic, boolean showProgress) {
        dismissLyricDialog();
        if (currentMusic != null) {
            final UShowApp app = UShowApp.getInstance();
            if (requestId != null)
                app.getRequestManager().isEnabled(requestId, true);
            if (showProgress)
                activity.showLoading(activity.getString(R.string.music_search_lyric_wait));
            LyricRequestCallback downloadCallback = new LyricRequestCallback(this, showProgress, activity, currentMusic);
            String[] tags = readSongTags(currentMusic);
            requestId = app.getRequestManager().requestSearchLyric(downloadCallback, 0, tags[0], tags[1],
                    showProgress ? 2 : 1);
        }
    }

    /**
     * Duplicates are skipped by an equals() check, so a listener added twice is called once.
     */
    public void addListener(MusicActionListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * When playing from the playlist, currentMusic is swapped for the new list's entry with the
     * same path, so attachLyric's identity check still matches. With no match the old object
     * stays.
     */
    public void setPlaylist(List playlist) {
        this.playlist = playlist;
        if (this.playlist != null && playSource == 1 && currentMusic != null) {
            for (Object o : this.playlist) {
                MusicInfo item = (MusicInfo) o;
                if (item.getPath().equals(currentMusic.getPath())) {
                    currentMusic = item;
                    break;
                }
            }
        }
    }

    /**
     * Restarts currentMusic with the same playSource, and only when not already in state 1.
     */
    public void resumeCurrent() {
        if (!isPlaying() && currentMusic != null) {
            startPlayback();
        }
    }

    public void removeListener(MusicActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * The timer and lyric dialog are cleared even when nothing plays. If the publisher still
     * reports audio after the stop call, the method returns with playState 1 and sends no notice.
     * With no publisher it just sets state 2.
     */
    public void stopPlayback() {
        dismissLyricDialog();
        cancelProgressTimer();
        if (isPlaying()) {
            if (activity.getPublisher() != null) {
                activity.getPublisher().publishStopPlayAudo();
                if (activity.getPublisher().publishIsAudioPlaying())
                    return;
            }
            playState = 2;
            notifyListeners(playState, playSource, currentMusic);

        }
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlaySource() {
        return playSource;
    }

    public MusicInfo getCurrentMusic() {
        return currentMusic;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    /**
     * instance is cleared first, so a repeated call does nothing. The stop notice and code 4 reach
     * listeners before the list is emptied.
     */
    public void release() {
        if (instance != null) {
            instance = null;
            stopPlayback();
            notifyListeners(4, playSource, currentMusic);
            listeners.clear();
            playSource = 0;
            currentMusic = null;
            playlist = null;
            searchResults = null;
            dismissLyricDialog();
            if (lyricDownloadTask != null && !lyricDownloadTask.isCancelled())
                lyricDownloadTask.cancel(true);
        }
    }

}
