/*
 * Parses a channel-list reply into a result code, a session, a payload and a list of ChannelData.
 * Each channelinfo element gives one entry with order id, total fee, order count and pay code.
 */
package com.um.payment.network.order;

import java.util.ArrayList;
import java.util.List;

import com.um.payment.network.data.ChannelData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListResponse {

	public int resultCode;

	public String session;

	public String payload;

	public List channels;

	/**
	 * Parsing stops at the first JSONException, which is only printed. Earlier fields keep their
	 * values, and channels keeps the entries added before the failure.
	 */
	public void parse(JSONObject data) {

		try {
			if (null != data) {

				this.resultCode = data.getInt("rcode");
				this.session = data.getString("session");
				this.payload = data.getString("");

				// Without channelinfo, the channels field stays null rather than empty.
				if (data.has("channelinfo")) {

					JSONArray jay = data.getJSONArray("channelinfo");

					if (null != jay) {
						this.channels = new ArrayList();

						int len = jay.length();

						for (int i = 0; i < len; ++i) {

							JSONObject jo = jay.getJSONObject(i);
							ChannelData el = new ChannelData();

							el.orderId = jo.getString("orderid");
							el.totalFee = jo.getInt("totalfee");
							el.orderCount = jo.getInt("ordercount");

							el.payCode = jo.getString("paycode");

							this.channels.add(el);

						}

					}

				}

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
}
