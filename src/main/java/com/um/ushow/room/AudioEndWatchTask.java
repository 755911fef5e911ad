/*
 * Timer task that polls the publisher for the end of audio playback. When it sees the end, it
 * stops the progress timer and marks the controller finished. It then posts a SongAdvanceRunnable
 * to the controller's handler, so the follow-up work runs on that handler's thread.
 */
package com.um.ushow.room;

import com.um.publish.Publish;

import java.util.TimerTask;

class AudioEndWatchTask extends TimerTask {
    final MusicManager controller;

    AudioEndWatchTask(MusicManager controller){
        this.controller = controller;
    }

    @Override
    public void run() {
        Publish p = this.controller.activity.getPublisher();
        boolean isPlaying = (null != p && p.publishIsAudioPlaying() && this.controller.playState == 1);

        int second = -1;
        if(isPlaying) {
            second = this.controller.activity.getPublisher().publishGetAudioPlayedTime();
        }

        // second stays -1 when there is no publisher, the publisher reports no audio, or playState
        // is not 1. A -1 returned by the publisher also counts as the end.
        if(second == -1) {
            //播放结束
            this.controller.cancelProgressTimer();
            // State 2 is the value SongAdvanceRunnable checks before it dismisses the lyrics and
            // moves on to the next track.
            this.controller.playState = 2;
            this.controller.handler.post(new SongAdvanceRunnable(
                    this));
        }
    }
}
