/*
 * Builds the order request body for the order flow. All values are fixed at construction, and
 * toJsonString only serializes them, ignoring its context.
 */
package com.um.payment.network.protocol.order;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;

import com.um.payment.network.protocol.CommonParams;

public class OrderRequest {
	private 	String		commParam;
	private	int			uid;
	private	int			payId;
	private	int			tag;
	private	int			agentUid;
	private	int			chargerType;

	public OrderRequest(Context context, int uid, int payId, int tag, int type, int agentUid) {
		// type selects the charger type: 0 gives 17, and any other value, such as 1 or -1, gives
		// 18.
		if (type == 0) {
			chargerType = 17;
		} else {
			chargerType = 18;
		}

		this.uid = uid;
		this.tag = tag;
		this.payId = payId;
		this.agentUid = agentUid;
		// init(context) runs before getCommonUrlParams reads the common parameters.
		UMCommonNetworkParams.init(context);
		commParam	= UMCommonNetworkParams.getCommonUrlParams(context);
	}

	public String toJsonString(Context context) {
		CommonParams params = new CommonParams();

		try {
			params.put("uid", uid);
			params.put("payid", payId);
			params.put("", tag);
			params.put("chagertype", chargerType);
			params.put("agentuid", agentUid);
			params.put("commparam", commParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}
}
