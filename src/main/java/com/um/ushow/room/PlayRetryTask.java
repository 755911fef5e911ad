package com.um.ushow.room;

import android.view.View;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * On the first completion it prepares once more while retryCount allows it. After that it ends
 * loading, shows the error toast and enables play.
 */
class PlayRetryTask implements Runnable {

    final PreviewPlayerListener listener;
    private final boolean showAudio, isSelf;

    PlayRetryTask(PreviewPlayerListener listener, boolean showAudio, boolean isSelf) {
        this.listener = listener;
        this.showAudio = showAudio;
        this.isSelf = isSelf;
    }

    @Override
    public void run() {
        if (listener.dialog.retryCount > 0) {
            --listener.dialog.retryCount;
            listener.dialog.player.prepare(showAudio, isSelf,
                    0);
        } else {
            listener.dialog.videoLoadingView.setVisibility(View.GONE);
            listener.dialog.audioLoadingView.setVisibility(View.GONE);
            UShowHelper.showToast(listener.dialog.activity
                            .getString(R.string.room_mic_play_video_error),
                    2000);
            listener.dialog.setLeftEnabled(true);
        }
    }

}
