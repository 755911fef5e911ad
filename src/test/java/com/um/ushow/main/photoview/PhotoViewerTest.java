package com.um.ushow.main.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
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
		server.state.register("viewer_user", UMSec.encrypt("secret1", null), "viewer_user", 0);
		UserInfo me = SignedIn.as(server, "viewer_user", "secret1", false);
		long first = ShellEndpoints.addPhoto(server, me.getUid());
		ShellEndpoints.addPhoto(server, me.getUid());
		PhotoListActivity album = (PhotoListActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), PhotoListActivity.class).putExtra("user", me));
		GridView grid = (GridView) album.findViewById(R.id.album);
		assertTrue(AppDriver.waitFor(() -> grid.getAdapter().getCount() == 2));
		album.onItemClick(null, null, 0, 0);
		ImagePagerActivity viewer = (ImagePagerActivity) AppDriver.launch(shadowOf(album).getNextStartedActivity());
		assertEquals(2, viewer.photoNodes.size());
		assertTrue(AppDriver.waitFor(() -> viewer.findViewById(R.id.image) != null));
		assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) viewer.findViewById(R.id.image)).getScaleType());

		// the newest picture is shown first; deleting it leaves the older one, here and on the server
		viewer.findViewById(R.id.right_btn).performClick();
		new DeleteDialogListener(viewer).onClick(null, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(AppDriver.waitFor(() -> viewer.photoNodes.size() == 1));
		assertEquals(first, ((PhotoNode) viewer.photoNodes.get(0)).id);
		assertEquals(Collections.singletonList(first), ShellEndpoints.photos(server, me.getUid()));
	}
}
