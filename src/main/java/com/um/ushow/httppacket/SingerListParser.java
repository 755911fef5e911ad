/*
 * Parses singer lists grouped by style. Each stylelist entry becomes a SingerTab with its styleid
 * and a list of Singer objects, whose first-character index is normalized through isLetter.
 * mTimeStamp records when parsing happened on this device, not a server time.
 */
package com.um.ushow.httppacket;

import android.annotation.SuppressLint;

import com.um.ushow.data.Singer;
import com.um.ushow.data.SingerTab;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerListParser extends BasePacket implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mSingerUrl;
    public long mTimeStamp;
    public ArrayList mSingerTabList;

    /**
     * True only for a single ASCII letter: "b" and "Q" pass, while "", "ab", "3" and null fail.
     */
    private boolean isLetter(String letter){
        if(null == letter )
            return false;
        if(letter.length() != 1)
            return false;
        char[] tmp = letter.toCharArray();
        return (tmp[0] >= 'a' && tmp[0] <= 'z' || tmp[0] >= 'A' && tmp[0] <= 'Z');
    }
    
    @Override
    @SuppressLint("DefaultLocale")
    public void parser(JSONObject json) {
        try {
            this.mSingerUrl = getString(json, "singerurl");
            this.mTimeStamp = System.currentTimeMillis();
            // stylelist is required; without it getJSONArray throws before anything other than
            // mSingerUrl and mTimeStamp changes.
            JSONArray data = json.getJSONArray("stylelist");
            JSONObject jSingerTabObject;
            int singleTabCount = data.length();
            // With an empty stylelist, mSingerTabList is not created; a JSONException stops
            // parsing and keeps the tabs added so far.
            if (singleTabCount > 0) {
                this.mSingerTabList = new ArrayList();
                JSONArray jSingerArray;
                JSONObject jSingerObject;
                for (int i = 0; i < singleTabCount; i++) {
                    SingerTab singerTab = new SingerTab();
                    // Each tab gets a list even when its singerlist is empty.
                    singerTab.mSingerList = new ArrayList();
                    jSingerTabObject = data.getJSONObject(i);
                    singerTab.mType = getInteger(jSingerTabObject, "styleid");
                    jSingerArray = jSingerTabObject.getJSONArray("singerlist");
                    int singerCount = jSingerArray.length();
                    if (singerCount > 0) {
                        for (int j = 0; j < singerCount; j++) {
                            jSingerObject = jSingerArray.getJSONObject(j);
                            Singer singer = new Singer();
                            singer.sid = getInteger(jSingerObject, "sid");
                            singer.singer = getString(jSingerObject, "singer");
                            singer.firstc = getString(jSingerObject, "firstc");
                            // Letters are upper-cased and everything else is grouped under "0":
                            // "b" becomes "B", and "3" or "ab" becomes "0".
                            if(isLetter(singer.firstc)){
                            	singer.firstc = singer.firstc.toUpperCase();
                            }
                            else{
                            	singer.firstc = "0";
                            }
                            singerTab.mSingerList.add(singer);
                        }
                    }
                    this.mSingerTabList.add(singerTab);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
