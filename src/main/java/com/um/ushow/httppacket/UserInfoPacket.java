/*
 * Holds a user's id, nickname, avatar URL, grades and gender, parsed from one JSON object through
 * the base helpers.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPacket extends BasePacket {

    public long uid;
    public String nickname;
    public String headUrl;
    public int richGrade;
    public int anchorGrade;
    public int gender;

    public UserInfoPacket() {
    }

    @Override
    public void parser(JSONObject info) throws JSONException {
        uid = getLong(info, "uid");
        nickname = getString(info, "nickname");
        headUrl = getString(info, "headurl");
        // richGrade comes from newrich when present and otherwise from richgrade; for example
        // {"newrich":5,"richgrade":2} gives 5.
        if (info.has("newrich")) {
            richGrade = getInteger(info, "newrich");
        } else {
            richGrade = getInteger(info, "richgrade");
        }
        anchorGrade = getInteger(info, "anchorgrade");
        gender = getInteger(info, "gender");
    }
}
