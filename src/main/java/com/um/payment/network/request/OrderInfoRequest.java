/*
 * Builds the JSON body for an order query from the common URL parameters, the user id and a fixed
 * charger type of 22. The constructor runs UMCommonNetworkParams.init before reading the common
 * parameters. buildJson returns whatever keys were added before any failure.
 */
package com.um.payment.network.request;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.protocol.CommonParams;

public class OrderInfoRequest {

	private int uid;
	private int chargerType = 22;
	private String commParams; // 通信公共参数

	public OrderInfoRequest(Context context, int uid) {
		chargerType = 22;
		this.uid = uid;
		UMCommonNetworkParams.init(context);
		commParams = UMCommonNetworkParams.getCommonUrlParams(context);
	}

	public String buildJson(Context context) {
		CommonParams mCommonParams = new CommonParams();
		try {
			mCommonParams.put("commparam", commParams);
			mCommonParams.put("uid", uid);
			mCommonParams.put("chagertype", chargerType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCommonParams.toString();
	}

}
