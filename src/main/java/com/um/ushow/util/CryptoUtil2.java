package com.um.ushow.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the launch parameter (sparam) that another app hands over in plain Java, without the
 * UmEnDec loader: Base64 of AES-256-GCM keyed with SHA-256 of the key bytes, laid out as a
 * 12-byte nonce, the ciphertext and the 16-byte tag (the UmEnDec cipher's layout).
 */
public class CryptoUtil2 {

	public static byte[] decrypt(byte[] key, String data) throws Exception {
		// Bytes 0 to 11 are the nonce, and the rest is the ciphertext with the tag at its end. 128
		// is the tag length in bits.
		byte[] in = Base64.decode(data, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES"),
				new GCMParameterSpec(128, in, 0, 12));
		// doFinal throws when the key or the data don't match, and input shorter than 12 bytes
		// fails too. Nothing partial is returned.
		return cipher.doFinal(in, 12, in.length - 12);
	}
}
