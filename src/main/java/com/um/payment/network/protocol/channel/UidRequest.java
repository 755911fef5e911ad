/*
 * Builds a uid request body of commparam, uid and a charger type fixed at 2. commparam is captured
 * once in the constructor after init, so toJsonString sends the construction-time values and
 * ignores its context argument.
 */
package com.um.payment.network.protocol.channel;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;

import com.um.payment.network.protocol.CommonParams;

public class UidRequest {
	private	String		commParam;
	private	int				uid;
	private	int				chargerType;

	public UidRequest(Context context, int uid) {
		chargerType = 2;
		this.uid	= uid;
		UMCommonNetworkParams.init(context);
		this.commParam = UMCommonNetworkParams.getCommonUrlParams(context);
	}

	public String toJsonString(Context context) {
		CommonParams params = new CommonParams();

		try {
			params.put("commparam", commParam);
			params.put("uid", uid);
			params.put("chagertype", chargerType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}
}
