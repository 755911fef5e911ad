/*
 * Parses a gift list response. The title goes into the inherited mString, which getTitle returns,
 * and each presentinfo entry is parsed into a GiftInfo stored at the same index in gifts.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.GiftInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListPacket extends BasePacket {
    GiftInfo[] gifts;

    public GiftInfo[] getGifts() {
        return this.gifts;
    }

    public String getTitle() {
        return mString;
    }

    public GiftListPacket() {

    }

    @Override
    public void parser(JSONObject json) throws JSONException {
        mString = json.getString("title");

        JSONArray array = json.getJSONArray("presentinfo");
        int size = array.length();
        // An empty presentinfo array leaves gifts unassigned, so getGifts returns its previous
        // value, null on a new packet.
        if (size > 0) {
            gifts = new GiftInfo[size];
            for (int i = 0; i < size; i++) {
                JSONObject ci = array.getJSONObject(i);
                GiftInfo userInfo = new GiftInfo();
                userInfo.parser(ci);
                gifts[i] = userInfo;
            }
        }
    }
}
