/*
 * Relays LiveVideoPlayer events to the mic preview dialog. Completion posts a PlayRetryTask on the
 * dialog's handler. An error or any status change hides both loading views and enables the left
 * button; an error also shows a toast, and a status change reveals the video preview.
 */
package com.um.ushow.room;

import android.view.View;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class PreviewPlayerListener implements PlayerListener {
    final MicPreviewDialog dialog;
    private final boolean showAudio, isSelf;

    PreviewPlayerListener(MicPreviewDialog dialog,
                          boolean showAudio, boolean isSelf) {
        this.dialog = dialog;
        this.showAudio = showAudio;
        this.isSelf = isSelf;
    }

    @Override
    public void onCompleted(LiveVideoPlayer player) {
        // Posting makes the retry or failure handling run on the handler's looper thread.
        dialog.handler.post(new PlayRetryTask(this, showAudio, isSelf));
    }

    @Override
    public void onError(LiveVideoPlayer player, int errcode) {
        UShowHelper.showToast(
                dialog.activity
                        .getString(R.string.room_mic_play_video_error),
                2000);
        dialog.videoLoadingView.setVisibility(View.GONE);
        dialog.audioLoadingView.setVisibility(View.GONE);
        dialog.setLeftEnabled(true);
    }

    @Override
    public void onStatusChanged(LiveVideoPlayer player, int status) {
        dialog.videoLoadingView.setVisibility(View.GONE);
        dialog.audioLoadingView.setVisibility(View.GONE);
        dialog.videoPreview.setVisibility(View.VISIBLE);
        dialog.setLeftEnabled(true);
    }

}
