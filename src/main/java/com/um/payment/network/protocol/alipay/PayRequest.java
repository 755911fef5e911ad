/*
 * Builds the JSON body of the Alipay pay request. Callers set the ids through the setters, then
 * toJsonString starts from a CommonParams already holding commparam and uid and adds payid, the
 * tag, the charger type and the agent uid.
 */
package com.um.payment.network.protocol.alipay;

import android.content.Context;

import com.um.payment.network.protocol.CommonParams;

public class PayRequest {
	private int	uid;
	private int	payId;
	private int	tag;
	/**
	 * Starts at 3 and has no setter, so every request from this class sends 3.
	 */
	private int	chargerType	= 3;
	@SuppressWarnings("unused")
	private	String	extraText;
	private	int	agentUid;

	public PayRequest() {
	}

	public String toJsonString(Context context) {
		CommonParams params = new CommonParams(context, uid);

		try {
			params.put("payid", payId);
			params.put("", tag);
			params.put("chagertype", chargerType);
			params.put("agentuid", agentUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failing put is printed and the object built so far is still serialized.
		return params.toString();
	}

	public void setUid(int	uid) {
		this.uid = uid;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public void setPayId(int payId) {
		this.payId = payId;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setAgentUid(int agentUid) {
		this.agentUid = agentUid;
	}
}
