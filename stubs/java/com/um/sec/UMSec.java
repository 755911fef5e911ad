package com.um.sec;

import android.content.Context;

import com.um.UmUtilTools.Imp.UmEnDecImp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's closed security library. encrypt is reversible with the UmEnDec
 * stand-in cipher (Base64 text); b is the one-way login form, HMAC-SHA256 of username and
 * password as lower-case hex. A null key means the stand-in's own key. decrypt is for the
 * replacement server.
 */
public class UMSec {

	private static final String KEY = "UMSec stand-in key";

	public static String encrypt(String password, String key) {
		byte[] in = password.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[in.length + 64];
		int length = new UmEnDecImp().EncData(in, keyBytes(key), out);
		return Base64.getEncoder().encodeToString(Arrays.copyOf(out, length));
	}

	public static String decrypt(String text, String key) {
		byte[] in;
		try {
			in = Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
		byte[] out = new byte[in.length];
		int length = new UmEnDecImp().DecData(in, keyBytes(key), out);
		return length == 0 ? null : new String(out, 0, length, StandardCharsets.UTF_8);
	}

	public static String b(String password, String username, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(keyBytes(key), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal((username + ":" + password).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getToken(Context context, int uid, String imei, String key) {
		return encrypt(uid + ":" + imei, key);
	}

	private static byte[] keyBytes(String key) {
		return (key == null ? KEY : key).getBytes(StandardCharsets.UTF_8);
	}
}
