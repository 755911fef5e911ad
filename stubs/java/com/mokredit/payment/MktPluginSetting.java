/*
 * Stand-in for the Mo9 (Mokredit) payment SDK's settings object (a billing service, not rebuilt):
 * the pay information text handed to MktPayment.
 */
package com.mokredit.payment;

import java.io.Serializable;

public class MktPluginSetting implements Serializable {

	private final String payInfo;

	public MktPluginSetting(String payInfo) {
		this.payInfo = payInfo;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
