/*
 * Handles the lyric search response for one track. A status callback or an unsuccessful response
 * falls back to loadLocalLyric with a message. A successful response with one result downloads it
 * at once, and one with several results opens a ListDialog whose choice goes through
 * LyricChoiceCallback. With no results, it falls back to local lyrics with a no-result message.
 * showLoading decides whether this callback dismisses the loading indicator.
 */
package com.um.ushow.room;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.dialog.ListDialog;
import com.um.ushow.httppacket.FilteredSongListPacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.MusicPacket;
import com.um.ushow.util.LogUtil;
import com.ys.youshow.R;

class LyricRequestCallback implements PacketCallback {
    private final boolean showLoading;
    private final ChatRoomActivity activity;
    private final MusicInfo music;
    final MusicManager controller;

    LyricRequestCallback(MusicManager controller,
                         boolean showLoading,
                         ChatRoomActivity activity,
                         MusicInfo music){
        this.controller = controller;
        this.showLoading = showLoading;
        this.activity = activity;
        this.music = music;
    }

    @Override
    public void onStatus(int i, String s, int i1) {
        // Without showLoading, the fallback gets a null message.
        String msg = null;
        if(showLoading) {
            this.activity.dismissLoading();
            msg = this.activity.getString(R.string.music_search_lyric_failed);
        }

        this.controller.loadLocalLyric(music, msg);
    }

    @Override
    public void onResponse(HttpResponse2 packet, int tag) {
        // Nothing happens once the activity is finishing, not even dismissing the loading
        // indicator.
        if(activity.isFinishing()) {
            return;
        }

        if(showLoading) {
            this.activity.dismissLoading();
        }

        // A reply for a track that is no longer current is dropped after the indicator is
        // dismissed, so it cannot change the lyrics of the song now playing.
        if(music != controller.currentMusic) {
            return;
        }

        if(packet.isSuccess()) {
            FilteredSongListPacket lpktData = packet.getSongListPacket();
            if(lpktData != null && lpktData.songs != null) {
                LogUtil.log("getLyricListFormNet",
                        "Success " + lpktData.songs.size());

                if(lpktData.songs.size() > 0) {
                    if(lpktData.songs.size() == 1 ) {
                        controller.downloadLyric(activity, music,
                                (MusicPacket)lpktData.songs.get(0));
                    } else {
                        // The dialog is kept on the controller as lyricDialog, and the user's
                        // choice is routed through LyricChoiceCallback.
                        controller.lyricDialog = new ListDialog(activity,
                                lpktData.songs,
                                new LyricChoiceCallback(this,
                                        activity,
                                        music),
                                false);

                        controller.lyricDialog.show();
                    }
                } else {
                    controller.loadLocalLyric(music,
                            activity.getString(R.string.music_search_lyric_null));
                }
            } else {
                controller.loadLocalLyric(music,
                        activity.getString(R.string.music_search_lyric_null));
            }
        }else {
            controller.loadLocalLyric(music,
                    activity.getString(R.string.music_search_lyric_failed));
        }
    }
}
