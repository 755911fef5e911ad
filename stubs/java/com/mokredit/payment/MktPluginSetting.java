/*
 * Stand-in for the Mo9 (Mokredit) payment SDK's settings object (a billing service, not rebuilt):
 * the pay information text handed to MktPayment, which the stand-in screen does not read.
 */
package com.mokredit.payment;

import java.io.Serializable;

public class MktPluginSetting implements Serializable {

	public MktPluginSetting(String payInfo) {
	}
}
