/*
 * Builds a request of common URL parameters, a user id and charge type 20 through CommonParams. It
 * differs from OrderInfoRequestBuilder only in that charge type.
 */
package com.um.payment.network.order;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.protocol.CommonParams;

public class ChargeTypeRequest {

	private int userId;
	private int chargeType = 20;
	private String commParams;

	public ChargeTypeRequest(Context context, int userId) {
		this.userId = userId;
		UMCommonNetworkParams.init(context);
		// The common parameters are captured once here, after init, and reused by every
		// buildRequest call.
		this.commParams = UMCommonNetworkParams.getCommonUrlParams(context);
	}

	public String buildRequest(Context context) {

		CommonParams cp = new CommonParams();
		try {
			cp.put("commparam", this.commParams);
			cp.put("uid", this.userId);
			cp.put("chagertype", this.chargeType);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cp.toString();
	}

}
