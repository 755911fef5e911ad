/*
 * Parses a feed list response: a count and a time, then two optional arrays. Each relateinfo
 * element becomes a FeedCommentPacket and each noticeinfo element a NoticeItemPacket, appended in
 * array order to its list.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListPacket extends BasePacket {

    public int num;
    public long time;
    /**
     * Created with the object and only appended to, so calling parser twice on one instance keeps
     * the entries from both calls.
     */
    public ArrayList relateInfos = new ArrayList();
    public ArrayList noticeInfos = new ArrayList();

    @Override
    public void parser(JSONObject info) throws JSONException {
        num = getInteger(info, "num");
        time = getLong(info, "time");
        // optJSONArray yields null for a missing or non-array key, so the matching list stays
        // empty instead of parsing failing.
        JSONArray array = info.optJSONArray("relateinfo");
        JSONArray array1 = info.optJSONArray("noticeinfo");

        if (array != null) {
            int size = array.length();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    FeedCommentPacket fcp = new FeedCommentPacket(this);
                    fcp.parser(array.getJSONObject(i));
                    relateInfos.add(fcp);
                }
            }
        }

        if (array1 != null) {
            int size1 = array1.length();
            if (size1 > 0) {
                for (int i = 0; i < size1; i++) {
                    NoticeItemPacket np = new NoticeItemPacket();
                    np.parser(array1.getJSONObject(i));
                    noticeInfos.add(np);
                }
            }
        }

    }

}
