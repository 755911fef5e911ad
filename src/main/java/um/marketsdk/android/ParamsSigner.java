package um.marketsdk.android;

import android.util.Log;

import um.marketsdk.android.network.crashlog.ByteUtils;
import um.marketsdk.android.network.crashlog.DebugConfig;

public class ParamsSigner {
	public static String sdkVersion = "0x0500009C";
	public static boolean allowDebug = false;
	public static String seedOne = "QO2FKcKYQbiSMuqbM6GeJSjRgynb8CvTZRPeZyjA9ik%3d";
	public static String seedTwo = "qiMmebaCcpfgPjgbaRrolkChmddHrokd";
	public static String seedThree = "5iHGZR1P6RfH8hnK5DjG6jzxkTe7hBPyiBz4kkjlhjU%3d";
    public static boolean isec = true;
	public static int defaultCode = -1;
	/**
	 * Static initializers run in textual order, so buildVersion is already set when the static
	 * block below logs it.
	 */
	public static int buildVersion = getBuildVersion();

	static{
		if(DebugConfig.DEBUG){
			Log.i("TLV", "APP_INFO_VERSION_INFO: " + ParamsSigner.buildVersion);
		}
	}
	
	public ParamsSigner() {
	}

	public static int getBuildVersion(){
		// The dots are stripped before parsing; "111" has none, so this always returns 111.
		return Integer.parseInt("111".replace(".", ""));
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
