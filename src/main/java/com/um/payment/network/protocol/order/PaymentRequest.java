/*
 * Builds the payment request body. The constructor combines the caller's amount, description, user
 * id, notify URL and app data with device values from UMCommonNetworkParams and a timestamp and
 * session value from EasypayUtil. toJsonString then serializes them all on a bare CommonParams.
 * Everything is fixed at construction, so a reused instance keeps its original order time.
 */
package com.um.payment.network.protocol.order;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;

import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.protocol.CommonParams;

public class PaymentRequest {
	private	String		commUrlParams;
	private	String		model;
	private	String		brand;
	private	String		session;
	private	String		imsi;
	private	String		imei;
	private	String		romVersion;
	private	String		orderTime;
	private	String		notifyUrl;
	private	String		appId;
	private	String		screenConfig;
	private	String		userId;
	private 	String 	orderDesc;
	private	String		platform;
	private	String  		corpId;
	private	int				amount;
	private	String  		appData;

	/**
	 * amount and the string arguments are stored without checks. A null string is later left out
	 * of the JSON, because put with null removes the key.
	 */
	public PaymentRequest(Context context, int amount, String orderDesc, String userId, String notifyUrl, String appData, int corpType) {
		UMCommonNetworkParams.init(context);

		this.amount      =       amount;
		this.orderDesc   =       orderDesc;
		this.imei        =       UMCommonNetworkParams.getImei();
		this.imsi        =       UMCommonNetworkParams.getImsi();
		this.screenConfig=       UMCommonNetworkParams.getSc();
		this.platform    =       UMCommonNetworkParams.getPf();
		this.model       =       UMCommonNetworkParams.getMd();
		this.romVersion  =       UMCommonNetworkParams.getRhv();
		this.brand       =       UMCommonNetworkParams.getBrand();
		if (corpType == 0) {
			this.corpId	= "";
		} else {
			this.corpId	= "";
		}
		this.appId       =       UMCommonNetworkParams.getAid();
		this.userId      =       userId;
		this.notifyUrl   =       notifyUrl;
		this.appData     = 	appData;
		// Taken once here, so it marks when the request object was created, not when it is sent.
		this.orderTime  	=		EasypayUtil.currentTimestamp();
		this.commUrlParams = UMCommonNetworkParams.getCommonUrlParams(context);
		session = EasypayUtil.md5Hex(new String[]{});
	}

	/**
	 * The context is unused. A failing put stops filling there, and the partly built object is
	 * returned.
	 */
	public String toJsonString(Context context) {
		CommonParams params = new CommonParams();

		try {
			params.put("amount", amount);
			params.put("rderdec", orderDesc);
			params.put("imei", imei);
			params.put("imsi", imsi);
			params.put("", screenConfig);
			params.put("", platform);
			params.put("", model);
			params.put("", romVersion);
			params.put("brand", brand);
			params.put("corpid", corpId);
			params.put("appid", appId);
			params.put("userid", userId);
			params.put("notifyurl", notifyUrl);
			params.put("appdata", appData);
			params.put("ordertime", orderTime);
			params.put("commUrlParam", commUrlParams);
			params.put("session", session);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();

	}
}
