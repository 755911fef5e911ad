/*
 * Computes MD5 digests of bytes or UTF-8 text and renders any byte array as upper-case
 * hexadecimal, two characters per byte.
 */
package com.um.ushow.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests and bytes as upper-case hex text.
 */
public class HashUtil {

	public static String hashBytes(byte[] data) {
		try {
			return encode(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked failures are
			// rethrown as unchecked errors.
			throw new IllegalStateException(e);
		}
	}

	public static String hashString(String text) {
		try {
			return hashBytes(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encode(byte[] data) {
		StringBuilder hex = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0xF drops sign extension, so the byte -1 gives "ff", which becomes
			// "FF".
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString().toUpperCase();
	}
}
