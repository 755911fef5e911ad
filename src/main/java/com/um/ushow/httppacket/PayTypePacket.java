/*
 * Parses the list of charge methods into ChargeItem objects, with the bottominfo text in the
 * inherited mString and an optional kefu string. Errors are printed and swallowed, so a failing
 * entry stops the loop and leaves its slot and all later ones null.
 */
package com.um.ushow.httppacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTypePacket extends BasePacket {
    com.um.ushow.data.ChargeItem[] payTypes;
    public String kefu;

    @Override
    public void parser(JSONObject json) {
        try {
            mString = getString(json, "bottominfo");
            // Without a kefu key the field keeps its previous value, null on a new packet.
            if (json.has("kefu")) {
                kefu = getString(json, "kefu");
            }
            JSONArray infos = json.getJSONArray("paytypeinfo");
            int size = infos.length();

            payTypes = new com.um.ushow.data.ChargeItem[size];
            for (int i = 0; i < size; i++) {
                JSONObject typeInfo = infos.getJSONObject(i);
                String typeTips = getString(typeInfo, "typetips");
                // extprice is optional and defaults to 0; the integer keys read with getInt must
                // be present.
                int extPrice = 0;
                if (typeInfo.has("extprice")) {
                    extPrice = typeInfo.getInt("extprice");
                }
                // typeid is passed twice, as the first and the twelfth argument, so both
                // ChargeItem parameters get the same value.
                payTypes[i] = new com.um.ushow.data.ChargeItem(typeInfo.getInt("typeid"),
                        typeInfo.getInt("chargetype"), getString(typeInfo, "name"),
                        getString(typeInfo, "desc"), getString(typeInfo, "imageurl"),
                        getString(typeInfo, "simageurl"), getString(typeInfo, "cardtype"),
                        typeInfo.getInt("price"), typeInfo.getInt("sendprice"),
                        getString(typeInfo, "feetips"), getString(typeInfo, "chargedes"),
                        typeInfo.getInt("typeid"), typeTips, getInteger(typeInfo, "showagent"),
                        extPrice, getString(typeInfo, "exttips"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
