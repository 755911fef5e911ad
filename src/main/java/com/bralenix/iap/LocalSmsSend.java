/*
 * Builds an SMS payload string once, at construction, by calling the native getSmsString with the
 * charge and transaction ids, the options, a random value, the merchant code and the device
 * subscriber ID. The constructor loads the ndktools library, checks its arguments, reads the
 * zero-padded subscriber ID through TelephonyManager and stores the result, which getSms returns.
 */
package com.bralenix.iap;

import android.content.Context;
import android.telephony.TelephonyManager;

public class LocalSmsSend {
	private final int keySize = 32;
	private final int blockSize = keySize;
	private final int macSize = 4;
	private final int versionLength = 2;
	private final int paddingSize = 8;
	private final int imsiLength = 15;
	private byte[] keyBytes = null;
	private byte[] ivBytes = null;
	private byte[] sessionKey = null;
	private byte[] macKey = null;
	private byte[] cipherBytes = null;
	private byte[] digestBytes = null;
	private String appChargeId = null;
	private String transactionId = null;
	private String version = "2";
	private String smsString = null;
	private String merchantCode = "MERCHANT_CODE_PLACEHOLDER";
	private Context context = null;

	public LocalSmsSend(Context context, String merchantCode,
			String appChargeId, String transactionId, String options,
			String random) {
		try {
			// The library has to be loaded before the native getSmsString call at the end of this
			// constructor.
			System.loadLibrary("ndktools"); 
		} catch (Exception e) {
			throw new IllegalArgumentException("load ndktools.so error");
		}
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		this.context = context;
		if (appChargeId == null) {
			throw new IllegalArgumentException("appChargeId is null");
		}

		if (transactionId == null) {
			throw new IllegalArgumentException("transactionId is null");
		}

		// The error message names channelId for the options argument. The random and merchantCode
		// arguments are not checked and may be null.
		if (options == null) {
			throw new IllegalArgumentException("channelId is null");

		}

		// The merchantCode passed here is the constructor argument, not the field. readImsi runs
		// before the native call, so a failure there aborts construction with
		// IllegalArgumentException.
		this.smsString = getSmsString(appChargeId, transactionId, options,
				random, merchantCode, readImsi());
		

	}

	/**
	 * Left-pads with zeros to 15 characters, so "12345" becomes "000000000012345" and null becomes
	 * fifteen zeros. Input that is already 15 or more characters long is returned unchanged.
	 */
	private String padImsi(String source) {
		if (source == null) {
			source = "";
		}
		while (source.length() < imsiLength) {
			source = "0" + source;
		}
		return source;
	}

	private native String getSmsString(String appChargeId,
			String transactionId, String options,
			String random, String merchantCode, String imsi);

	public String getSms() {

		return this.smsString;
	}

	
	private String readImsi() {
		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId may return null, which padImsi turns into zeros. Any exception,
			// including a SecurityException when the phone-state permission is missing, is
			// rethrown as IllegalArgumentException.
			return padImsi(tm.getSubscriberId());
		} catch (Exception e) {
			throw new IllegalArgumentException("get imsi err");
		}

	}

}
