/*
 * Receives the lyric the user picks from the list dialog built by LyricRequestCallback. It passes
 * the pick to the music manager's downloadLyric, together with the activity and track captured
 * when the dialog was built.
 */
package com.um.ushow.room;

import com.um.ushow.data.MusicInfo;
import com.um.ushow.dialog.LyricPickListener;
import com.um.ushow.httppacket.MusicPacket;

class LyricChoiceCallback implements LyricPickListener {
    final LyricRequestCallback parent;
    private final ChatRoomActivity activity;
    private final MusicInfo music;

    LyricChoiceCallback(
            LyricRequestCallback parent,
            ChatRoomActivity activity, MusicInfo music) {
        this.parent = parent;
        this.activity = activity;
        this.music = music;
    }

    @Override
    public void onLyricSelected(MusicPacket lyricInfo, boolean show) {
        parent.controller
                .downloadLyric(activity,
                        music,
                        lyricInfo);
    }
}
