/*
 * Holds one notice entry parsed from JSON; FeedListPacket creates one for each noticeinfo element.
 * Ten fields are read through the base helpers, and isgov, btnlink and btnname are read only when
 * present.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeItemPacket extends BasePacket {
    public long noticeId;
    public long nuid;
    public String cNickname;
    public String cHeadUrl;
    public int type;
    public String pic;
    public long ssid;
    public String content;
    public long ctime;
    public int isNew;

    public int isGov;
    public String btnName;
    public String btnLink;

    @Override
    public void parser(JSONObject info) throws JSONException {
        noticeId = getLong(info, "noticeid");
        nuid = getLong(info, "nuid");
        cNickname = getString(info, "cnickname");
        cHeadUrl = getString(info, "cheadurl");
        type = getInteger(info, "type");
        pic = getString(info, "pic");
        ssid = getLong(info, "ssid");
        content = getString(info, "content");
        ctime = getLong(info, "ctime");
        isNew = getInteger(info, "isnew");

        // When one of these keys is absent its field keeps its previous value, zero or null on a
        // new instance, rather than taking what the helper would return.
        if (info.has("isgov")) {
            isGov = getInteger(info, "isgov");
        }
        if (info.has("btnlink")) {
            btnLink = getString(info, "btnlink");
        }
        if (info.has("btnname")) {
            btnName = getString(info, "btnname");
        }
    }
}
