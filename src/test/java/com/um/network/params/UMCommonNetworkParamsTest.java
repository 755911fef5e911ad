/*
 * Robolectric test of UMCommonNetworkParams. A stored security file, a device id system property
 * and a saved uid feed the common URL parameters, which are then checked part by part.
 */
package com.um.network.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.um.ushow.AppDriver;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UMCommonNetworkParamsTest {

	@After
	public void clearDeviceId() {
		// The id property is global to the JVM, so it is cleared after each test.
		System.clearProperty("umuserdata1.id");
	}

	/**
	 * The common parameters carry the app's build values, the saved user and the device's client
	 * id (md); a stored id whose checksum does not match is not taken.
	 */
	@Test
	public void paramsCarryDeviceIdAndUser() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppDriver.onWifi();
		try (FileOutputStream out = context.openFileOutput(".umsecuritydata", 0)) {
			out.write("HAQGCA==:12345".getBytes());
		}
		UMCommonNetworkParams.initEx(context);
		assertEquals("sxmktdefault", UMCommonNetworkParams.getMd());

		System.setProperty("umuserdata1.id", "mk01&&chan");
		context.getSharedPreferences("prompt_prefs", 0).edit().putLong("uid", 42).commit();
		String params = UMCommonNetworkParams.getCommonUrlParams(context);
		// The part of the property before "&&" becomes md.
		assertEquals("mk01", UMCommonNetworkParams.getMd());
		for (String part : new String[] { "md=mk01", "uid=42", "aid=1001", "ver=1.0.0", "chn=0", "pf=AND_" }) {
			assertTrue(part + " in " + params, params.contains(part));
		}
		// The auth form must end with a 17-digit rnd and a cert of 32 lowercase hex digits.
		assertTrue(UMCommonNetworkParams.getCommonUrlParamsWithAuthStr(context).matches(".*&rnd=\\d{17}&cert=[0-9a-f]{32}"));
	}
}
