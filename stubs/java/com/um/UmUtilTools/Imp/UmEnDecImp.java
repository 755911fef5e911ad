package com.um.UmUtilTools.Imp;

import com.um.UmUtilTools.Int.IUmEnDec;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's closed cipher class (shipped as the dex asset UmEncDec.dat), found by
 * UmUtilTools.ClassLoad on the class path. AES-256-GCM keyed with SHA-256 of the key bytes;
 * output = 12-byte nonce, ciphertext, 16-byte tag. The replacement server calls it directly.
 */
public class UmEnDecImp implements IUmEnDec
{
	private static final int NONCE = 12;
	private static final int TAG = 16;
	
	public int EncData(byte[] pIn, byte[] strKey, byte[] out)
	{
		int length = pIn.length + NONCE + TAG;
		if (out == null) return length;
		if (out.length < length) return 0;
		try
		{
			byte[] nonce = new byte[NONCE];
			new SecureRandom().nextBytes(nonce);
			System.arraycopy(nonce, 0, out, 0, NONCE);
			return NONCE + cipher(Cipher.ENCRYPT_MODE, strKey, nonce).doFinal(pIn, 0, pIn.length, out, NONCE);
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	public int DecData(byte[] pIn, byte[] strKey, byte[] out)
	{
		if (pIn.length < NONCE + TAG) return 0;
		try
		{
			byte[] nonce = new byte[NONCE];
			System.arraycopy(pIn, 0, nonce, 0, NONCE);
			byte[] plain = cipher(Cipher.DECRYPT_MODE, strKey, nonce).doFinal(pIn, NONCE, pIn.length - NONCE);
			if (out == null) return plain.length;
			if (out.length < plain.length) return 0;
			System.arraycopy(plain, 0, out, 0, plain.length);
			return plain.length;
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	private static Cipher cipher(int mode, byte[] strKey, byte[] nonce) throws Exception
	{
		byte[] key = MessageDigest.getInstance("SHA-256").digest(strKey);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG * 8, nonce));
		return cipher;
	}
}
