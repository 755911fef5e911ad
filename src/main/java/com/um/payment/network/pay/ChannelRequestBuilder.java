/*
 * Builds a payment request from an amount, an order description, device and app details, the
 * caller's user data and a timestamp, all captured in the constructor. The constructor also
 * computes an MD5 signature over the amount, IMEI, corp id, app id and order time, and
 * buildRequest sends it under the session key. The fields are private and have no setters, so the
 * signed values cannot drift from the sent ones after construction.
 */
package com.um.payment.network.pay;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.checkout.CryptoUtil;
import com.um.payment.network.protocol.CommonParams;

public class ChannelRequestBuilder {

	private int amount;
	private String orderDesc;

	private String imei;

	private String imsi;

	private String sdkCode;

	private String platform;

	private String model;

	private String romVersion;

	private String brand;

	private String corpId;

	private String appId;

	private String userId;
	private String notifyUrl;
	private String appData;
	private String orderTime;

	private String commUrlParams;

	private String sign;

	public ChannelRequestBuilder(Context context, int amount, String orderDesc, String userId,
			String notifyUrl, String appData) {

		UMCommonNetworkParams.init(context);

		this.amount = amount;
		this.orderDesc = orderDesc;
		this.imei = UMCommonNetworkParams.getImei();
		this.imsi = UMCommonNetworkParams.getImsi();
		this.sdkCode = UMCommonNetworkParams.getSc();
		this.platform = UMCommonNetworkParams.getPf();
		this.model = UMCommonNetworkParams.getMd();
		this.romVersion = UMCommonNetworkParams.getRhv();
		this.brand = UMCommonNetworkParams.getBrand();
		// A fixed corp id that is both sent in the request and fed into the signature.
		this.corpId = "1";
		this.appId = UMCommonNetworkParams.getAid();

		this.userId = userId;
		this.notifyUrl = notifyUrl;
		this.appData = appData;

		// The order time is taken before the signature is computed, so the signature includes the
		// same time the request sends.
		this.orderTime = CryptoUtil.currentTimestamp();
		this.commUrlParams = UMCommonNetworkParams.getCommonUrlParams(context);
		// The amount is hashed as its decimal string, so 600 becomes "600". It is followed by
		// imei, corpId, appId and orderTime, in that order.
		this.sign = CryptoUtil.md5Hex(new String[] {
				String.valueOf(this.amount),
						this.imei,
						this.corpId,
						this.appId,
						this.orderTime

				});

	}

	public String buildRequest(Context context) {

		CommonParams cp = new CommonParams();
		try {
			cp.put("amount", this.amount);
			cp.put("rderdec", this.orderDesc);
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
			// The signature goes out under the session key, where the other builders send their
			// session value.
			cp.put("session", this.sign);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cp.toString();
	}
}
