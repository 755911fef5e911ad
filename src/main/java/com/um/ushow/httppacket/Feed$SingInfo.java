package com.um.ushow.httppacket;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed$SingInfo extends BasePacket implements Serializable {
	public long ssid;
    public String poster;
    public float score;
    public String mname;
    public String scoretotal;
    public int states;
    final Feed feed;

    public Feed$SingInfo(Feed feed2) {
        this.feed = feed2;
    }

    @Override
    public void parser(JSONObject json) throws JSONException {
        this.ssid = getLong(json, "ssid");
        this.poster = getString(json, "poster");
        // optDouble returns NaN for a missing key, so score becomes NaN.
        this.score = (float) json.optDouble("score");
        this.mname = getString(json, "mname");
        this.states = getInteger(json, "states");
        // scoretotal defaults to "0" when it is absent.
        if (json.has("scoretotal")) {
            this.scoretotal = getString(json, "scoretotal");
        } else {
            this.scoretotal = "0";
        }
    }
}
