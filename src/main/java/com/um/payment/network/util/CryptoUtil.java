/*
 * Wraps UmEnDec to encrypt or decrypt the whole backing array of a ByteBuffer, ignoring its
 * position and limit. The key is the bytes of the sign string. Each method returns a new buffer
 * over exactly the number of bytes the native call reports writing.
 */
package com.um.payment.network.util;

import android.content.Context;

import com.um.UmUtilTools.UmEnDec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CryptoUtil {
	
	public static ByteBuffer encrypt(Context c, ByteBuffer src, String sign) {
	    byte[] plainText = src.array();
	    byte[] secreteKey = sign.getBytes();
	    
		// The output array is the input length plus 64 bytes; the length returned by EncData
		// decides how much of it is kept.
		byte[] data = new byte[plainText.length + 64];
	    
		int len = UmEnDec.EncData(c, plainText, secreteKey, data);
	    
		byte[] copy = new byte[len];
	    System.arraycopy(data, 0, copy, 0, len);
	    return ByteBuffer.wrap( copy );
	}

	public static ByteBuffer decrypt(Context c, ByteBuffer src, String sign) {
	    ((Buffer) src).position(0);
	    byte[] data = new byte[src.array().length + 64];
	    byte[] secreteKey = sign.getBytes();
	    
	    int len = UmEnDec.DecData(c, src.array(), secreteKey, data);
	    
	    // A length of zero is treated as a failed decryption and yields null.
	    if(len == 0){
	    	return null;
	    }
	    
	    byte[] copy = new byte[len];
	    System.arraycopy(data, 0, copy, 0, len);
	    
	    return ByteBuffer.wrap( copy );
	}

}
