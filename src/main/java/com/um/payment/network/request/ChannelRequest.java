/*
 * Collects device, app and order data for a payment channel query and turns it into the JSON
 * request body. The constructor fills every field from UMCommonNetworkParams, the caller's
 * arguments, a timestamp and an asset file. It then computes session once from a subset of those
 * fields. buildJson only reads the fields, so a field changed after construction is sent as
 * changed while session still reflects the old value.
 */
package com.um.payment.network.request;

import android.content.Context;
import android.content.res.AssetManager;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.protocol.CommonParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ChannelRequest {

	public String imei; // 终端设备唯一号
	public String imsi;
	public String serviceCode;
	public String platform;
	public String model;
	public String romVersion;
	public String brand; // 终端设备品牌
	public String corpId; // 商户ID
	public String appId; // 应用ID
	public String userId; // 用户ID
	public String notifyUrl; // 发货通知地址
	public String appData; // cp app data 
	public String orderTime; // 时间戳
	public String session; // session生成ID
	public String commonUrlParams; // 通信公共参数
	public int maxFee;  //最大价格
	public int minFee;  //最小价格
	public String channel; // 从 premessable.txt 读取的 channel 数据

	public ChannelRequest(Context context, String userid, String notifyurl, String appdata) {
		
		// init must run before any of the UMCommonNetworkParams getters below read the shared
		// network parameters.
		UMCommonNetworkParams.init(context);
		maxFee = 3000000;
		minFee = 1;
		imei = UMCommonNetworkParams.getImei();
		imsi = UMCommonNetworkParams.getImsi();
		serviceCode = UMCommonNetworkParams.getSc();
		platform = UMCommonNetworkParams.getPf();
		model = UMCommonNetworkParams.getMd();
		romVersion = UMCommonNetworkParams.getRhv();
		brand = UMCommonNetworkParams.getBrand();
		corpId = "1";
		appId = UMCommonNetworkParams.getAid();

		userId = userid;
		notifyUrl = notifyurl;
		appData = appdata;
		orderTime = EasypayUtil.currentTimestamp();
		commonUrlParams = UMCommonNetworkParams.getCommonUrlParams(context);
		// session is an MD5 hex digest of maxFee, minFee, imei, corpId, appId and orderTime in
		// that order, so all six must already be assigned here. Changing or reordering any of them
		// changes the digest.
		session = EasypayUtil.md5Hex(new String[]{String.valueOf(maxFee),
				String.valueOf(minFee), imei, corpId, appId, orderTime});
		channel = readAssetFile(context,"premessable.txt");
	}
	

	/**
	 * Maps each field to its wire key, for example serviceCode to sc and romVersion to rhv. If a
	 * put throws, the exception is printed and the keys added so far are still returned.
	 */
	public String buildJson(Context context) {
		CommonParams mCommonParams = new CommonParams();
		try {
			mCommonParams.put("maxfee", maxFee);
			mCommonParams.put("minfee", minFee);
			mCommonParams.put("imei", imei);
			mCommonParams.put("imsi",imsi);
			mCommonParams.put("sc", serviceCode);
			mCommonParams.put("pf", platform);
			mCommonParams.put("md", model);
			mCommonParams.put("rhv", romVersion);
			mCommonParams.put("brand", brand);
			mCommonParams.put("corpid", corpId);
			mCommonParams.put("appid", appId);
			mCommonParams.put("userid", userId);
			mCommonParams.put("notifyurl", notifyUrl);
			mCommonParams.put("appdata", appData);
			mCommonParams.put("ordertime", orderTime);
			mCommonParams.put("commUrlParam", commonUrlParams);
			mCommonParams.put("session", session);
			mCommonParams.put("channel", channel);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCommonParams.toString();
	}

	/**
	 * Joins every line of the asset with no separator, so lines a and b give ab. If the asset is
	 * missing or a read fails, any partial content is dropped and an empty string is returned.
	 */
	public String readAssetFile(Context context, String filename) {
		String fileContent = "";
		try {
			AssetManager manager = context.getResources().getAssets();
			InputStreamReader inputReader = new InputStreamReader(
					manager.open(filename));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				fileContent += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			fileContent = "";
		}
		return fileContent;
	}
}
