/*
 * Builds a pay request from a user id, a pay id, a channel id, an agent uid, a fixed charge type
 * of 26 and common URL parameters captured at construction. buildRequest adds these to
 * CommonParams in a fixed order and returns its string form. A failed put is printed and skips the
 * rest.
 */
package com.um.payment.network.pay;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.protocol.CommonParams;

public class PayRequestBuilder {

	private int userId;
	private int payId;
	private int channelId;
	private int chargeType = 26;
	private int agentUid;
	private String commParams;

	public PayRequestBuilder(Context context, int userId, int payId, int channelId, int agentUid) {
		this.userId = userId;
		this.channelId = channelId;
		this.payId = payId;
		this.agentUid = agentUid;

		UMCommonNetworkParams.init(context);
		this.commParams = UMCommonNetworkParams.getCommonUrlParams(context);
	}

	public String buildRequest(Context context) {

		CommonParams cp = new CommonParams();
		try {
			cp.put("uid", this.userId);
			cp.put("payid", this.payId);
			cp.put("", this.channelId);
			cp.put("chagertype", this.chargeType);
			cp.put("agentuid", this.agentUid);
			cp.put("commparam", this.commParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cp.toString();
	}

}
