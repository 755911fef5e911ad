/*
 * Parses a photos array into PhotoNode objects, one per entry at the same index, with null as the
 * last constructor argument. JSON errors are printed and swallowed.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.PhotoNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListPacket extends BasePacket {
    PhotoNode[] photos;

    @Override
    public void parser(JSONObject json) {
        try {
            JSONArray dataArray = json.getJSONArray("photos");
            int size = dataArray.length();

            photos = new PhotoNode[size];

            for (int i = 0; i < size; ++i) {
                JSONObject dataJson = dataArray.getJSONObject(i);
                // isposter becomes true only when it equals 1; any other value, such as 2, gives
                // false.
                photos[i] = new PhotoNode(dataJson.getInt("id"), getString(dataJson, "pic"),
                        getString(dataJson, "smallpic"), getInteger(dataJson, "isposter") == 1,
                        getInteger(dataJson, "commentnum"), null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
