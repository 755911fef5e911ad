/*
 * Provides hashing, encryption and encoding helpers for payment data. md5Hex and md5Bytes join
 * their arguments with joinStrings and hash the result. encryptBuffer, decryptBuffer,
 * encodePayInfo and decodePayInfo pass bytes and a key to UmEnDec with an output buffer 64 bytes
 * longer than the input, and keep only as many bytes as its int result reports. The pay-info pair
 * also wraps the ciphertext in Base64 and then URL encoding, and decoding undoes them in reverse
 * order.
 */
package com.um.payment.checkout;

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

public class CryptoUtil
{
	
	/**
	 * The soft reference lets the garbage collector reclaim the reused builder under memory
	 * pressure; joinStrings then creates a new one.
	 */
	private static SoftReference cachedBuilder;
	
	// 根据内容生成hash 16进制
	public static String md5Hex(String... sequences)
	{
		String result = null;
		byte[] md5Bytes = md5Bytes(sequences);
		if (md5Bytes != null)
		{
			char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
			// Each of the 16 digest bytes becomes two lowercase hex digits, high nibble first, for
			// 32 characters. The shift and the 0xF mask keep negative bytes in range: 0x3A gives
			// "3a" and -1 gives "ff".
			char[] md5 = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++)
			{
				byte byte0 = md5Bytes[i];
				md5[(k++)] = hexDigits[(byte0 >>> 4 & 0xF)];
				md5[(k++)] = hexDigits[(byte0 & 0xF)];
			}
			result = new String(md5);
		}
		return result;
	}
	
	// 根据内容生成MD5摘要字节
	public static byte[] md5Bytes(CharSequence... sequences)
	{
		
		byte[] digest = null;
		String s = null;
		if ((sequences != null) && (sequences.length > 0))
		{
			s = joinStrings(sequences);
		}
		// Null, empty or all-empty input returns null instead of a digest, and md5Hex then returns
		// null too.
		if (!TextUtils.isEmpty(s))
		{
			try
			{
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so the digest depends on that
				// charset for non-ASCII text.
				md5.update(s.getBytes());
				digest = md5.digest();
			}
			catch (NoSuchAlgorithmException e)
			{
				
				CrashHandler.recordNorMalException(e);
			
			}
		}
		return digest;
	}
	
	// 加密
	public static ByteBuffer encryptBuffer(Context context, ByteBuffer plainText, String key)
	{
		// The whole backing array is encrypted, whatever the buffer's position and limit.
		byte[] outputEncoded = new byte[plainText.array().length + 64];
		byte[] keyEncoded = key.getBytes();

		int result = UmEnDec.EncData(context, plainText.array(), keyEncoded, outputEncoded);

		// The result is taken as the count of output bytes. For example, 40 input bytes get a
		// 104-byte work buffer, which is trimmed to the reported length.
		byte[] encData = new byte[result];

		System.arraycopy(outputEncoded, 0, encData, 0, result);

		return ByteBuffer.wrap(encData);

	}

	// 解密
	public static ByteBuffer decryptBuffer(Context context, ByteBuffer cipherText, String key)
	{
		cipherText.position(0);

		// 首先Base64解码
		String cipherStr = new String(cipherText.array());

		// The backing array must hold Base64 text; a decrypt result of 0 means no output, and the
		// method then returns null.
		byte[] input = Base64.decode(cipherStr, Base64.DEFAULT);

		byte[] outputDecoded = new byte[input.length + 64];

		int result = UmEnDec.DecData(context, input, key.getBytes(), outputDecoded);

		if (result == 0)
		{
			return null;
		}

		byte[] outputClear = new byte[result];

		System.arraycopy(outputDecoded, 0, outputClear, 0, result);

		return ByteBuffer.wrap(outputClear);

	}

	// 拼接字符序列，复用软引用缓存的StringBuilder
	public static String joinStrings(CharSequence... sequences)
	{
		String ret = null;

		if ((sequences != null) && (sequences.length > 0))
		{
			StringBuilder builder = null;
			if (cachedBuilder != null)
			{
				builder = (StringBuilder) cachedBuilder.get();
			}
			if (builder == null)
			{
				builder = new StringBuilder();
				cachedBuilder = null;
				cachedBuilder = new SoftReference(builder);
			}
			for (CharSequence charSequence : sequences)
			{
				builder.append(charSequence);
			}
			ret = builder.toString();
			// Emptying the builder after toString leaves it ready for the next call and keeps its
			// capacity.
			builder.delete(0, builder.length());
		}

		return ret;
	}

	public static String decodePayInfo(Context context, String input)
	{
		try
		{
			// URL decoding comes first, undoing the last step of encodePayInfo; Base64 decoding
			// and decryption follow.
			input = URLDecoder.decode(input, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.d("Mo9", "[Mo9payUtil]-->decodePayInfo-->LogInfo:the exception is " + e.getMessage());
			input = null;
		}

		byte[] inputEncoded = Base64.decode(input, Base64.DEFAULT);

		byte[] outputDecoded = new byte[inputEncoded.length + 64];

		String key = "PAY_INFO_KEY_PLACEHOLDER";

		int result = UmEnDec.DecData(context, inputEncoded, key.getBytes(), outputDecoded);

		if (result == 0)
		{
			return null;
		}

		byte[] outputClear = new byte[result];

		System.arraycopy(outputDecoded, 0, outputClear, 0, result);

		return new String(outputClear);
	}

	public static String encodePayInfo(Context context, String input)
	{
		byte[] outputEncoded = new byte[input.getBytes().length + 64];

		String key = "PAY_INFO_KEY_PLACEHOLDER";

		int result = UmEnDec.EncData(context, input.getBytes(), key.getBytes(), outputEncoded);

		byte[] encData = new byte[result];

		System.arraycopy(outputEncoded, 0, encData, 0, result);

		// Base64.DEFAULT inserts line breaks and can emit '+', '/' and '='. The URL encoding below
		// escapes them so the text can travel as a parameter.
		String encryptStr = Base64.encodeToString(encData, Base64.DEFAULT);

		try
		{
			encryptStr = URLEncoder.encode(encryptStr, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.d("Mo9", "[Mo9payUtil]-->encodePayInfo-->LogInfo:the exception is " + e.getMessage());
			encryptStr = null;
		}

		return encryptStr;
	}

	public static String currentTimestamp()
	{
		// Produces 14 digits: year, month, day, hour, minute and second in the device's local time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = format.format(new Date(System.currentTimeMillis()));

		return date;
	}

	public static void showPayUrls()
	{
		// Only logs the two URLs as name=value pairs, separated by a semicolon.
		StringBuffer builder = new StringBuffer();

		builder.append("PAY_MODEL_PAYECO_ORDER_URL").append("=").append("http://pay.example/api/req.php").append(";");
		builder.append("PAY_MODEL_BUSINESS_ORDER_URL").append("=").append("http://order.example/api/um/alipay.php?vcpver=40&isenc=1");
		Logger.d("Mo9", "[Mo9payUtil]-->showUrlInfo-->LogInfo:the " + builder.toString());
	}
}
