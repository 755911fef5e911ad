/*
 * Collects device, SIM, network, screen and app identifiers into static fields and joins them into
 * one cached "key=value&..." query string for network requests, optionally followed by a timestamp
 * and an MD5 hex check value. generateCommonUrlParams is the single builder. It rebuilds only when
 * nothing is cached yet, when the user ID from AppInfoConstant has changed, or when initEx forces
 * it. The many getX/getXEx accessors read the fields it filled, and the Ex forms with true produce
 * the "key=value" pairs it joins. All state is static and shared by every caller; the builder,
 * initEx and setstrUrlParam synchronize on the class. setstrUrlParam later patches the md value
 * inside the cached string, so it acts only after a build has happened.
 */
package com.um.network.params;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.um.getuserdata1.getclientID;
import com.um.sdk.AppInfoConstant;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UMCommonNetworkParams {
	/**
	 * Codes returned by getNetworkType and sent as nt; TYPE_UNKNOWN covers no active network and
	 * any connected type other than Wi-Fi or mobile.
	 */
	public final static int TYPE_UNKNOWN = 0;
	public final static int TYPE_GPRS = 1;
	public final static int TYPE_3G = 2;
	public final static int TYPE_WIFI = 3;

	/**
	 * Cached query string from the last build; while it is empty, needUpdate always asks for a
	 * rebuild.
	 */
	private static String strUrlParam = "";
	/**
	 * Prefix that is hashed together with a timestamp to form cert: the 16-char imei, then pf,
	 * then md. It is refreshed on each build and by setstrUrlParam.
	 */
	private static String strCertParam = "";
	/**
	 * User ID seen at the last build; needUpdate compares against it and it is sent as uid.
	 */
	private static String uidBuffer = "";
	private static String imei = "";
	private static String imsi = "";
	private static String nimei = "";
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static String pf = "";
	private static String pfs = "";
	private static String rhv = "";
	private static String md = "";
	private static String mf = "";
	private static String sdkMd = "";
	private static String sdkRhv = "";

	private static int cc = 0;
	private static String ntp = "";
	private static String lan = "";
	private static String chn = "";
	private static int op = 0;
	private static int nt = 0;
	private static String aid = "";
	private static String ver = "";
	private static String abd = "";
	private static int ttp = 0;
	private static int svctp = 0;
	private static String sc = "";

	private static String cgsrc = "";
	/**
	 * Starts at 1 and is only ever set to 0, by setcgsrcAndpublicvValue, so once cleared it stays
	 * 0 for the rest of the process.
	 */
	private static int publicv = 1;
	private static String brand = "";

	private static long tht = 0;
	private static String rbd = "";
	private static String mac = "";
	private static String adrid = "";
	private static String btid = "";
	/**
	 * Set only by initEx, around its build call, to force a rebuild even when needUpdate reports
	 * the cache as current.
	 */
	private static boolean regetparamflags=false;

	/**
	 * Becomes 1 after the first retry loop, so the wait of up to 3 seconds for a subscriber ID
	 * happens at most once per process.
	 */
	private static int read_imsi_retry=0;;
	/**
	 * Pads with '0' up to 16 chars, so "abc" gives "abc" followed by thirteen zeros; a 16-char
	 * input is unchanged, and a longer one keeps its first 15 characters.
	 */
	private static String doString16lenth(String strin)
	{
		String strout=strin;
		int addcount=16-strout.length();
		for (int i=0;i<addcount;i++)
		{
			strout+="0";
		}
		if (strout.length()>16)
		{
			strout=strout.substring(0, 15);
		}
		return strout;
	}

	/**
	 * Returns "" for null or empty input; otherwise every space and '+' becomes '_', so "Model
	 * X+1" gives "Model_X_1". The '+' is escaped because replaceAll takes a regex.
	 */
	public static String ensureParamsValid(String a) {
		if (TextUtils.isEmpty(a))
			return "";

		return a.replaceAll(" ", "_").replaceAll("\\+", "_").toString();

	}

	/**
	 * Returns the lowercase 32-char hex MD5 of the string's bytes in the platform default charset,
	 * or "" if digesting throws.
	 */
	private static String generateAuthStr(String url) {
		String cert = "";
		byte[] btInput = url
				.getBytes();
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			MessageDigest mdInst = MessageDigest.getInstance("MD5");

			// Update the mgsDigest using input bytes
			mdInst.update(btInput);

			// get md5 bytes
			byte[] md = mdInst.digest();

			char str[] = new char[16 * 2];

			int k = 0;

			for (int i = 0; i < 16; i++) {
				byte byte0 = md[i];

				// Using >>> on the sign-extended byte and then & 0xf still yields the high nibble:
				// 0xAB (-85) gives 'a', and the next line gives 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];

				str[k++] = hexDigits[byte0 & 0xf];

			}

			cert = new String(str);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cert;
	}

	/**
	 * Returns "" for a null context. Otherwise it rebuilds the cached fields only when needed;
	 * with isAuthStrByUrlParam it appends a fresh rnd and matching cert to a copy of the cache,
	 * which is not stored.
	 */
	private synchronized static String generateCommonUrlParams(final Context context, boolean isAuthStrByUrlParam) {
		String strUrl = "";

		if (context == null) {
			return strUrl;
		}

		// needUpdate also stores this ID in uidBuffer, which later supplies uid=.
		final String id = AppInfoConstant.getUserId(context);
		if (needUpdate(id)||regetparamflags) {

			imei = getSubscriberId(context);
			// Retries only when the SIM is not reported absent: each try waits 300 ms, up to 10
			// tries, and the loop stops early once a value is found.
			if(TextUtils.isEmpty(imei)&&getSimStatus(context))
			{
				for(int i=0;i<10;i++)
				{
					if(read_imsi_retry==1)
					{
						break;
					}

					SystemClock.sleep(300);
					if(TextUtils.isEmpty(imei))
					{
						imei = getSubscriberId(context);
						if(!TextUtils.isEmpty(imei))
						{
							break;
						}
					}

				}
				read_imsi_retry=1;
			}
			
			// imsi keeps the raw subscriber ID, possibly empty, before imei is replaced by a
			// fallback and padded.
			imsi = imei;
			if (imsi == null) {
				imsi = "";
			}

			nimei = getDeviceId(context);
			if (nimei == null){
				nimei = "";
			}


			// adrid and mac must be set before the fallback chain below reads them.
			setadridValue(context);
			setmacValue(context);

			// Fallback order for imei is Android ID, then device ID, then Wi-Fi MAC, then a fixed
			// string; whichever value wins is then forced to 16 chars.
			if (TextUtils.isEmpty(imei)) {
				imei = adrid;
				if(TextUtils.isEmpty(imei))
				{
					imei = nimei;
				}
				if(TextUtils.isEmpty(imei))
				{
					imei = mac;
				}
				if(TextUtils.isEmpty(imei))
				{
					imei = "01234567890123456";
				}
			}
			// A 15-digit subscriber ID, for example, gets one '0' appended.
			imei = doString16lenth(imei);
			setbtidValue();
			setrbdValue();
			setScreenValue(context);
			pf = ensureParamsValid("AND_" + Build.VERSION.SDK_INT);
			pfs = "AND_" + ensureParamsValid(Build.VERSION.RELEASE);
			rhv = ensureParamsValid(Build.MODEL.toString());
			String fac = ensureParamsValid(Build.BRAND);
			if(TextUtils.isEmpty(fac))
			{
				fac = ensureParamsValid(Build.MANUFACTURER);
			}
			// Brand falls back to manufacturer when empty; brand "Acme" with model "X 1" gives mf
			// "Acme_X_1".
			mf = fac+"_"+rhv;
			brand = fac;

			setmdValue(context);
			setcgsrcAndpublicvValue(context);
			setccValue(context);
			ntp = ensureParamsValid(getgetNetworkTypeName(context));
			lan = Locale.getDefault().getLanguage().toLowerCase();
			chn = AppInfoConstant.CHANNEL_NO;
			tht = getCallDuration(context);
			op = getOperators(context);
			nt = getNetworkType(context);
			aid = AppInfoConstant.APP_APPID;
			ver = AppInfoConstant.APP_VER;
			abd = AppInfoConstant.APP_COMPILE_DATE;
			ttp = AppInfoConstant.TERM_TYPE;
			svctp = AppInfoConstant.SERVICE_TYPE;

			// The order of the pairs here fixes their order in the query string, and
			// setstrUrlParam relies on md= being followed by another "&" pair.
			StringBuilder param = new StringBuilder();
			param.append(UMCommonNetworkParams.getPfEx(true)).append("&")
					.append(UMCommonNetworkParams.getPfsEx(true)).append("&")
					.append(UMCommonNetworkParams.getMdEx(true)).append("&")
					.append(UMCommonNetworkParams.getRhvEx(true)).append("&")
					.append(UMCommonNetworkParams.getScreenWidthEx(true))
					.append("&")
					.append(UMCommonNetworkParams.getScreenHeightEx(true))
					.append("&").append(UMCommonNetworkParams.getNtpEx(true))
					.append("&").append(UMCommonNetworkParams.getOpEx(true))
					.append("&").append(UMCommonNetworkParams.getCcEx(true))
					.append("&").append(UMCommonNetworkParams.getScEx(true))
					.append("&").append(UMCommonNetworkParams.getImeiEx(true))
					.append("&").append(UMCommonNetworkParams.getImsiEx(true))
					.append("&").append(UMCommonNetworkParams.getNimeiEx(true))
					.append("&").append(UMCommonNetworkParams.getLanEx(true))
					.append("&").append(UMCommonNetworkParams.getMacEx(true))
					.append("&").append(UMCommonNetworkParams.getNtEx(true))
					.append("&").append(UMCommonNetworkParams.getUidEx(true))
					.append("&").append(UMCommonNetworkParams.getChnEx(true))
					.append("&").append(UMCommonNetworkParams.getAidEx(true))
					.append("&").append(UMCommonNetworkParams.getVerEx(true))
					.append("&").append(UMCommonNetworkParams.getAbdEx(true))
					.append("&").append(UMCommonNetworkParams.getMfEx(true))
					.append("&").append(UMCommonNetworkParams.getTtpEx(true))
					.append("&").append(UMCommonNetworkParams.getSvctpEx(true))
					.append("&").append(UMCommonNetworkParams.getRbdEx(true))
					.append("&").append(UMCommonNetworkParams.getCgsrcEx(true))
					.append("&").append(UMCommonNetworkParams.getPublicvEx(true))
					.append("&").append(UMCommonNetworkParams.getBrandEx(true))
					.append("&").append(UMCommonNetworkParams.getThtEx(true))
					.append("&").append(UMCommonNetworkParams.getAdridEx(true))
					.append("&").append(UMCommonNetworkParams.getBtidEx(true));

			// Sanitizing the joined string also replaces any space or '+' left in values whose
			// getters do not sanitize them, such as ver or cgsrc.
			strUrlParam = ensureParamsValid(param.toString());

			// Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, so sysapp=1 marks a system-installed
			// app.
			if(((context.getApplicationInfo().flags)&1)==1)
			{
				strUrlParam += "&sysapp=1";
			}else
			{
				strUrlParam += "&sysapp=0";
			}
			
			// Must run after setmdValue so that the cert prefix uses the current md.
			strCertParam = imei + pf + md;
		}

		if (isAuthStrByUrlParam) {

			// The timestamped copy is built from the cache on each call; strUrlParam itself never
			// holds rnd or cert.
			StringBuilder param = new StringBuilder(strUrlParam);
					SimpleDateFormat df = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			// 17 digits down to milliseconds in the default time zone; two calls within the same
			// millisecond get the same rnd and cert.
			String rnd = df.format(new Date());
			String cert = generateAuthStr(strCertParam+rnd);

			param.append("&").append("rnd=").append(rnd).append("&cert=")
					.append(cert);
			strUrl = ensureParamsValid(param.toString());
		} else {

			strUrl = strUrlParam;
		}

		return strUrl;
	}

	public static String getAbd() {
		return abd;
	}

	public static String getAbdEx(boolean isAll) {
		if (isAll) {
			return "abd=" + abd;
		} else {
			return abd;
		}
	}

	public static String getAdrid() {
		return adrid;
	}

	public static String getAdridEx(boolean isAll) {
		if (isAll) {
			return "adrid=" + adrid;
		} else {
			return adrid;
		}
	}

	public static String getAid() {
		return aid;
	}

	public static String getAidEx(boolean isAll) {
		if (isAll) {
			return "aid=" + aid;
		} else {
			return aid;
		}
	}

	/**
	 * Gives only "rnd=...&cert=..." from the cached prefix; before any build the prefix is empty,
	 * so the cert hashes the timestamp alone.
	 */
	public static String getAuthString() {
		StringBuilder param = new StringBuilder();
		String cert = "";

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String rnd = df.format(new Date());
		cert = generateAuthStr(strCertParam + rnd);

		param.append("rnd=").append(rnd).append("&cert=").append(cert);
		return param.toString();
	}

	/**
	 * Returns "" when there is no adapter or the call throws, and otherwise whatever the adapter
	 * reports.
	 */
	private static String getBlueMac(){
		String mac="";
		try {
			BluetoothAdapter blue=BluetoothAdapter.getDefaultAdapter();
			if (blue!=null){
				mac = blue.getAddress();
			}
		}catch (Exception e){
		}
		return mac;

	}


	public static String getBrand() {
		return brand;
	}

	public static String getBrandEx(boolean isAll) {
		if (isAll) {
			return "brand=" + brand;
		} else {
			return brand;
		}

	}

	public static String getBtid(){
		return btid;
	}

	public static String getBtidEx(boolean isAll)
	{
		if (isAll) {
			return "btid=" + btid;
		} else {
			return btid;
		}
	}

	public static long getCallDuration(Context context) {
		return 0;
	}

	public static int getCc() {
		return cc;
	}

	public static String getCcEx(boolean isAll) {
		if (isAll) {
			return "cc=" + cc;
		} else {
			return cc + "";
		}
	}

	public static String getCgsrc() {
		return cgsrc;
	}

	public static String getCgsrcEx(boolean isAll) {
		if (isAll) {
			return "cgsrc=" + cgsrc;
		} else {
			return cgsrc + "";
		}
	}

	public static String getChn() {
		return ensureParamsValid(chn);
	}

	public static String getChnEx(boolean isAll) {
		if (isAll) {
			return "chn=" + ensureParamsValid(chn);
		} else {
			return ensureParamsValid(chn);
		}
	}

	/**
	 * setmdValue splits this value on "&&" and uses the first part.
	 */
	private static String getClientId(Context mContext) {
		return new getclientID().obtainClientId(mContext);

	}

	public static String getCommonUrlParams(Context context) {
		return generateCommonUrlParams(context, false);
	}

	public static String getCommonUrlParamsWithAuthStr(Context context) {
		return generateCommonUrlParams(context, true);
	}

	/**
	 * Falls back to PhoneSimInfo index 1 when the main call returns empty; the result may still be
	 * null or empty, which the builder turns into "".
	 */
	private static String getDeviceId(Context context) {
		TelephonyManager telemamanger = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telemamanger.getDeviceId();

		if (TextUtils.isEmpty(imei)) {
			PhoneSimInfo phoneinfo = new PhoneSimInfo(context);
			if (phoneinfo.hasIccCardEx(1)) {
				imei = phoneinfo.getDeviceIdEx(1);
			}
		}

		return imei;
	}

	public static String getImei() {
		return ensureParamsValid(imei);
	}

	public static String getImeiEx(boolean isAll) {
		if (isAll) {
			return "imei=" + ensureParamsValid(imei);
		} else {
			return ensureParamsValid(imei);
		}
	}

	public static String getImsi() {
		return ensureParamsValid(imsi);
	}

	public static String getImsiEx(boolean isAll) {
		if (isAll) {
			return "imsi=" + ensureParamsValid(imsi);
		} else {
			return ensureParamsValid(imsi);
		}
	}

	public static String getLan() {
		return lan;
	}

	public static String getLanEx(boolean isAll) {
		if (isAll) {
			return "lan=" + lan;
		} else {
			return lan;
		}
	}

	/**
	 * Returns "" when the service or connection info is null or a call throws; otherwise it
	 * returns whatever getMacAddress gives.
	 */
	private static String getLocalMacAddress(Context context) {
		String macAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null)
				macAddress = "";
			else {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo == null)
					macAddress = "";
				else
					macAddress = wifiInfo.getMacAddress();
			}
		} catch (Exception e) {

		}
		return macAddress;
	}

	public static String getMac() {
		return mac;
	}

	public static String getMacEx(boolean isAll) {
		if (isAll) {
			return "mac=" + mac;
		} else {
			return mac;
		}
	}

	public static String getMd() {
		return ensureParamsValid(md);
	}

	public static String getMdEx(boolean isAll) {
		if (isAll) {
			return "md=" + ensureParamsValid(md);
		} else {
			return ensureParamsValid(md);
		}
	}

	public static String getMf() {
		return ensureParamsValid(mf);
	}

	public static String getMfEx(boolean isAll) {
		if (isAll) {
			return "mf=" + ensureParamsValid(mf);
		} else {
			return ensureParamsValid(mf);
		}
	}

	/**
	 * An active network that is neither Wi-Fi nor mobile leaves netType at TYPE_UNKNOWN, as does
	 * having no active network.
	 */
	public static int getNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null) {

			int nType = info.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = TYPE_WIFI;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				int nSubType = info.getSubtype();
				// only UMTS and CDMA count as 3G, every other mobile subtype as GPRS
				if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
						|| nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
					netType = TYPE_3G;
				} else {
					netType = TYPE_GPRS;
				}
			}
		}
		return netType;
	}

	public static String getNimei() {
		return ensureParamsValid(nimei);
	}

	public static String getNimeiEx(boolean isAll) {
		if (isAll) {
			return "nimei=" + ensureParamsValid(nimei);
		} else {
			return ensureParamsValid(nimei);
		}
	}

	public static int getNt() {
		return nt;
	}

	public static String getNtEx(boolean isAll) {
		if (isAll) {
			return "nt=" + nt;
		} else {
			return "" + nt;
		}
	}

	public static String getNtp() {
		return ntp;
	}

	public static String getNtpEx(boolean isAll) {
		if (isAll) {
			return "ntp=" + ntp;
		} else {
			return ntp;
		}
	}

	public static int getOp() {
		return op;
	}

	public static String getOpEx(boolean isAll) {
		if (isAll) {
			return "op=" + op;
		} else {
			return op + "";
		}
	}

	/**
	 * Compares the operator code string against three fixed groups and returns 0, 1 or 2; any
	 * other code, including an empty one, gives -1.
	 */
	private static int getOperators(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getNetworkOperator();
		if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
			return 0; // 中国移动
		} else if (IMSI.equals("46001") || IMSI.equals("46006")) {
			return 1; // 中国联通
		} else if (IMSI.equals("46003") || IMSI.equals("46005")) {
			return 2; // 中国电信
		} else {
			return -1;
		}

	}

	public static String getPf() {
		return ensureParamsValid(pf);
	}

	public static String getPfEx(boolean isAll) {
		if (isAll) {
			return "pf=" + ensureParamsValid(pf);
		} else {
			return ensureParamsValid(pf);
		}
	}

	public static String getPfs() {
		return ensureParamsValid(pfs);
	}

	public static String getPfsEx(boolean isAll) {
		if (isAll) {
			return "pfs=" + ensureParamsValid(pfs);
		} else {
			return ensureParamsValid(pfs);
		}
	}

	public static int getPublicv() {
		return publicv;
	}

	public static String getPublicvEx(boolean isAll) {
		if (isAll) {
			return "publicv=" + publicv;
		} else {
			return publicv + "";
		}
	}

	public static String getRbd() {
		return rbd;
	}

	public static String getRbdEx(boolean isAll) {
		if (isAll) {
			return "rbd=" + rbd;
		} else {
			return rbd;
		}
	}

	public static String getRhv() {
		return ensureParamsValid(rhv);
	}

	public static String getRhvEx(boolean isAll) {
		if (isAll) {
			return "rhv=" + ensureParamsValid(rhv);
		} else {
			return ensureParamsValid(rhv);
		}
	}

	public static String getSc() {
		return sc;
	}

	public static String getScEx(boolean isAll) {
		if (isAll) {
			return "sc=" + sc;
		} else {
			return sc;
		}
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static String getScreenHeightEx(boolean isAll) {
		if (isAll) {
			return "sh=" + screenHeight;
		} else {
			return screenHeight + "";
		}
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static String getScreenWidthEx(boolean isAll) {
		if (isAll) {
			return "sw=" + screenWidth;
		} else {
			return screenWidth + "";
		}
	}

	private static String getSelfXmlData(Context context) {
		return getclientID.readMetaData(context, null);
	}


	/**
	 * Only an absent SIM returns false; a null context or any other state, such as unknown or
	 * locked, returns true, so the retry loop still runs.
	 */
	private static boolean getSimStatus(Context context)
	{
		if (context!=null)
		{
			TelephonyManager tm =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			int simstate=tm.getSimState();
			switch (simstate) {
				// 无SIM卡
				case TelephonyManager.SIM_STATE_ABSENT: {
					return false;
				}
				default:
					break;
			}
		}

		return true;
	}

	/**
	 * Uses the same fallback as getDeviceId, reading the subscriber ID of index 1.
	 */
	private static String getSubscriberId(Context context) {
		TelephonyManager telemamanger = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = telemamanger.getSubscriberId();

		if (TextUtils.isEmpty(imsi)) {
			PhoneSimInfo phoneinfo = new PhoneSimInfo(context);
			if (phoneinfo.hasIccCardEx(1)) {
				imsi = phoneinfo
						.getSubscriberIdEx(1);
			}
		}

		return imsi;
	}

	public static int getSvctp() {
		return svctp;
	}

	public static String getSvctpEx(boolean isAll) {
		if (isAll) {
			return "svctp=" + svctp;
		} else {
			return svctp + "";
		}

	}

	public static long getTht() {
		return tht;
	}

	public static String getThtEx(boolean isAll) {
		if (isAll) {
			return "tht=" + tht;
		} else {
			return tht + "";
		}
	}

	public static int getTtp() {
		return ttp;
	}

	public static String getTtpEx(boolean isAll) {
		if (isAll) {
			return "ttp=" + ttp;
		} else {
			return ttp + "";
		}

	}

	public static String getUid() {
		return uidBuffer;
	}

	public static String getUidEx(boolean isAll) {
		if (isAll) {
			return "uid=" + uidBuffer;
		} else {
			return uidBuffer;
		}
	}

	public static String getVer() {
		return ver;
	}

	public static String getVerEx(boolean isAll) {
		if (isAll) {
			return "ver=" + ver;
		} else {
			return ver;
		}

	}

	/**
	 * Any network type other than Wi-Fi or mobile also reports "UNKNOWN".
	 */
	public static String getgetNetworkTypeName(Context paramContext) {
		String ret;
		// 获取网络连接管理者对象
		ConnectivityManager manager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取正在使用的网络连接信息
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// 判断网络连接信息是否为空
		if (networkInfo != null) {
			int type = networkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI)// 如果是WiFi网络
				ret = networkInfo.getTypeName();
			else if (type == ConnectivityManager.TYPE_MOBILE)// 如果是手机网络
			{
				ret = networkInfo.getSubtypeName().replaceAll(" ", "_"); // 两种网络信息之间有空格，这样可能导致参数不正确，先简单replace一下
			} else
				ret = "UNKNOWN";
		} else
			ret = "UNKNOWN";
		return ret;
	}

	/**
	 * Not synchronized itself, but the builder it calls is; when the cache is built and the user
	 * ID is unchanged, the call rebuilds nothing.
	 */
	public static void init(Context mContext) {

		// 有些入参不需要应用调用传入，直接获取
		generateCommonUrlParams(mContext, false);

	}

	/**
	 * The flag is cleared while initEx still holds the class lock, so no other synchronized build
	 * can observe it set.
	 */
	public static synchronized void initEx(Context mContext)
	{
		if ((mContext == null )) {
			return;
		}
		regetparamflags=true;
		generateCommonUrlParams(mContext,false);
		regetparamflags=false;
	}

	/**
	 * Returns true and records id when nothing has been built yet or the ID differs from the last
	 * one; otherwise it returns false and leaves uidBuffer alone. The same ID twice after a build
	 * gives false on the second call.
	 */
	private static boolean needUpdate(String id) {
		boolean bRefresh = true;
		if (TextUtils.isEmpty(strUrlParam) || !uidBuffer.equals(id)) {
			uidBuffer = id;
		} else {
			bRefresh = false;
		}

		return bRefresh;
	}

	/**
	 * Orientation 2 is landscape, and the values are swapped so a 1920x1080 landscape reading is
	 * stored as sw=1080, sh=1920.
	 */
	private static DisplayMetrics setScreenValue(Context context)
	{

		DisplayMetrics dm = new DisplayMetrics();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(dm);

		if (context.getResources().getConfiguration().orientation == 2) {
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels;
		} else {
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}

		return dm;
	}

	/**
	 * Reads the ID through Settings.System using the Settings.Secure key; an empty read or a
	 * thrown exception leaves adrid as "".
	 */
	private static String setadridValue(Context context) {
		adrid = "";
		try {
			String androidid= Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidid)){
				androidid=new String(androidid);
				adrid=doString16lenth(androidid);

			}
		}catch(Exception e){

		}
		return adrid;
	}

	/**
	 * Colons are removed before padding, so "AA:BB:CC:DD:EE:FF" becomes 12 hex chars plus four
	 * '0'.
	 */
	private static String setbtidValue(){
		String tmpbtid =  getBlueMac();
		btid = "";
		if(!TextUtils.isEmpty(tmpbtid)){
			tmpbtid=tmpbtid.replace(":", "");
			btid=doString16lenth(tmpbtid);
		}
		return btid;

	}

	/**
	 * Starts at 86; a SIM country ISO of "cn" keeps 86, any other non-empty value gives 44, and a
	 * null or empty value keeps 86.
	 */
	private static int setccValue(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		cc = 86; // defalt;

		String simcountry = mTelephonyManager.getSimCountryIso();

		if (simcountry != null && simcountry.length() > 0) {
			// china
			if (simcountry.equals("cn")) {
				cc = 86;

			} else {
				cc = 44;
			}

		}

		return cc;
	}

	/**
	 * Reads meta-data with a null key and splits it on "&&". A non-blank first part other than
	 * "sxmktdefault" clears publicv, and the second part becomes cgsrc only when there are exactly
	 * two parts; empty data leaves both fields unchanged.
	 */
	private static String setcgsrcAndpublicvValue(Context context) {
		String cgsrcAndPublic = getSelfXmlData(context);
		if (!TextUtils.isEmpty(cgsrcAndPublic)) {
			String[] src = cgsrcAndPublic.split("&&");
			if (src[0] != null && !TextUtils.isEmpty(src[0].trim())) {
				if (!src[0].equals("sxmktdefault")) {
					publicv = 0;
				}
			}

			if (src.length == 2 && !TextUtils.isEmpty(src[1])) {
				cgsrc = src[1].trim();
			}
		}
		return cgsrcAndPublic;
	}

	private static String setimeiValue(Context context) {
		// 设备id
		if (TextUtils.isEmpty(imei)) {
			imei = getDeviceId(context);
			if (TextUtils.isEmpty(imei)) {
				imei = adrid;
			}
			if (TextUtils.isEmpty(imei)) {
				imei = "01234567890123456";
			}
		}
		return imei;
	}

	private static String setmacValue(Context context) {
		String strMAC = getLocalMacAddress(context);
		mac = "";
		if (!TextUtils.isEmpty(strMAC)) {
			strMAC = strMAC.replace(":", "");
			mac=doString16lenth(strMAC);
		}

		return mac;
	}

	/**
	 * sdkMd is static and is overwritten only by a non-empty first part, so a value found earlier
	 * survives a later empty client ID; with no value at all, md is the placeholder
	 * "sxmktdefault".
	 */
	private static String setmdValue(Context context) {
		String xmlmd="";
		//sdk
		xmlmd = getClientId(context);
		if (!TextUtils.isEmpty(xmlmd)) {
			String[] mds = xmlmd.split("&&");
			if (!TextUtils.isEmpty(mds[0])) {
				sdkMd = mds[0].trim();
			}
		}
		if (!TextUtils.isEmpty(sdkMd)) {
			md = sdkMd;
		}else {
			md = "sxmktdefault";
		}
		return md;
	}

	/**
	 * Formats the build timestamp in the default time zone using underscores, in yyyy_MM_dd order.
	 */
	private static String setrbdValue() {
		Date date1 = new Date(android.os.Build.TIME);
		SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd");
		rbd = df.format(date1);
		return rbd;
	}

	/**
	 * Acts only after a build and only while md is still the placeholder. It reads meta-data for
	 * key s, adopts a usable first "&&" part as md, and patches the cached string in place.
	 */
	public synchronized static void setstrUrlParam(Context mContext, String s) {
		if (TextUtils.isEmpty(md) || !md.equals("sxmktdefault")
				|| TextUtils.isEmpty(strUrlParam)) {
			return;
		}
			String metaData = null;
				metaData = getclientID.readMetaData(mContext, s);

		// When metaData is empty, an sdkMd left over from an earlier call can still be applied
		// below.
		if (!TextUtils.isEmpty(metaData)) {
			String[] mds = metaData.split("&&");
			if (TextUtils.isEmpty(mds[0]) || TextUtils.isEmpty(mds[0].trim())
					|| mds[0].equals("sxmktdefault")) {
				return;
			}
			sdkMd = mds[0].trim();
		}

		if (TextUtils.isEmpty(sdkMd)) {
			return;
		}
		md = sdkMd;

		String parammd = "md=";

		// The next "&" after md= ends its value, so only that value is swapped: "md=sxmktdefault"
		// becomes "md=abc" when md is "abc".
		int startIndex = strUrlParam.indexOf(parammd);
		int endIndex = strUrlParam.indexOf("&", startIndex);
		String subStr = strUrlParam.substring(startIndex, endIndex);

		String tpStr = strUrlParam.replace(subStr, parammd + md);

		strUrlParam = tpStr;

		// Kept in step with md so that later cert values match the patched string.
		strCertParam = imei + pf + md;
	}
}
