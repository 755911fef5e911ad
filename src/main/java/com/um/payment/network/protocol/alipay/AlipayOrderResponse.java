/*
 * Parses the order-creation reply of the Alipay flow. parse reads the top-level error fields and,
 * when a data object is present, copies its order and signing fields into a new AlipayOrderData
 * that getData returns. getData stays null until parse finds data.
 */
package com.um.payment.network.protocol.alipay;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrderResponse {
	private int errCode;
	private int subCode;
	private String message;
	private AlipayOrderData data;

	public AlipayOrderResponse() {
	}

	public int getErrCode() {
		return errCode;
	}

	public void parse(JSONObject response) {

		if (response != null) {
			// Every read uses a strict getter, so the first missing or non-convertible key throws.
			// The exception is printed and parsing stops, and later fields keep their earlier
			// values (0 or null).
			try {
				errCode = response.getInt("errcode");
				subCode = response.getInt("");
				message = response.getString("msg");

				// has() guards only the data object itself; each key inside it is required. data
				// is assigned before its fields, so a missing key leaves it partly filled rather
				// than null.
				if (response.has("data")) {
					JSONObject degradeObj = response.getJSONObject("data");
					if (degradeObj != null) {
						data = new AlipayOrderData();
						data.partner = degradeObj.getString("partner");
						data.orderId = degradeObj.getString("orderid");
						data.signType = degradeObj.getString("signtype");
						data.notifyUrl = degradeObj.getString("notifyurl");
						data.alipaySysOrder = degradeObj.getString("alipaysysorder");
						data.payAmount = degradeObj.getString("payamount");
						data.rsaPrivateKey = degradeObj.getString("rsaprivatekey");
						data.rsaPublicKey = degradeObj.getString("rsapulickey");
						data.seller = degradeObj.getString("seller");
						data.service = degradeObj.getString("service");
						data.inputCharset = degradeObj.getString("input_chartset");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public AlipayOrderData getData() {
		return data;
	}
}
