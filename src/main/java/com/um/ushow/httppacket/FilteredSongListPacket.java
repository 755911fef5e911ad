/*
 * Parses a songlist array into MusicPacket entries and keeps only those whose type matches one of
 * UShowHelper.LYRIC_SUFFIXES, ignoring case.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilteredSongListPacket extends BasePacket {
    /**
     * Replaced by a new list whenever songlist is present, so a second parse drops earlier
     * results; without songlist the previous list stays.
     */
    public ArrayList songs = new ArrayList();

    @Override
    public void parser(JSONObject json) throws JSONException {
        if (json.has("songlist")) {
            JSONArray infos = json.getJSONArray("songlist");
            int size = infos.length();

            songs = new ArrayList();
            for (int i = 0; i < size; i++) {
                JSONObject music = infos.getJSONObject(i);
                MusicPacket mp = new MusicPacket();
                mp.parser(music);
                // Kept songs follow array order; a type of "LRC" passes if the suffix list holds
                // "lrc".
                if (isWhitelisted(mp.type)) {
                    songs.add(mp);
                }
            }

        }
    }

    /**
     * Returns true on the first case-insensitive match against UShowHelper.LYRIC_SUFFIXES. A null type
     * would throw here.
     */
    private boolean isWhitelisted(String type) {
        boolean rc = false;
        for (int i = 0; i < com.um.ushow.util.UShowHelper.LYRIC_SUFFIXES.length; i++) {
            if (type.equalsIgnoreCase(com.um.ushow.util.UShowHelper.LYRIC_SUFFIXES[i])) {
                rc = true;
                break;
            }
        }
        return rc;
    }
}
