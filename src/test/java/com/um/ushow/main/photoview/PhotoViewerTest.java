/*
 * Each test signs in a newly registered user and adds photos through the stub server. It then
 * opens the album grid and taps its first cell to reach ImagePagerActivity. The first test checks
 * how the picture is fitted and that deleting the newest photo removes it both in the viewer and
 * on the server. The second test loads one full page of 40, fails the request for the next page
 * while offline, and retries it back on wifi. Both tests share one server for the class, so each
 * uses its own account to keep the photo lists apart.
 */
package com.um.ushow.main.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.PhotoListActivity;
import com.ys.youshow.R;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShellEndpoints;
import stubs.server.StubServer;

/** A picture of the album opens in the zooming viewer, which deletes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	/**
	 * A single server serves both tests, so state left by one test is still there for the next.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void viewerShowsAndDeletesPicture() throws Exception {
		// A different user name is used in each test because the server's registered users persist
		// across the class.
		server.state.register("viewer_user", UMSec.encrypt("secret1", null), "viewer_user", 0);
		UserInfo me = SignedIn.as(server, "viewer_user", "secret1", false);
		// first is the older of the two photos. Because the newest is shown first and then
		// deleted, first is the one expected to remain.
		long first = ShellEndpoints.addPhoto(server, me.getUid());
		ShellEndpoints.addPhoto(server, me.getUid());
		PhotoListActivity album = (PhotoListActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), PhotoListActivity.class).putExtra("user", me));
		GridView grid = (GridView) album.findViewById(R.id.album);
		assertTrue(AppDriver.waitFor(() -> grid.getAdapter().getCount() == 2));
		AppDriver.tapRow(grid, 0);
		ImagePagerActivity viewer = (ImagePagerActivity) AppDriver.next();
		assertEquals(2, viewer.photoNodes.size());
		// the picture is loaded and fitted to the whole page
		ImageView image = (ImageView) viewer.findViewById(R.id.image);
		assertTrue(AppDriver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable));
		// Equal widths with a MATRIX scale type mean the picture fills the page horizontally
		// through the view's matrix, not through a fixed scale type.
		assertEquals(viewer.findViewById(R.id.pager).getWidth(), image.getWidth());
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());

		// the newest picture is shown first; deleting it (the dialog's OK) leaves the older one, here and on the server
		AppDriver.tap(viewer.getWindow().getDecorView(), R.id.right_btn);
		// The result is not asserted, but the next line calls dialog() and needs the dialog to
		// exist by then.
		AppDriver.waitFor(() -> AppDriver.dialog() != null);
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.left_btn);
		assertTrue(AppDriver.waitFor(() -> viewer.photoNodes.size() == 1));
		assertEquals(first, ((PhotoNode) viewer.photoNodes.get(0)).id);
		// The server must now list only first for this user, which confirms the delete reached it
		// and not just the local list.
		assertEquals(Collections.singletonList(first), ShellEndpoints.photos(server, me.getUid()));
	}

	@Test
	public void pageThatFailedOfflineLoadsOnceBackOnline() throws Exception {
		server.state.register("pager_user", UMSec.encrypt("secret1", null), "pager_user", 0);
		UserInfo me = SignedIn.as(server, "pager_user", "secret1", false);
		// Forty-one photos is one more than the 40 shown at first, so exactly one photo is left
		// for the second page.
		for (int i = 0; i < 41; i++) {
			ShellEndpoints.addPhoto(server, me.getUid());
		}
		PhotoListActivity album = (PhotoListActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), PhotoListActivity.class).putExtra("user", me));
		GridView grid = (GridView) album.findViewById(R.id.album);
		assertTrue(AppDriver.waitFor(() -> grid.getAdapter().getCount() == 40));
		AppDriver.tapRow(grid, 0);
		ImagePagerActivity viewer = (ImagePagerActivity) AppDriver.next();
		assertEquals(40, viewer.photoNodes.size());
		// the 40th photo asks for page 2, which fails offline; back online, reaching it again loads page 2
		AppDriver.offline();
		// Index 39 is the last loaded photo. Reaching it triggers the request for page 2, and
		// after that request fails offline, currentPage is expected to read 1.
		viewer.pager.setCurrentItem(39);
		assertTrue(AppDriver.waitFor(() -> viewer.currentPage == 1));
		AppDriver.onWifi();
		// Stepping back to 38 and then forward to 39 reaches the last photo again, which repeats
		// the request. Success adds the single remaining photo, for 40 + 1 = 41.
		viewer.pager.setCurrentItem(38);
		viewer.pager.setCurrentItem(39);
		assertTrue(AppDriver.waitFor(() -> viewer.photoNodes.size() == 41));
	}
}
