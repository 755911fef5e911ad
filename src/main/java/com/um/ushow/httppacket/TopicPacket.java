/*
 * Holds one topic's id and name from JSON; TopicListPacket creates it with itself as owner, a
 * reference set once and not read here.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicPacket extends BasePacket {
    final TopicListPacket owner;
    public long id;
    public String name;

    public TopicPacket(TopicListPacket o) {
        owner = o;
    }

    @Override
    public void parser(JSONObject info) throws JSONException {
        id = getLong(info, "id");
        name = getString(info, "name");
    }

}
