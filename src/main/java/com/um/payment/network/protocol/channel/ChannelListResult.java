/*
 * Parses the channel-list reply. parse copies the session and status scalars, then turns each
 * element of the channelinfo array into a ChannelItem linked back to this result. The items are
 * collected in channelList, which getChannelList exposes as a raw List of ChannelItem.
 */
package com.um.payment.network.protocol.channel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListResult {

	private String sessionId;
	private String dateTime;
	private int forceUpdate;
	private int payStatus;
	private String flowCount;
	private int channelCount;
	private List channelList;

	public ChannelListResult() {
	}

	public String getSessionId() {
		return sessionId;
	}

	public void parse(JSONObject response) {
		// All scalar keys are required. A missing one throws before channelinfo is reached, so
		// channelList stays null, or keeps the list from an earlier parse.
		try {
			if (response != null) {
				sessionId = response.getString("sessionid");
				dateTime = response.getString("datetime");
				forceUpdate = response.getInt("forceupdate");
				payStatus = response.getInt("paystatus");
				flowCount = response.getString("flowcnt");
				// channelcnt is stored as sent and is not compared with the array length.
				channelCount = response.getInt("channelcnt");

				if (response.has("channelinfo")) {
					JSONArray dataArray = response.getJSONArray("channelinfo");
					if (dataArray != null) {
						// Each parse builds a fresh list. If element i fails, the loop stops and
						// the list keeps items 0 to i-1; for example, it holds two items when the
						// third element lacks smsport.
						channelList = new ArrayList();
						int length = dataArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject channelObj = dataArray.getJSONObject(i);
							ChannelItem channelItem = new ChannelItem(this);
							channelItem.channelId = channelObj.getString("channelid");
							channelItem.channelType = channelObj.getInt("channeltype");
							channelItem.channelFee = channelObj.getInt("channelfee");
							channelItem.channelMsg = channelObj.getString("channelmsg");
							channelItem.smsPort = channelObj.getString("smsport");
							channelItem.reserved = channelObj.getString("");
							channelList.add(channelItem);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getFlowCount() {
		return flowCount;
	}

	public List getChannelList() {
		return channelList;
	}
}
