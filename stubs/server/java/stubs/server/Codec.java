/*
 * Stand-in for the app's server (not the maker's code): the replacement server's side of the app's
 * body encryption, through the same cipher class and key the app uses (UmEnDecImp under
 * CryptoUtil.getKey(CryptoUtil.keySeed), see /tmp/dev/contracts/crypto.md).
 */
package stubs.server;

import com.um.UmUtilTools.Imp.UmEnDecImp;
import com.um.ushow.util.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** isenc=1 HTTP bodies: Base64 of the cipher; TCP bodies: the cipher of the gzipped JSON. */
final class Codec {

	private static final UmEnDecImp CIPHER = new UmEnDecImp();
	/** The app's own key. */
	static final String KEY = CryptoUtil.getKey(CryptoUtil.keySeed);

	private Codec() {
	}

	static String decryptHttp(byte[] body) throws IOException {
		return new String(decrypt(Base64.getMimeDecoder().decode(body), KEY), StandardCharsets.UTF_8);
	}

	static byte[] encryptHttp(String json) {
		return Base64.getEncoder().encode(encrypt(json.getBytes(StandardCharsets.UTF_8), KEY));
	}

	static byte[] decryptTcp(byte[] body) throws IOException {
		return new GZIPInputStream(new ByteArrayInputStream(decrypt(body, KEY))).readAllBytes();
	}

	static byte[] encryptTcp(byte[] json) throws IOException {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
			gzip.write(json);
		}
		return encrypt(zipped.toByteArray(), KEY);
	}

	/** The app's cipher under a key: the app's own, or the market's and pay channels' keys. */
	static byte[] encrypt(byte[] plain, String key) {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[CIPHER.EncData(plain, keyBytes, null)];
		return Arrays.copyOf(out, CIPHER.EncData(plain, keyBytes, out));
	}

	static byte[] decrypt(byte[] cipher, String key) throws IOException {
		byte[] out = new byte[cipher.length];
		int length = CIPHER.DecData(cipher, key.getBytes(StandardCharsets.UTF_8), out);
		if (length == 0) {
			throw new IOException("body does not decrypt under the key");
		}
		return Arrays.copyOf(out, length);
	}
}
