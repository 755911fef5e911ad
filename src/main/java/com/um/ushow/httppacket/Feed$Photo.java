package com.um.ushow.httppacket;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed$Photo extends BasePacket implements Serializable {
	public long picId;
    public String picUrl;
    public String spicUrl;
    public String mpicUrl;
    public int photowidth;
    public int photoheight;
    final Feed feed;

    /**
     * Keeps a back-reference to the owning feed.
     */
    public Feed$Photo(Feed feed) {
        this.feed = feed;
    }

    public Feed getFeed() {
        return feed;
    }

    @Override
    public void parser(JSONObject json) throws JSONException {
        this.picId = getLong(json, "resourceid");
        this.picUrl = getString(json, "photourl");
        this.spicUrl = getString(json, "sphotourl");
        this.mpicUrl = getString(json, "mphotourl");
        this.photowidth = getInteger(json, "photowidth");
        this.photoheight = getInteger(json, "photoheight");
    }
}
