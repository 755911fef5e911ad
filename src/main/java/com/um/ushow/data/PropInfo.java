/*
 * Fills a prop record (id, name, picture URL, count and price) from a server JSON object by fixed
 * keys. A null json returns early with every field left at its default.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class PropInfo extends BasePacket {
    public int propId;
    public String propName;
    public String propUrl;
    public int propNum;
    public int price;

    @Override
    public void parser(JSONObject json) throws JSONException
    {
        if(json == null)
        	return;

        propId = BasePacket.getInteger(json, "propid");
        propName = BasePacket.getString(json,"propname");
        propUrl = BasePacket.getString(json,"propurl");
        propNum = BasePacket.getInteger(json,"propnum");
        price = BasePacket.getInteger(json,"price");
    }
}
