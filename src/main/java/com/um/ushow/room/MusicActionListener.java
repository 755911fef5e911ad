/*
 * Callback receiving a music action code, its type and the track concerned.
 */
package com.um.ushow.room;

import com.um.ushow.data.MusicInfo;

public interface MusicActionListener {
    void onMusicAction(int action, int type, MusicInfo uInfo);
}
