/*
 * Runs UShowHelper.handleJumpUrl over several kinds of jump link under Robolectric. It checks
 * which screen each link starts and the extras it passes, reading each started intent from the
 * source activity's queue. The web-page link's screen is launched to see the URL it loads. Two
 * links are also checked that start no screen: an unknown jump, which is reported as handled with
 * a toast, and plain text, which is reported as not handled.
 */
package com.um.ushow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.main.pulltorefresh.webview.PullToRefreshWebView;
import com.um.ushow.room.ChatRoomActivity;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The app's jump links (banners, notices, web pages): each kind opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Intent jump(Activity from, String link) {
		// Every link passed here has to report that it was handled before its started intent is
		// read.
		assertTrue(UShowHelper.handleJumpUrl(from, link, -1));
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void linksOpenTheirScreens() throws Exception {
		Activity from = AppDriver.launch(new Intent(UShowApp.getInstance(), com.um.ushow.settings.AboutActivity.class));
		// The id inside the braces reaches the room screen as a long under roomid; the user link's
		// id travels the same way under userId.
		Intent room = jump(from, "product:app:ushow_jump:room{10002}");
		assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(10002L, room.getLongExtra("roomid", 0));
		Intent user = jump(from, "product:app:ushow_jump:userinfo{10003}");
		assertEquals(PersonHomeActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(10003L, user.getLongExtra("userId", 0));
		Intent store = jump(from, "product:app:ushow_jump:store{2}");
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(2, store.getIntExtra("type", 0));
		Intent page = jump(from, "product:app:ushow_jump:webview{http://127.0.0.1/a.html}showtitle{1}");
		assertEquals(AnnouncementActivity.class.getName(), page.getComponent().getClassName());
		Activity web = AppDriver.launch(page);
		// The page loads the link's URL with a comm query parameter added to it.
		assertTrue(shadowOf(((PullToRefreshWebView) web.findViewById(R.id.websize_link)).getRefreshableView()).getLastLoadedUrl().startsWith("http://127.0.0.1/a.html?comm="));

		// a jump this version doesn't know is answered with a toast; other text is no jump
		assertTrue(UShowHelper.handleJumpUrl(from, "product:app:ushow_jump:unknown{1}", -1));
		assertEquals(from.getString(R.string.not_support_opr), ShadowToast.getTextOfLatestToast());
		assertFalse(UShowHelper.handleJumpUrl(from, "just text", -1));
	}
}
