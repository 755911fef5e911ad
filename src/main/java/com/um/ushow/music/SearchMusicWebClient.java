/*
 * Intercepts link clicks in the music search page. Page-finished and load-error events both notify
 * the owning SearchMusicActivity. shouldOverrideUrlLoading turns any URL containing
 * "ushow_jump:music" into an app action chosen by the activity's jumpType. With jumpType 0 the
 * song is queued on the download service into AppConfig.musicDir, but only after isInsideDir
 * confirms that the singer-and-song file path stays inside that directory. With jumpType 1 the
 * song fields are copied into a SecSingData, the recorder is started and this activity finishes.
 * Every other URL is left for the WebView to load itself.
 */
package com.um.ushow.music;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.secsing.SecSingData;
import com.um.ushow.secsing.SecSingRecordActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

class SearchMusicWebClient extends WebViewClient {
    /**
     * Owning screen; it supplies jumpType, the app's download service, the launch intent and the
     * message queue these callbacks post to.
     */
    final SearchMusicActivity activity;

    SearchMusicWebClient(SearchMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.log("SearchMusicActivity", "onPageFinished");
        // Both this method and onReceivedError post the same message, so the activity reacts to a
        // failed load the same way as to a finished one.
        this.activity.postMessage(0, 100);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.log("SearchMusicActivity", "onReceivedError");
        this.activity.postMessage(0, 100);
        Toast.makeText(this.activity, this.activity.getString(R.string.toast_load_error), 0).show();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtil.log("SearchMusicActivity", "onReceivedSslError" + error);
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLDecoder.decode throws IllegalArgumentException on a malformed percent escape such as
        // "%zz"; returning false then lets the WebView load the raw URL itself instead of the app
        // acting on it.
        try {
            url = URLDecoder.decode(url);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Stays false for every other URL, so normal links keep loading inside the WebView; true
        // tells the WebView the app has consumed the link.
        boolean handled = false;
        LogUtil.log("SearchMusicActivity", url);
        // Music links either start a download or hand the song over to the second-sing recorder
        if (url.contains("ushow_jump:music")) {
            handled = true;
            String musicUri = UShowHelper.parseStringParam(url, "music");
            String musicName = Uri.decode(UShowHelper.parseStringParam(url, "mname"));
            String singerName = Uri.decode(UShowHelper.parseStringParam(url, "singer"));
            long lrcId = UShowHelper.parseLongParam(url, "");
            String lrcUri = null;
            String lrcType = null;

            // Lyric fields are read only when the text "words" occurs somewhere in the decoded
            // URL; otherwise lrcUri and lrcType stay null and are passed on as null.
            if (url.contains("words")) {
                lrcUri = UShowHelper.parseStringParam(url, "words");
                lrcType = UShowHelper.parseStringParam(url, "wtype");
            }

            // Singer and song name come from the page, for example "A-B" for singer A and song B,
            // so the page decides the file name; that is why the path is checked before it is
            // used.
            String fname = singerName + "-" + musicName;
            if (this.activity.jumpType == 0) {
                String path = new StringBuilder(String.valueOf(AppConfig.musicDir)).append("/").append(fname).append("").toString();
                // Rejects names that resolve outside the music directory, for example a song name
                // of "../x" that would canonicalise to a sibling of musicDir.
                if (!isInsideDir(new StringBuilder(String.valueOf(AppConfig.musicDir)).append("/").toString(), path)) {
                    LogUtil.log("SearchMusicActivity", "invalid music name: " + fname);
                } else if (this.activity.isFileExists(path)) {
                    Toast.makeText(this.activity, new StringBuilder(String.valueOf(this.activity.getString(R.string.toast_file_already_exist))).append(path).toString(), 0).show();
                } else if (this.activity.app.getDownloadService() != null) {
                    StatisticsReporter.reportMusicDownload(2);
                    this.activity.app.getDownloadService().addTask(musicUri, lrcUri, new StringBuilder(String.valueOf(AppConfig.musicDir)).append("/").toString(), musicName, singerName, lrcId);
                    Toast.makeText(this.activity, this.activity.getString(R.string.toast_download_tips), 0).show();
                }
            } else if (1 == this.activity.jumpType) {
                // Starts from the SecSingData the activity was launched with, if any, so fields
                // not overwritten below keep their incoming values.
                SecSingData data = (SecSingData) this.activity.getIntent().getParcelableExtra("secsing_data");
                if (data == null) {
                    data = new SecSingData();
                }
                data.mode = 0;
                data.songUrl = musicUri;
                data.lyricUrl = lrcUri;
                data.lyricType = lrcType;
                data.songName = musicName;
                data.singer = singerName;
                data.musicId = lrcId;
                SecSingRecordActivity.startWithData(this.activity, data);
                // Finishing removes the search screen from the back stack once the recorder has
                // been launched.
                this.activity.finish();
            }
        }
        return handled;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling such as "/m2/x" from passing for dir "/m", and the length test rejects the
     * directory itself. Any IOException during canonicalisation counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base) && target.length() > base.length();
        } catch (IOException e) {
            return false;
        }
    }
}
