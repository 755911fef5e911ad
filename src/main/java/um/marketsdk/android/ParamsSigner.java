package um.marketsdk.android;

import android.util.Log;

import com.um.UmUtilTools.UmEnDec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.crashlog.DebugConfig;

public class ParamsSigner {
	public static String sdkVersion = "0x0500009C";
	public static boolean allowDebug = false;
	public static String seedOne = "QO2FKcKYQbiSMuqbM6GeJSjRgynb8CvTZRPeZyjA9ik%3d";
	public static String seedTwo = "qiMmebaCcpfgPjgbaRrolkChmddHrokd";
	public static String seedThree = "5iHGZR1P6RfH8hnK5DjG6jzxkTe7hBPyiBz4kkjlhjU%3d";
    public static boolean isec = true;
	/** Cipher keys: keyOne for the market requests and answers, postKey for the download posts, statisticsKey for the statistics. */
	public static String keyOne = seedOne;
	public static String postKey = seedTwo;
	public static String statisticsKey = seedThree;
	public static int defaultCode = -1;
	/**
	 * Static initializers run in textual order, so buildVersion is already set when the static
	 * block below logs it.
	 */
	public static int buildVersion = getBuildVersion();

	static{
		if(DebugConfig.TRACE_ENABLED){
			Log.i("TLV", "APP_INFO_VERSION_INFO: " + ParamsSigner.buildVersion);
		}
	}
	
	public ParamsSigner() {
	}

	public static int getBuildVersion(){
		// The dots are stripped before parsing; "111" has none, so this always returns 111.
		return Integer.parseInt("111".replace(".", ""));
	}
	
	/** URL-encodes (UTF-8) the parameter text before it is encrypted. */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Encrypts with the app's cipher (the URL-encoded Base64 form of UmEnDec.EncData); null when it
	 * fails. The cipher is loaded by the first request of the market screens.
	 */
	public static String encrypt(String text, String key) {
		return UmEnDec.EncData(null, text.getBytes(), key.getBytes());
	}

	public static String wrapUrl(String fileUrl) {
        return fileUrl;	
	}
	
	/**
	 * When isec is false the url comes back unchanged. Otherwise it goes to
	 * ByteUtils.replaceBetween with the markers "aid=" and "&".
	 */
	public static String appendAid(String url, String aid){
		if(!ParamsSigner.isec){
    		return url;
    	}
    	return ByteUtils.replaceBetween(  url, "aid=", "&", aid);
	}
}
