/*
 * Parses a payment options response into PayItem objects, with the bottominfo text in the
 * inherited mString and an optional urlinfo block in a PayUrlPacket. JSON errors are caught and
 * printed instead of thrown, so callers can get a partly filled packet.
 */
package com.um.ushow.httppacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPacket extends BasePacket {
    com.um.ushow.data.PayItem[] payItems;
    PayUrlPacket urlInfo;

    @Override
    public void parser(JSONObject json) {
        try {
            mString = getString(json, "bottominfo");
            JSONArray infos = json.getJSONArray("payinfo");
            int size = infos.length();

            // The array is sized before the loop; if an entry lacks id or rmb, getInt throws and
            // that slot and all later ones stay null.
            payItems = new com.um.ushow.data.PayItem[size];
            for (int i = 0; i < size; i++) {
                JSONObject payInfo = infos.getJSONObject(i);
                payItems[i] = new com.um.ushow.data.PayItem(payInfo.getInt("id"),
                        getString(payInfo, "title"), getString(payInfo, "desc"),
                        getString(payInfo, "feeid"), payInfo.getInt("rmb"));
            }

            if (json.has("urlinfo")) {
                urlInfo = new PayUrlPacket(this);
                try {
                    urlInfo.parser(json.getJSONObject("urlinfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
