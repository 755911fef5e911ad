/*
 * Builds the channel-list request. The constructor snapshots device, network and app identifiers
 * from UMCommonNetworkParams along with fixed protocol constants, and toJsonString flattens all of
 * them into one JSON object. Only extraData can change after construction, through its setter. The
 * body starts from a bare CommonParams, so the common URL parameters travel in the commUrlParam
 * field rather than under commparam.
 */
package com.um.payment.network.protocol.channel;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;

import com.um.payment.network.protocol.CommonParams;
import com.um.payment.network.util.ContextInfo;

public class ChanRequest {
	private String model;
	private String romVersion;
	private String brand;
	private String platform;
	private String romBuild;
	private int operator;
	private String screenConfig;
	private int screenWidth;
	private int screenHeight;
	private String imsi;
	private String imei;
	private String nimei;
	private String deviceHash;
	private String appId;
	private String version;
	private String encVersion;
	private String payType;
	private String cpVersion;
	private int cMode;
	private String reserved;
	private int camt;
	private String cpName;
	private int reservedFlag;
	private int reservedFlag2;
	private String apName;
	private int maxFee;
	private int minFee;
	private String commUrlParams;
	private String extraData;

	/**
	 * init(context) runs before any of the UMCommonNetworkParams getters. Values are copied into
	 * fields once, so a long-lived instance keeps sending what was current when it was built.
	 */
	public ChanRequest(Context context) {
		UMCommonNetworkParams.init(context);
		model = UMCommonNetworkParams.getMd();
		romVersion = UMCommonNetworkParams.getRhv();
		brand = UMCommonNetworkParams.getBrand();
		platform = UMCommonNetworkParams.getPf();
		romBuild = UMCommonNetworkParams.getRbd();
		operator = UMCommonNetworkParams.getOp();
		screenConfig = UMCommonNetworkParams.getSc();
		screenWidth = UMCommonNetworkParams.getScreenWidth();
		screenHeight= UMCommonNetworkParams.getScreenHeight();
		imsi = UMCommonNetworkParams.getImsi();
		imei = UMCommonNetworkParams.getImei();
		nimei = UMCommonNetworkParams.getNimei();
		// The device hash comes from ContextInfo rather than UMCommonNetworkParams.
		deviceHash = ContextInfo.getPlaceholder(context);
		appId = UMCommonNetworkParams.getAid();
		version = UMCommonNetworkParams.getVer();
		encVersion = "uenc_1|v_3.00.01";
		payType = "sms";
		cpVersion = "11001";
		cMode = 1;
		reserved = "";
		// The amount and fee bounds are constants with no setters, so every request sends camt
		// 200, maxfee 10000 and minfee 100.
		camt = 200;
		cpName = "";
		reservedFlag = 1;
		reservedFlag2 = 1;
		apName = "UMMarket";
		maxFee = 10000;
		minFee = 100;
		commUrlParams = UMCommonNetworkParams.getCommonUrlParams(context);
		extraData= "";
	}

	/**
	 * The context argument is not read; every value comes from the fields set in the constructor.
	 */
	public String toJsonString(Context context) {
		CommonParams params = new CommonParams();

		try {
			params.put("", model);
			params.put("fsub", romVersion);
			params.put("brand", brand);
			params.put("", platform);
			params.put("", romBuild);
			params.put("", operator);
			params.put("", screenConfig);
			params.put("", screenWidth);
			params.put("", screenHeight);
			params.put("imsi", imsi);
			params.put("imei", imei);
			params.put("timi", nimei);
			params.put("", deviceHash);
			params.put("", appId);
			params.put("sver", version);
			params.put("", encVersion);
			params.put("", payType);
			params.put("cpver", cpVersion);
			params.put("cmode", cMode);
			params.put("", reserved);
			params.put("camt", camt);
			params.put("cpname", cpName);
			params.put("", reservedFlag);
			params.put("", reservedFlag2);
			params.put("apname", apName);
			params.put("maxfee", maxFee);
			params.put("minfee", minFee);
			params.put("commUrlParam", commUrlParams);
			params.put("", extraData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
