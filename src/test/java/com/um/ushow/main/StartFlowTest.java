package com.um.ushow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.um.ushow.AppConfig;
import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

/** The splash screen: global config, then a login (visitor or saved account), then the tour or the hall. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port. The test reads the ports back from the server,
		// so they never collide with another class's server.
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The first start reads the chat server from the config and shows the tour; its last page opens the hall. */
	@Test
	public void firstStartShowsTour() throws Exception {
		assertTrue(AppDriver.launchApp() instanceof WelcomeActivity);
		Activity tour = AppDriver.next();
		assertTrue(tour instanceof NewFuncShowActivity);
		// The tour only opens after the config request has answered, so the chat port must already
		// be the stub's TCP port here.
		assertEquals(server.tcpPort, AppConfig.importPort);
		((ViewPager) tour.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		// Index 2 is the tour's last page. Passing false jumps there without a scroll animation,
		// so view_btn is on screen at once.
		assertTrue(AppDriver.tap(tour.getWindow().getDecorView(), R.id.view_btn));
		assertTrue(AppDriver.next() instanceof UShow);
	}

	/**
	 * Without a saved account a later start logs in as a new visitor of the server, who sees 阿星's video
	 * (on mobile data with its tip).
	 */
	@Test
	public void startWithoutAccountLogsInAsVisitor() throws Exception {
		UShowApp app = UShowApp.getInstance();
		// Counting a start beforehand makes this a later start, so the splash goes straight to the
		// hall instead of the tour.
		GuideManager.incrementStartAppCount(app);
		AppDriver.launchApp();
		Activity hall = AppDriver.next();
		assertTrue(hall instanceof UShow);
		UserInfo visitor = app.getUserInfo();
		assertTrue(app.isLoggedIn());
		assertTrue(app.isVisitor());
		assertEquals("游客" + visitor.getUid(), visitor.getNickname());
		assertFalse(visitor.hasUsername());
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() != null));
		// The dialog is closed first so the tap on the room row reaches the hall.
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.close_btn);
		com.um.ushow.AppStart.tapRoom(hall, "阿星");
		AppDriver.next();
		AppDriver.onMobileData();
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() instanceof com.um.ushow.dialog.GprsTipDialog));
		AppDriver.onWifi();
	}

	/** A later start logs in with the saved account by itself and the hall shows the server's tabs. */
	@Test
	public void laterStartLogsInWithSavedAccount() throws Exception {
		UShowApp app = UShowApp.getInstance();
		GuideManager.incrementStartAppCount(app);
		app.saveAccount("anchor2", 0, "anchor2");
		AppDriver.launchApp();
		Activity main = AppDriver.next();
		assertTrue(main instanceof UShow);
		assertEquals("anchor2", app.getUserInfo().getUsername());
		View decor = main.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(decor).containsAll(java.util.Arrays.asList("热门", "新秀"))));
	}

	/** Once the server's splash picture has been fetched, later starts show it instead of the app's own. */
	@Test
	public void splashShowsServersPicture() throws Exception {
		// The fetched picture is looked up in a file cache, so storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UShowApp app = UShowApp.getInstance();
		AppDriver.launchApp();
		AppDriver.next();
		// The first launch only learns the picture's address, the second downloads it, and only
		// the third can show it.
		assertTrue(AppDriver.waitFor(() -> app.getGiftState().getCurrentStartLogo() != null));
		String url = app.getGiftState().getCurrentStartLogo().imgurl;
		// each start of the process begins logged out
		app.setLoggedIn(false);
		AppDriver.launchApp();
		assertTrue(AppDriver.waitFor(() -> ImageWorker.getInstance().findCachedFilePath(url) != null));
		// Logged out again so the third launch shows the splash picture rather than skipping it.
		app.setLoggedIn(false);
		ImageView picture = AppDriver.launchApp().findViewById(R.id.image_iv);
		assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	/** No answer to the config request shows the retry dialog; retrying with the server back goes on. */
	@Test
	public void configFailureShowsRetryDialog() throws Exception {
		int port = AppConfig.PORT;
		// A port taken from a socket that is then closed has nothing listening, so the config
		// request is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppConfig.PORT = closed.getLocalPort();
		}
		Activity welcome = AppDriver.launchApp();
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() != null));
		Dialog dialog = AppDriver.dialog();
		assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains(welcome.getString(R.string.net_error_retry_login)));
		// Restored before the retry is tapped, so the retry reaches the stub and the flow can go
		// on to the tour.
		AppConfig.PORT = port;
		AppDriver.tap(dialog.getWindow().getDecorView(), R.id.left_btn);
		assertTrue(AppDriver.next() instanceof NewFuncShowActivity);
	}
}
