package com.um.ushow.httppacket;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed$Comment extends BasePacket implements Serializable {
	public long commentId;
    public String content;
    public long cUid;
    public String cNickname;
    public String cHeadUrl;
    public long pUid;
    public String pNickname;
    public String pHeadUrl;
    public long commentTime;
    public int type;
    public int isNew;
    final Feed feed;

    /**
     * Each comment keeps a reference to the feed it belongs to.
     */
    public Feed$Comment(Feed feed2) {
        this.feed = feed2;
    }

    public Feed getFeed() {
        return this.feed;
    }

    @Override
    public void parser(JSONObject json) throws JSONException {
        this.commentId = getLong(json, "commentid");
        // String.valueOf turns a null content into the text "null" before the space is added.
        this.content = new StringBuilder(String.valueOf(getString(json, "content"))).append(" ").toString();
        this.cUid = getLong(json, "cuid");
        this.cNickname = getString(json, "cnickname");
        this.cHeadUrl = getString(json, "cheadurl");
        this.pUid = getLong(json, "puid");
        this.pNickname = getString(json, "pnickname");
        this.pHeadUrl = getString(json, "pheadurl");
        // ctime is read as an int, although commentTime is a long.
        this.commentTime = getInteger(json, "ctime");
    }
}
