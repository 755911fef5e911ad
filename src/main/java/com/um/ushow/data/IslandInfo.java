/*
 * Fills an island record from a server JSON object: it reads scalar fields by fixed keys, then
 * turns the optional "needprop" array into PropInfo objects, each parsed by PropInfo.parser. A
 * null json returns early and leaves every field at its default.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IslandInfo extends BasePacket {
    public int islandId;
    public int type;
    public String title;
    public String presentName;
    public String presentPic;
    public int blood;
    public PropInfo[] needProps;

    @Override
    public void parser(JSONObject json) throws JSONException
    {
        if(json == null)
        	return;

        islandId = BasePacket.getInteger(json, "islandid");
        type = BasePacket.getInteger(json,"type");
        title = BasePacket.getString(json,"title");
        presentName = BasePacket.getString(json,"presentname");
        presentPic = BasePacket.getString(json,"presentpic");
       
        blood = BasePacket.getInteger(json,"blood");

        // needProps is only assigned when the key is present and the array is non-empty, so
        // callers must allow for null. If the value is not an array, getJSONArray throws
        // JSONException to the caller.
        if(json.has("needprop"))
        {
            JSONArray items = json.getJSONArray("needprop");
            int length = items.length();

            if(length > 0)
            {
                needProps = new PropInfo[length];

                for(int i = 0; i < length; ++i)
                {
                    // A non-object element makes getJSONObject throw, and the entries filled
                    // before it are kept.
                    JSONObject item = items.getJSONObject(i);
                    needProps[i] = new PropInfo();
                    needProps[i].parser(item);
                }
            }
        }
    }
}
