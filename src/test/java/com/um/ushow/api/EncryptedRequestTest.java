/*
 * Builds an isenc=1 request body with the app's own code, then decrypts it with a separate
 * UmEnDecImp, as the server side would. It checks that the round trip gives back the JSON exactly,
 * that CryptoUtil.decrypt agrees, and that a key from another seed yields nothing.
 */
package com.um.ushow.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.um.UmUtilTools.Imp.UmEnDecImp;
import com.um.ushow.util.CryptoUtil;

import java.util.Base64;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An isenc=1 body made by the app (UmEnDec through the native loader) is read back the way the
 * replacement server reads it, and only under the app's key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedRequestTest {

	@Test
	public void encryptedBodyDecryptsOnlyWithTheAppKey() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String json = "{\"commparam\":{\"uid\":7},\"name\":\"\u4f60\u597d\"}";
		String key = CryptoUtil.getKey(CryptoUtil.keySeed);
		String body = EntityUtils.toString(StringPostPacket.buildEncryptedEntity(context, json, key));
		// The body is Base64 in MIME form, so the MIME decoder is used, since it skips line
		// breaks.
		byte[] cipher = Base64.getMimeDecoder().decode(body);

		UmEnDecImp server = new UmEnDecImp();
		// DecData is called twice: with a null output it returns the plain length, and then it
		// fills an array of that length.
		byte[] plain = new byte[server.DecData(cipher, key.getBytes(), null)];
		server.DecData(cipher, key.getBytes(), plain);
		assertEquals(json, new String(plain, "UTF-8"));
		assertArrayEquals(plain, CryptoUtil.decrypt(context, cipher));

		// A key from another seed gives length 0, so the body reads only under the app's key.
		assertEquals(0, server.DecData(cipher, CryptoUtil.getKey("another seed").getBytes(), null));
	}
}
