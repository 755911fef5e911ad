/*
 * Reads songprice into mInt and explain into mString, then an optional songlist array into Song
 * entries built from id, name and singer.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.Song;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListPacket2 extends BasePacket {

	Song[] songs;

	@Override
	public void parser(JSONObject data) {
		try {
			mInt = data.getInt("songprice");
			mString = getString(data, "explain");
			// Without songlist, the price and text are still kept and songs stays as it was.
			if (!data.has("songlist")) {
				return;
			}
			JSONArray array = data.getJSONArray("songlist");
			int size = array.length();
			songs = new Song[size];
			for (int i = 0; i < size; i++) {
				JSONObject item = array.getJSONObject(i);
				Song song = new Song(item.getInt("songid"), getString(item, "songname"), getString(item, "songer"));
				songs[i] = song;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
