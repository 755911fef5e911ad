package com.um.payment.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature in Alipay's answer (result={...&sign_type="RSA"&sign="..."}) with the
 * order's public key. verify gives 1 when a signature is there and does not match, 2 when it
 * matches and 0 when the answer carries none.
 */
public class ResultVerifier {
	private final String result;

	public ResultVerifier(String result, String publicKey) {
		this.result = result;
	}

	public int verify(String publicKey) {
		int begin = result.indexOf("result={");
		int signAt = result.indexOf("&sign_type=\"RSA\"&sign=\"");
		// An answer lacking either marker carries no signature to check.
		if (begin < 0 || signAt < 0) {
			return 0;
		}
		// The signed content is everything between result={ and the sign marker.
		String content = result.substring(begin + "result={".length(), signAt);
		int signBegin = signAt + "&sign_type=\"RSA\"&sign=\"".length();
		// With no closing quote this is -1, substring throws and the answer counts as a mismatch.
		int signEnd = result.indexOf('"', signBegin);
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(result.substring(signBegin, signEnd), Base64.DEFAULT)) ? 2 : 1;
		} catch (Exception e) {
			// Any error, including an unreadable key or signature, counts as a mismatch.
			return 1;
		}
	}
}
