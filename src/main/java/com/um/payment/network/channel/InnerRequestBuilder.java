/*
 * Collects device identifiers, app identity, the caller's user, notify and app data, a timestamp
 * and common URL parameters in the constructor. buildRequest then puts them into CommonParams in a
 * fixed order and returns its string form. Every value except the two fee bounds is read once, at
 * construction. The fields are public, so buildRequest sends whatever they hold when it is called.
 */
package com.um.payment.network.channel;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.protocol.CommonParams;

public class InnerRequestBuilder {

	/**
	 * Default fee bounds, sent as maxfee and minfee. Callers may overwrite them before
	 * buildRequest.
	 */
	public int maxFee = 3000000;

	public int minFee = 1;

	public String imei;

	public String imsi;

	public String sdkCode;

	public String platform;

	public String model;

	public String romVersion;

	public String brand;

	public String corpId;

	public String appId;

	public String userId;

	public String notifyUrl;

	public String appData;

	public String orderTime;

	public String commUrlParams;

	public String session;

	public InnerRequestBuilder(Context context, String userId, String notifyUrl, String appData) {

		// Runs before the getters below, so they read values initialised for this context.
		UMCommonNetworkParams.init(context);

		this.imei = UMCommonNetworkParams.getImei();
		this.imsi = UMCommonNetworkParams.getImsi();
		this.sdkCode = UMCommonNetworkParams.getSc();
		this.platform = UMCommonNetworkParams.getPf();
		this.model = UMCommonNetworkParams.getMd();
		this.romVersion = UMCommonNetworkParams.getRhv();
		this.brand = UMCommonNetworkParams.getBrand();
		// This builder always sends an empty corp id.
		this.corpId = "";
		this.appId = UMCommonNetworkParams.getAid();

		this.userId = userId;
		this.notifyUrl = notifyUrl;
		this.appData = appData;

		// The timestamp is fixed here, so a request built later still carries the construction
		// time.
		this.orderTime = EasypayUtil.currentTimestamp();
		this.commUrlParams = UMCommonNetworkParams.getCommonUrlParams(context);
		this.session = EasypayUtil.md5Hex(new String[] {});
	}

	/**
	 * The puts run in the order shown. If one throws, the exception is printed, the remaining puts
	 * are skipped, and cp.toString() is still returned.
	 */
	public String buildRequest(Context context) {

		CommonParams cp = new CommonParams();
		try {
			cp.put("maxfee", this.maxFee);
			cp.put("minfee", this.minFee);
			cp.put("imei", this.imei);
			cp.put("imsi", this.imsi);
			cp.put("", this.sdkCode);
			cp.put("", this.platform);
			cp.put("", this.model);
			cp.put("", this.romVersion);
			cp.put("brand", this.brand);
			cp.put("corpid", this.corpId);
			cp.put("appid", this.appId);
			cp.put("userid", this.userId);
			cp.put("notifyurl", this.notifyUrl);
			cp.put("appdata", this.appData);
			cp.put("ordertime", this.orderTime);
			cp.put("commUrlParam", this.commUrlParams);
			cp.put("session", this.session);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cp.toString();
	}

}
