/*
 * Captures device details, app identity, the caller's user data, an order timestamp and common URL
 * parameters in the constructor, then turns them into a CommonParams string in buildRequest. Every
 * value except maxFee and minFee is read once, at construction. Because the fields are public,
 * edits made afterwards go into the next buildRequest call. The keys and their order match
 * InnerRequestBuilder field for field.
 */
package com.um.payment.network.order;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.protocol.CommonParams;

/**
 * 通道信息查询请求，即下单时，向服务器发送的请求参数构建
 */
public class ChannelQueryRequest {

	/**
	 * 支付的最大面额
	 */
	public int maxFee = 3000000;

	/**
	 * 支付的最小面额
	 */
	public int minFee = 1;

	/**
	 * 设备的实体身份Id
	 */
	public String imei;

	/**
	 * Subscriber identity read from UMCommonNetworkParams and sent under the imsi key.
	 */
	public String imsi;

	/**
	 * 运营商信息的编码
	 */
	public String sdkCode;

	/**
	 * 应用程序所属的操作系统
	 */
	public String platform;

	/**
	 * 手机型号
	 */
	public String model;

	/**
	 * 固件版本号
	 */
	public String romVersion;

	/**
	 * 品牌
	 */
	public String brand;

	/**
	 * 入驻企业Id
	 */
	public String corpId;

	/**
	 * 应用程序标识
	 */
	public String appId;

	/**
	 * 平台用户ID
	 */
	public String userId;

	/**
	 * 服务器响应异步通知Url
	 */
	public String notifyUrl;

	/**
	 * 游戏自定义数据
	 */
	public String appData;

	/**
	 * 订单时间戳
	 */
	public String orderTime;

	/**
	 * 公共参数
	 */
	public String commUrlParams;

	/**
	 * 本地生成的session
	 */
	public String session;

	public ChannelQueryRequest(Context context, String userId, String notifyUrl, String appData) {

		// Runs before the getters so that they read values initialised for this context.
		UMCommonNetworkParams.init(context);

		this.imei = UMCommonNetworkParams.getImei();
		this.imsi = UMCommonNetworkParams.getImsi();
		this.sdkCode = UMCommonNetworkParams.getSc();
		this.platform = UMCommonNetworkParams.getPf();
		this.model = UMCommonNetworkParams.getMd();
		this.romVersion = UMCommonNetworkParams.getRhv();
		this.brand = UMCommonNetworkParams.getBrand();
		// Always empty here, unlike ChannelRequestBuilder, which sends a fixed corp id.
		this.corpId = "";
		this.appId = UMCommonNetworkParams.getAid();

		this.userId = userId;
		this.notifyUrl = notifyUrl;
		this.appData = appData;

		// Stamped at construction, so a request built later still carries this time.
		this.orderTime = EasypayUtil.currentTimestamp();
		this.commUrlParams = UMCommonNetworkParams.getCommonUrlParams(context);
		this.session = EasypayUtil.md5Hex(new String[] {});
	}

	/**
	 * If any put throws, the exception is printed, the later puts are skipped, and the partly
	 * filled params are still returned as a string.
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
