package com.um.h5game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload of a WebSocket event handed to a page: {"event": ..., "id": socket id[, "data": Base64]}.
 */
class EventFormatter {
    static String format(String event, String id) {
        return format(event, id, null);
    }

    static String format(String event, String id, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event).put("id", id);
            // Without data the payload holds only event and id.
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
        }
        // Returns whatever was put, even when a put threw.
        return json.toString();
    }
}
