/*
 * Static helpers for payment data: encryption and decryption through UmEnDec, Base64 and URL
 * encoding, MD5 hashing of joined strings, a compact timestamp, and debug logging of endpoint
 * settings. encodePayInfo runs encrypt, then Base64, then URL-encode. decodePayInfo runs those
 * steps in reverse order with the same key choice. Concatenation reuses one StringBuilder held
 * through a soft reference, so the collector may reclaim it under memory pressure.
 */
package com.um.payment.easypay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.um.UmUtilTools.UmEnDec;
import com.um.payment.network.util.Logger;
import com.um.util.CrashHandler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EasypayUtil {

	/**
	 * Holds the reusable builder for concat; once the referent is cleared, concat creates a new
	 * builder and replaces this reference.
	 */
	private static SoftReference builderCache;
	
	public static String currentTimestamp() {
		// Fourteen digits with no separators, year down to seconds, in the default time zone. A
		// new formatter per call avoids sharing one SimpleDateFormat between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	public static String encodePayInfo(Context context, String in, int payMode){
		// The buffer is the input byte length plus 64 bytes of headroom. The value EncData returns
		// is used as the count of valid bytes, and only that prefix is kept.
		byte[] outData = new byte[in.getBytes().length + 64];
		
		String s1 = "KEY_PLACEHOLDER_0";
		// Mode 0 selects the first key string and any other mode the second. decodePayInfo makes
		// the same choice, so both sides must use the same payMode.
		if(payMode !=0){
			s1 = "KEY_PLACEHOLDER_1";
		}
		
		int iRet = UmEnDec.EncData(context, in.getBytes(), s1.getBytes(), outData);
		byte[] outEncData = new byte[iRet];
		System.arraycopy(outData, 0, outEncData, 0, iRet);
		// Base64.DEFAULT inserts line feeds, which URL encoding then escapes as %0A, along with
		// '+', '/' and '='.
		String s = Base64.encodeToString(outEncData, Base64.DEFAULT);
		
		String sData = null;
		try {
			sData = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.d("UMPayeco", "[EasypayUtil]-->encodePayInfo-->LogInfo:the exception is " + e.getMessage());
		}
		
		return sData;
	}
	
	/**
	 * Joins the arguments with concat and returns the 16-byte MD5 of the string's default-charset
	 * bytes. It returns null for null, no arguments, or an empty joined string, and also when no
	 * MD5 provider exists (after that exception is recorded).
	 */
	public static byte[] md5Bytes(CharSequence... strs) {
		String str = null;
		if(strs != null && strs.length > 0) {
			str = EasypayUtil.concat(strs);
		}
		if (TextUtils.isEmpty(str))
			return null;
		byte[] ret = null;
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			ret = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			CrashHandler.recordNorMalException(e);
		}
		return ret;
	}
	
	/**
	 * Renders md5Bytes as 32 lowercase hex characters, two per byte, or returns null wherever
	 * md5Bytes does.
	 */
	public static String md5Hex(String... strs) {
		byte[] ret = md5Bytes(strs);
		if (ret != null) {
			char[] hex = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
			char[] arr = new char[32];
			int idx = 0;
			for (byte b : ret) {
				// A byte is sign-extended to int before >>>, so the & 0xF mask is what keeps the
				// high nibble in range. For byte -89 (0xA7) this gives 'a' then '7'.
				arr[idx++] = hex[(b >>> 4) & 0xF];
				arr[idx++] = hex[b & 0xF];
			}
			return new String(arr);
		}
		return null;
	}
	
	/**
	 * Appends the elements in order into the cached builder and returns the joined text. Null or
	 * zero arguments give null; a null element appends as the text "null".
	 */
	public static String concat(CharSequence... strings) {
		if(strings != null && strings.length > 0){
			StringBuilder builder = null;
			if (builderCache != null) {
				builder = (StringBuilder) builderCache.get();
			}
			if (builder == null) {
				builder = new StringBuilder();
				builderCache = null;
				builderCache = new SoftReference(builder);
			}
			for (CharSequence str : strings) {
				builder.append(str);
			}
			String value = builder.toString();
			// Emptying the builder after copying it out readies it for the next call; otherwise
			// every result would carry text from earlier calls.
			builder.delete(0, builder.length());
			return value;
		}else{
			return null;
		}
	}
	
	/**
	 * Only logs: mode 0 selects one set of endpoint settings and every other mode the other.
	 */
	public static void showUrlInfo(int payMode){
		if(payMode == 0){
			Logger.d("UMPayeco", "[EasypayUtil]-->showUrlInfo-->LogInfo:"
					+"the PAY_MODEL_PAYECO_ORDER_URL=http://order.example/api/req.php;"
					+"PAY_MODEL_BUSINESS_ORDER_URL=http://merchant.example/api/um/alipay.php?vcpver=40&isenc=1;"
					+"PAY_MODEL_REPORT_URL=http://gateway.example/api/syncnotify.php");
		}else{
			Logger.d("UMPayeco", "[EasypayUtil]-->showUrlInfo-->LogInfo:"
					+"the PAY_MODEL_PAYECO_ORDER_URL=http://gateway.example/api/submitorder.php;"
					+"PAY_MODEL_BUSINESS_ORDER_URL=http://merchant.example/api/um/alipay.php?vcpver=40&isenc=1;"
					+"PAY_MODEL_REPORT_URL=http://gateway.example/api/syncnotify.php");
		}
	}
	
	/**
	 * URL-decodes, Base64-decodes, then decrypts into a buffer 64 bytes larger than the
	 * ciphertext. The first iRet bytes are returned as a default-charset string; a zero count from
	 * DecData gives null.
	 */
	public static String decodePayInfo(Context context, String in, int payMode){
		String out = null;
		
		try {
			in = URLDecoder.decode(in, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.d("UMPayeco", "[EasypayUtil]-->decodePayInfo-->LogInfo:the exception is " + e.getMessage());
			in = null;
		}
		
		byte[] inData = Base64.decode(in, Base64.DEFAULT);
		byte[] outData = new byte[inData.length + 64];
		
		String s1 = "KEY_PLACEHOLDER_0";
		if(payMode !=0){
			s1 = "KEY_PLACEHOLDER_1";
		}
		
		int iRet = UmEnDec.DecData(context, inData, s1.getBytes(), outData);
		if (iRet != 0) {
			byte[] outDecData = new byte[iRet];
			System.arraycopy(outData, 0, outDecData, 0, iRet);
			out = new String(outDecData);
		}
		return out;
	}
	
	/**
	 * Encrypts the whole backing array of in, regardless of position and limit, so in must be
	 * array-backed. The counted prefix is wrapped as raw ciphertext with no Base64 step.
	 */
	public static ByteBuffer encodeBuffer(Context context, ByteBuffer in, String s1){
	    ByteBuffer out = null;
	    
		byte[] outData = new byte[in.array().length + 64];
		int iRet = UmEnDec.EncData(context, in.array(), s1.getBytes(), outData);
		
		byte[] outEncData = new byte[iRet];
		System.arraycopy(outData, 0, outEncData, 0, iRet);
		out = ByteBuffer.wrap(outEncData);
		
		return out;
	}
	
	/**
	 * Expects the backing array to hold Base64 text; it decodes and decrypts that text with key
	 * bytes from s1. The counted bytes come back wrapped, or null when DecData reports zero.
	 */
	public static ByteBuffer decodeBuffer(Context context, ByteBuffer in, String s1){
		ByteBuffer out = null;
		in.position(0);
		byte[] inData = Base64.decode(new String(in.array()), Base64.DEFAULT);
		byte[] outData = new byte[inData.length + 64];
		
		int iRet = UmEnDec.DecData(context, inData, s1.getBytes(), outData);
		if (iRet == 0) {
			return out;
		} else {
			byte[] outDecData = new byte[iRet];
			System.arraycopy(outData, 0, outDecData, 0, iRet);
			out = ByteBuffer.wrap(outDecData);
			return out;
		}
	}
	
}
