package com.um.ushow.util;

import android.content.Context;

import com.um.UmUtilTools.UmEnDec;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Encrypts what the app sends to its servers (request bodies, TCP packets, query parameters) and
 * decrypts the replies, all through UmEnDec. Without a key argument the app's key
 * getKey(keySeed) is used, which the server uses too.
 */
public class CryptoUtil {

	/**
	 * The key is the upper-case MD5 hex of this seed. Changing the seed changes the key for every
	 * call without a key argument.
	 */
	public static final String keySeed = "com.um.ushow.comm";

	public static String getKey(String seed) {
		return HashUtil.hashString(seed);
	}

	/** Raw form: writes the cipher to out (input length + 64 is enough), returns its length or 0. */
	public static int encrypt(Context context, byte[] in, byte[] out, String key) {
		return UmEnDec.EncData(context, in, key.getBytes(), out);
	}

	/** Text form: the cipher as URL-encoded Base64, fit for a query or form value. */
	public static String encrypt(Context context, byte[] in, String key) {
		return UmEnDec.EncData(context, in, key.getBytes());
	}

	public static String encrypt(Context context, String in, String key) {
		try {
			// UTF-8 exists on every Java platform, so the catch does not fire.
			return encrypt(context, in.getBytes("UTF-8"), key);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String encrypt(Context context, String in) {
		return encrypt(context, in, getKey(keySeed));
	}

	public static String decrypt(Context context, String in) {
		// A null result from DecData gives null, not an empty string.
		byte[] plain = UmEnDec.DecData(context, in, getKey(keySeed).getBytes());
		try {
			return plain == null ? null : new String(plain, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static byte[] encrypt(Context context, byte[] in) {
		// The 64 spare bytes follow the raw form's sizing rule.
		byte[] out = new byte[in.length + 64];
		int length = encrypt(context, in, out, getKey(keySeed));
		// A length of 0 (failure) yields an empty array, not null.
		return Arrays.copyOf(out, length);
	}

	/** Returns null when the input does not decrypt under the app's key. */
	public static byte[] decrypt(Context context, byte[] in) {
		byte[] out = new byte[in.length];
		int length = UmEnDec.DecData(context, in, getKey(keySeed).getBytes(), out);
		// A length of 0 from DecData means failure.
		return length == 0 ? null : Arrays.copyOf(out, length);
	}
}
