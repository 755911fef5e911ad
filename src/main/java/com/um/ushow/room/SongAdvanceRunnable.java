/*
 * Runs on the controller's handler after AudioEndWatchTask sees playback end, and first notifies
 * listeners of the current state, source and track. In state 2 it dismisses the lyric dialog, and
 * for source 1 with a playlist it plays the next track, wrapping to the first.
 */
package com.um.ushow.room;

class SongAdvanceRunnable
           implements Runnable {

    final AudioEndWatchTask timerTask ;

    SongAdvanceRunnable(AudioEndWatchTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        this.timerTask.controller.notifyListeners(this.timerTask.controller.playState,
                this.timerTask.controller.playSource,
                this.timerTask.controller.currentMusic);
        if(this.timerTask.controller.playState == 2) {

            //隐藏歌词
            this.timerTask.controller.dismissLyricDialog();

            //播放列表歌曲结束
            if(this.timerTask.controller.playSource == 1
                    && this.timerTask.controller.playlist != null) {
                //下一首歌

                int pos = this.timerTask.controller.playlist.indexOf(
                        this.timerTask.controller.currentMusic) + 1;

                // pos is indexOf plus one. A track missing from the list gives -1 + 1 = 0, and the
                // last of 5 tracks gives 5, which wraps to 0.
                if(pos >= this.timerTask.controller.playlist.size()) {
                    pos = 0;
                }

                this.timerTask.controller.playFromList(
                        this.timerTask.controller.playSource, pos);
            }
        }
    }
}
