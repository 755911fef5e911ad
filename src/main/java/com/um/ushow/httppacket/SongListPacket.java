/*
 * Parses a songlist array into Song objects, each built from id, songname and singer and then
 * given uid, username and status. Without a songlist key the songs array keeps its previous value.
 */
package com.um.ushow.httppacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListPacket extends BasePacket {
    com.um.ushow.data.Song[] songs;

    @Override
    public void parser(JSONObject json) throws JSONException {

        if (json.has("songlist")) {
            JSONArray infos = json.getJSONArray("songlist");
            int size = infos.length();

            songs = new com.um.ushow.data.Song[size];
            for (int i = 0; i < size; i++) {
                JSONObject music = infos.getJSONObject(i);
                // id is read with getInt, so an entry without it throws out of parser; this method
                // declares JSONException instead of catching it.
                songs[i] = new com.um.ushow.data.Song(music.getInt("id"), getString(music,
                        "songname"), getString(music, "singer"));
                songs[i].uid = getLong(music, "uid");
                songs[i].userName = getString(music, "username");
                songs[i].status = getInteger(music, "status");
            }

        }

    }

}
