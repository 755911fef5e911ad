/*
 * Reports the outcome of an Alipay payment back to the server. The setters record the system order
 * number, status and memo, and toJsonString serializes them under capitalized keys on a
 * CommonParams seeded with commparam.
 */
package com.um.payment.network.protocol.alipay;

import android.content.Context;

import com.um.payment.network.protocol.CommonParams;

public class PayResult {
	private int	alipaySysOrder;
	@SuppressWarnings("unused")
	private String ticket;
	private	String resultStatus;
	private	String memo;

	public PayResult() {
	}

	public int getAlipaySysOrder() {
		return alipaySysOrder;
	}

	public String toJsonString(Context context) {
		CommonParams params = new CommonParams(context);

		// JSONObject.put with a null value removes the key, so an unset resultStatus or memo is
		// simply absent from the output.
		try {
			params.put("AlipaySysOrder", alipaySysOrder);
			params.put("ResultStatus", resultStatus);
			params.put("Memo", memo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	public void setAlipaySysOrder(int alipaySysOrder) {
		this.alipaySysOrder = alipaySysOrder;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
