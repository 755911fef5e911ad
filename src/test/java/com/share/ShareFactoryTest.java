/*
 * Robolectric test of ShareFactory, which builds share targets from a type number. It shares
 * through them and collects every listener callback as a string of the callback kind followed by
 * the type.
 */
package com.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareFactoryTest {

	/**
	 * QQ and Qzone shares run through the QQ SDK (which answers "cancelled" here) back to the
	 * listener under their type; WeChat needs the WeChat app; an unknown type gives no target.
	 */
	@Test
	public void sharesReachTheirTargets() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> results = new ArrayList<String>();
		ShareListener listener = new ShareListener() {
			public void onComplete(int type) {
				results.add("done " + type);
			}

			public void onError(int type, int code, String msg) {
				results.add("error " + type);
			}

			public void onCancel(int type) {
				results.add("cancel " + type);
			}
		};
		// Types 4 and 3 answer asynchronously, so the loop below idles the main looper in 10 ms
		// steps, up to 200 times (2 s), until two results arrive.
		assertTrue(ShareFactory.create(activity, 4, listener).share("title", "text", "http://127.0.0.1/s", null, null));
		assertTrue(ShareFactory.create(activity, 3, listener).share("title", "text", "http://127.0.0.1/s", null, null));
		for (int i = 0; i < 200 && results.size() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(results.contains("cancel 4"));
		assertTrue(results.contains("cancel 3"));

		Bitmap thumb = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		ShareTarget weixin = ShareFactory.create(activity, 1, listener);
		// No WeChat package is installed yet, so type 1 reports itself unavailable and refuses to
		// share.
		assertFalse(weixin.isAvailable(activity));
		assertFalse(weixin.share("title", "text", "http://127.0.0.1/s", thumb.copy(Bitmap.Config.ARGB_8888, true), null));
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering a package named com.tencent.mm in the shadow package manager is enough for
		// type 2 to accept the share.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		assertTrue(ShareFactory.create(activity, 2, listener).share("title", "text", "http://127.0.0.1/s", thumb, null));

		assertNull(ShareFactory.create(activity, 9, listener));
		// Only the two QQ cancellations were reported: the WeChat shares and the unknown type
		// added no callbacks.
		assertEquals(2, results.size());
	}
}
