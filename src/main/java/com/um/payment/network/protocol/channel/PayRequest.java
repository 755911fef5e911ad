/*
 * Builds the channel pay request. The constructor copies device and app identifiers from
 * UMCommonNetworkParams and fixes the mode, amount and app name; callers then set pid and an
 * optional PayInfoBuilder, and toJsonString emits everything plus a curlst array. The fields are
 * public because the channel OrderRequest reads them directly to build its own body.
 */
package com.um.payment.network.protocol.channel;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;

import com.um.payment.network.protocol.CommonParams;
import com.um.payment.network.util.ContextInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRequest {
	public String model;
	public String romVersion;
	public String brand;
	public String romBuild;
	public int operator;
	public String screenConfig;
	public String imsi;
	public String imei;
	public String nimei;
	public String deviceHash;
	public String appId;
	public int cMode;
	public String reserved;
	public int camt;
	public String cpName;
	public String apName;
	/**
	 * The constructor does not set this field. It stays null unless assigned directly, and put
	 * then leaves commUrlParam out of the JSON.
	 */
	public String commUrlParams;
	/**
	 * This instance initializer runs before the constructor body and sets corpId to 10001; no
	 * setter changes it afterwards.
	 */
	public String corpId;{
		corpId	= "10001";
	}
	public String pid;
	public PayInfoBuilder item;

	/**
	 * init(context) is called before the getters, and each value is captured once here.
	 */
	public PayRequest(Context context) {
		UMCommonNetworkParams.init(context);
		model = UMCommonNetworkParams.getMd();
		romVersion = UMCommonNetworkParams.getRhv();
		brand = UMCommonNetworkParams.getBrand();
		romBuild = UMCommonNetworkParams.getRbd();
		operator = UMCommonNetworkParams.getOp();
		screenConfig = UMCommonNetworkParams.getSc();
		imsi = UMCommonNetworkParams.getImsi();
		imei = UMCommonNetworkParams.getImei();
		nimei = UMCommonNetworkParams.getNimei();
		deviceHash = ContextInfo.getPlaceholder(context);
		appId = UMCommonNetworkParams.getAid();
		cMode = 1;
		reserved = "";
		camt = 200;
		cpName = "";
		apName = "UMMarket";
	}

	/**
	 * The context is unused. A null pid leaves the pid key out, and any exception stops filling
	 * and returns the object built so far.
	 */
	public String toJsonString(Context context) {
		CommonParams params = new CommonParams();

		try {
			params.put("", model);
			params.put("fsub", romVersion);
			params.put("", romBuild);
			params.put("brand", brand);
			params.put("", operator);
			params.put("", screenConfig);
			params.put("imsi", imsi);
			params.put("imei", imei);
			params.put("timi", nimei);
			params.put("", deviceHash);
			params.put("cpname", cpName);
			params.put("", appId);
			params.put("pid", pid);
			params.put("cmode", cMode);
			params.put("", reserved);
			params.put("camt", camt);
			params.put("apname", apName);
			params.put("corpId", corpId);
			params.put("commUrlParam", commUrlParams);

			// curlst is always present: empty when item is null, otherwise holding one object.
			JSONArray curlstArray = new JSONArray();
			if (item != null) {
				JSONObject curlstObj = new JSONObject();
				curlstObj.put("lstnam", item.resList);
				curlstObj.put("", item.listName);
				curlstObj.put("", item.reservedInt);
				curlstObj.put("rr", item.resultRule);
				curlstObj.put("", item.reservedText);
				curlstObj.put("", item.reservedText2);
				curlstObj.put("", item.reservedText3);
				curlstArray.put(curlstObj);
			}
			params.put("curlst", curlstArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	public void setItem(PayInfoBuilder item) {
		this.item = item;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
