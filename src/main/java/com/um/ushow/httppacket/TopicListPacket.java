/*
 * Parses a topiclist array into TopicPacket entries, each created with this list as owner and
 * appended in array order.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListPacket extends BasePacket {

    public ArrayList topics;

    @Override
    public void parser(JSONObject info) throws JSONException {
        JSONArray array = info.optJSONArray("topiclist");

        // A missing or empty array leaves topics null rather than an empty list, so a caller
        // reading it sees null.
        if (array != null && array.length() > 0) {
            topics = new ArrayList();

            for (int i = 0; i < array.length(); i++) {
                TopicPacket tp = new TopicPacket(this);
                tp.parser(array.getJSONObject(i));
                topics.add(tp);
            }
        }
    }

}
