/*
 * Holds the main section of a room-info reply, created and filled by RoomInfoPacket2 when it finds
 * a main object: session id, name, text fields, state, poster and url, counts, times and three
 * float scores.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class MainInfo extends BasePacket {

	/**
	 * Back-reference to the RoomInfoPacket2 that created this section.
	 */
	final RoomInfoPacket2 owner;
	public long ssid;  
	public String name;
	public String tips;
	public String ctime;
	public int states;
	public String poster;
	public String url;
	public String userNum;
	public int comment;
	public float score;
	public long feedId;
	public float uscore;
	public float rankPer;
	public int btime;
	public int times;
	
	public MainInfo(RoomInfoPacket2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void parser(JSONObject data) throws JSONException {
		ssid = getLong(data, "ssid");
		name = getString(data, "name");
		tips = getString(data, "tips");
		ctime = getString(data, "ctime");
		states = getInteger(data, "states");
		poster = getString(data, "poster");
		url = getString(data, "url");
		userNum = getString(data, "usernum");
		comment = getInteger(data, "comment");
		// score, uscore and rankper use optDouble, so a missing value becomes Float.NaN instead of
		// throwing.
		score = (float) data.optDouble("score");
		feedId = getLong(data, "feedid");
		uscore = (float) data.optDouble("uscore");
		rankPer = (float) data.optDouble("rankper");
		btime = getInteger(data, "btime");
		times = getInteger(data, "times");
	}

}
