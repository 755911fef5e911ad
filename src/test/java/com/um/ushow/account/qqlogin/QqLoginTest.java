/*
 * Checks QQ sign-in from the login screen against a stub server. Without an answer queued through
 * Tencent.answerNextLogin, the first tap ends as a cancelled sign-in and nothing changes. The
 * second tap receives a token, an openid and a profile, and the app logs in a partner account
 * named from the openid, which the server then holds.
 */
package com.um.ushow.account.qqlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.main.UShow;
import com.ys.youshow.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** QQ sign-in from the login screen: the QQ answer registers a partner account on the server. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A cancelled QQ sign-in changes nothing; an authorized one logs in the partner account and opens the hall. */
	@Test
	public void qqSignInRegistersAndLogsIn() throws Exception {
		UShowApp app = UShowApp.getInstance();
		Activity login = AppDriver.launch(new Intent(app, LoginActivity.class).putExtra("toushow", true));
		AppDriver.tap(login.findViewById(R.id.qqlogin_btn));
		// Runs any pending main-thread work, so a login that came late would already show before
		// the check.
		ShadowLooper.idleMainLooper();
		assertFalse(app.isLoggedIn());

		// The access token and openid go in the first object and the profile in the second; the
		// nickname is longer than ten characters.
		Tencent.answerNextLogin(new JSONObject().put("access_token", "token42").put("openid", "OPENID42"),
				new JSONObject().put("nickname", "一二三四五六七八九十十一").put("gender", "女"));
		AppDriver.tap(login.findViewById(R.id.qqlogin_btn));
		assertTrue(AppDriver.next() instanceof UShow);
		assertTrue(app.isLoggedIn());
		assertEquals("qq_OPENID42", app.getUsername());
		assertNotNull(server.state.userNamed("qq_OPENID42"));
		// The stored nickname is the first ten characters of the QQ nickname, and the given gender
		// text arrives as 1.
		assertEquals("一二三四五六七八九十", server.state.userNamed("qq_OPENID42").nickname);
		assertEquals(1, server.state.userNamed("qq_OPENID42").gender);
	}
}
