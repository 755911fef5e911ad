/*
 * Parses a push notice response. perminutes is read first and is required. A PushInformation is
 * built only when noticeid is present and is then filled from the remaining keys through its
 * setters. JSON errors are printed and swallowed.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNoticePacket extends BasePacket {
    public com.um.ushow.data.PushInformation notice;
    public long perMinutes;

    @Override
    public void parser(JSONObject json) {
        try {
            perMinutes = json.getLong("perminutes");
            if (json.has("noticeid")) {
                // titlepic is optional, and null is passed to the constructor when it is absent.
                String urlNotice = json.has("titlepic") ? getString(json, "titlepic") : null;
                notice = new com.um.ushow.data.PushInformation(json.getInt("noticeid"), getString(
                        json, "jumpurl"), urlNotice, json.getInt("titletype"));
                notice.setLink(getString(json, "pushbutton"));
                notice.setPriority(json.getInt("buttontype"));
                notice.setContent(getString(json, "pushexplain"));
                notice.setTitle(getString(json, "title"));
                notice.setIcon(getString(json, "source"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
