/*
 * Converts payment payloads to and from their transport form. Encoding runs UmEnDec.EncData, keeps
 * only the bytes it reports, then Base64-encodes and URL-encodes the result as UTF-8. Decoding
 * reverses these steps through UmEnDec.DecData. The ByteBuffer variants skip the URL step:
 * encodeBuffer returns the raw EncData bytes without Base64, while decodeBuffer expects Base64
 * text. Each call sizes its scratch array as the input length plus 64 and then copies out just the
 * length UmEnDec returns.
 */
package com.um.payment.mmpay;

import android.content.Context;
import android.util.Base64;

import com.um.UmUtilTools.UmEnDec;
import com.um.payment.network.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;

public class CryptoUtil {
	public static String encodePayInfo(Context mContext , String info , String key) {
		String dstStr = null;
		// The scratch array is 64 bytes larger than the input, e.g. 100 bytes of info give a
		// 164-byte array; only the first dstRealLen bytes are kept.
		int dstLen = info.getBytes().length + 64;
		byte[] dst = new byte[dstLen];
		int dstRealLen = UmEnDec.EncData(mContext , info.getBytes(), key.getBytes(), dst);
		byte[] temp = new byte[dstRealLen];
		System.arraycopy(dst, 0, temp, 0, dstRealLen);
		String infoBase64 = Base64.encodeToString(temp, Base64.DEFAULT);
		try {
			dstStr = URLEncoder.encode(infoBase64, "UTF-8");
		} catch (UnsupportedEncodingException exp) {
			// If URL encoding throws, dstStr stays null and the method returns null.
			Logger.d("MM_PAY", "[ChargeUtil]-->encodePayInfo-->LogInfo:the exception is "+exp.getMessage());
		}
		return dstStr;
	}
	public static ByteBuffer encodeBuffer(Context mContext , ByteBuffer info , String key) {
		// array() reads the whole backing array, whatever the buffer's position or limit.
		int dstLen = info.array().length + 64;
		byte[] dst = new byte[dstLen];
		int dstRealLen = UmEnDec.EncData(mContext , info.array(), key.getBytes(), dst);
		byte[] temp = new byte[dstRealLen];
		System.arraycopy(dst, 0, temp, 0, dstRealLen);
		return ByteBuffer.wrap(temp);
	}
	public static void showUrlInfo(){
		Logger.d("MM_PAY" , "[ChargeUtil]-->showUrlInfo-->LogInfo:the PAY_MODEL_GETCHAN_URL="+"http://203.0.113.22:8001/api/req.php"+"PAY_MODEL_ORDER_URL="+"http://pay.example/api/um/alipay.php?vcpver=40&isenc=1") ;
	}
	/**
	 * 解密支付信息
	 * 
	 * @param info
	 *            要解密的信息
	 * @param key
	 *            密钥
	 */
	public static String decodePayInfo(Context mContext , String info, String key) {
		String decodeInfo = null;
		try {
			// If URL decoding throws, decodeInfo stays null and that null is passed to
			// Base64.decode.
			decodeInfo = URLDecoder.decode(info, "UTF-8");
		} catch (UnsupportedEncodingException exp) {
			Logger.d("UMPayeco", "[EasypayUtil]-->decodePayInfo-->LogInfo:the exception is "+exp.getMessage());
		}
		byte[] infoBytes = Base64.decode(decodeInfo, Base64.DEFAULT);
		int enclen = infoBytes.length + 64;
		byte[] encinfo = new byte[enclen];
		int enclenReal = UmEnDec.DecData(mContext , infoBytes, key.getBytes(), encinfo);
		// A zero length from DecData is treated as failure, and null is returned instead of an
		// empty string.
		if (0 == enclenReal) {
			return null;
		}
		byte[] temp = new byte[enclenReal];
		System.arraycopy(encinfo, 0, temp, 0, enclenReal);
		// The decoded bytes become a String using the platform default charset, matching
		// getBytes() in encodePayInfo.
		String enStr = new String(temp);
		return enStr;
	}
	public static ByteBuffer decodeBuffer(Context mContext , ByteBuffer info, String key) {
		info.position(0);

		// The entire backing array is read as text, so the position reset above has no effect on
		// what is decoded.
		byte[] infoBytes = Base64.decode(new String(info.array()), Base64.DEFAULT);
		int enclen = infoBytes.length + 64;
		byte[] encinfo = new byte[enclen];
		int enclenReal = UmEnDec.DecData(mContext , infoBytes, key.getBytes(), encinfo);
		ByteBuffer enStr;
		if (0 == enclenReal) {
			enStr = null;
		} else {
			byte[] temp = new byte[enclenReal];
			System.arraycopy(encinfo, 0, temp, 0, enclenReal);
			enStr = ByteBuffer.wrap(temp);
		}
		return enStr;

	}
}
