/*
 * Collects the device, account and room values an H5 game needs; init fills them from the app
 * singleton and the network parameters. init also joins a subset into a query string and stores
 * its encrypted form in comParam.
 */
package com.um.h5game;

import android.content.Context;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.util.CryptoUtil;
import com.um.ushow.util.UShowHelper;

import java.io.Serializable;

/**
 * H5游戏需要的参数
 */
public class H5Param implements Serializable{
	private static final long serialVersionUID = 1L;
	public long uid;
	public long rid;
	public String imei;
	public String imsi;
	public String md;
	public String rhv;
	public String ver;
	public String timeStamp;
	public String uName;
	public String rName;
	public String pwd;
	public int sw; // 屏幕宽
	public int sh; // 屏幕高
	public int type; //用户类型
	public int rtype; // 房间类型
	public String comParam;

	public void init(long rid, String rName, int rtype) {
		Context context = UShowApp.getInstance().getApplicationContext();
		this.uid = UShowApp.getInstance().getUid();
		this.rid = rid;
		this.imei = UMCommonNetworkParams.getImei();
		this.imsi = UMCommonNetworkParams.getImsi();
		this.md = UMCommonNetworkParams.getMd();
		this.rhv = UMCommonNetworkParams.getRhv();
		this.ver = UMCommonNetworkParams.getVer();
		this.timeStamp = UShowApp.getInstance().getUserInfo().timestamp;
		this.uName = UShowApp.getInstance().getUsername();
		this.rName = rName;
		this.pwd = UShowApp.getInstance().getPassword();
		this.sw = UShowHelper.getScreenSize(context).x;
		this.sh = UShowHelper.getScreenSize(context).y;

		UserInfo user = UShowApp.getInstance().getUserInfo();
		// Type is 0 by default. A default user gives 2, otherwise a visitor gives 3, so isDefault
		// wins when both hold.
		type = 0;
		if (user.isDefault()) {
			type = 2;
		} else if (UShowApp.getInstance().isVisitor()) {
			type = 3;
		}

		this.rtype = rtype;

		// Produces imei=...&imsi=...&uid=...&rid=...&rhv=...&md=...&timestamp=...&ver=..., in this
		// fixed order, with the values unescaped.
		StringBuilder build = new StringBuilder();
		build.append("imei=" + imei).append("&imsi=" + imsi)
				.append("&uid=" + uid).append("&rid=" + this.rid)
				.append("&rhv=" + rhv).append("&md=" + md)
				.append("&timestamp=" + timeStamp).append("&ver=" + ver);

		// The key is derived from the seed, then the query bytes, in the platform default charset,
		// are encrypted into comParam.
		String key = CryptoUtil.getKey(CryptoUtil.keySeed);
		comParam = CryptoUtil.encrypt(context, build.toString().getBytes(), key);
	}

}
