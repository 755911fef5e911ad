/*
 * Parses a trumpet response into a price, a balance and an array of RoomMessage built from
 * "trumpetinfo". It has no null check, and org.json's getLong, getInt and getJSONArray throw
 * JSONException when a key is missing or of the wrong type.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrumpetInfo extends BasePacket {
    private int price;
    private long balance;
    private RoomMessage[] trumpetInfos;

    public RoomMessage[] getTrumpetInfos() {
        return trumpetInfos;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public void parser(JSONObject json) throws JSONException
    {
        balance = json.getLong("balance");
        price = json.getInt("price");

        JSONArray items = json.getJSONArray("trumpetinfo");
        int length = items.length();

        // On an empty array trumpetInfos is not assigned, so getTrumpetInfos returns null or an
        // earlier value.
        if(length > 0)
        {
            trumpetInfos = new RoomMessage[length];

            for(int i = 0; i < length; ++i)
            {
                trumpetInfos[i] = new RoomMessage(items.getJSONObject(i));
            }
        }
    }
}
