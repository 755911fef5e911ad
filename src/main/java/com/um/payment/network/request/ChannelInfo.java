/*
 * Parses a channel query response into result code, session, message, optional names and a list of
 * PayInfo entries, one per element of the channelinfo array. The keys rcode, session and rmsg are
 * required. Any missing key or wrong type throws a JSONException, which is printed and ends
 * parsing. Fields and list entries set before that point are kept.
 */
package com.um.payment.network.request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.um.payment.network.data.PayInfo;

public class ChannelInfo {

	public int resultCode;
	public String session;
	public String resultMsg;
	public String cpName;
	public String appName;
	public List channels;

	public void parseJson(JSONObject j) {
		try {
			if (j == null) {
				return;
			}
			resultCode = j.getInt("rcode");
			session = j.getString("session");
			resultMsg = j.getString("rmsg");
			if (j.has("cpName")) {
				cpName = j.getString("cpName");
			}
			if(j.has("appName")){
				appName = j.getString("appName");
			}
			
			// Without channelinfo, channels stays null rather than empty, so readers of the list
			// must handle null.
			if (!j.has("channelinfo")) {
				return;
			}
			JSONArray channelInfo = j.getJSONArray("channelinfo");
			if (channelInfo != null) {
				channels = new ArrayList();
				int length = channelInfo.length();
				for (int i = 0; i < length; i++) {
					JSONObject obj = (JSONObject) channelInfo.getJSONObject(i);
					PayInfo payInfo = new PayInfo();
					payInfo.orderId = obj.getString("orderid");
					payInfo.money = obj.getInt("money");
					payInfo.vacMode = obj.getString("vac_mode");
					payInfo.vacCode = obj.getString("vacCode");
					payInfo.props = obj.getString("props");
					payInfo.customCode = obj.getString("customCode");
					payInfo.otherPayCallbackUrl = obj.getString("otherPayCBurl");
					payInfo.otherPay = (obj.getInt("otherpay") > 0);
					// cpName and appName are parsed before the loop so every PayInfo gets the
					// response-level names, which stay null when the response omits them.
					payInfo.appName = appName;
					payInfo.cpName = cpName;

					channels.add(payInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
