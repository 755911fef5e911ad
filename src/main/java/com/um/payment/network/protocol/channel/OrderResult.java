/*
 * Parses the order reply of the channel flow. parse reads the error fields and, when data is
 * present, builds a FeeInfo with the order id, display flag and fee tips, which getFeeInfo
 * returns. feeInfo stays null otherwise.
 */
package com.um.payment.network.protocol.channel;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResult {
	private int	errCode;
	private int	subCode;
	private String	message;
	private	FeeInfo	feeInfo = null;

	public OrderResult() {
	}

	public int getErrCode() {
		return subCode;
	}

	public void parse(JSONObject response) {

		if (response != null) {
			try {
				errCode		= response.getInt("errcode");
				subCode		= response.getInt("");
				message		= response.getString("msg");

				// All three keys inside data are required. A missing one leaves feeInfo created
				// but only partly filled.
				if (response.has("data")) {
					JSONObject detailObj = response.getJSONObject("data");
					if (detailObj != null) {
						feeInfo = new FeeInfo(this);
						feeInfo.orderId		= detailObj.getString("orderid");
						feeInfo.showCp		= detailObj.getInt("showcp");
						feeInfo.feeTips	= detailObj.getString("feetips");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public FeeInfo getFeeInfo() {
		return feeInfo;
	}
}
