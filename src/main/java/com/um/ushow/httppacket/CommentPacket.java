/*
 * Holds one comment parsed from a JSON object; parser copies an id, a time and the text through
 * the inherited getLong and getString helpers.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPacket extends BasePacket {
    public long commentId;
    public long ntime;
    public String content;

    @Override
    public void parser(JSONObject info) throws JSONException {
        commentId = getLong(info, "commentid");
        ntime = getLong(info, "ntitme");
        content = getString(info, "content");
    }
}
