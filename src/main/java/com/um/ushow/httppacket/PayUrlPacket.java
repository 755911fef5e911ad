/*
 * Holds the four payment URLs from a urlinfo object. PayPacket creates it with itself as payInfo,
 * then calls parser, which reads payurl, cancelurl, returnurl and notifyurl.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUrlPacket extends BasePacket {
    public String payUrl;
    public String cancelUrl;
    public String returnUrl;
    public String notifyUrl;

    /**
     * Back-reference set in the constructor and not read here.
     */
    final PayPacket payInfo;

    public PayUrlPacket(PayPacket pay) {
        payInfo = pay;
    }

    @Override
    public void parser(JSONObject json) throws JSONException {
        payUrl = getString(json, "payurl");
        cancelUrl = getString(json, "cancelurl");
        returnUrl = getString(json, "returnurl");
        notifyUrl = getString(json, "notifyurl");

    }

}
