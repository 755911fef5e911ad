/*
 * A timer task that copies the room publisher's audio played time into the lyric view on each run.
 * It sets position 0 when there is no publisher or no audio is playing.
 */
package com.um.ushow.room;

import com.um.publish.Publish;

import java.util.TimerTask;

class LyricProgressTask extends TimerTask {

    final MusicLyricSurfaceView lyricView;

    LyricProgressTask(MusicLyricSurfaceView lyricView) {
        super();
        this.lyricView = lyricView;
    }

    @Override
    public void run() {
        Publish publish = lyricView.chatRoom.getPublisher();
        if (publish == null || !publish.publishIsAudioPlaying()) {
            lyricView.setPlayPosition(0);
        } else {
            lyricView.setPlayPosition(publish
                    .publishGetAudioPlayedTime());
        }
    }

}
