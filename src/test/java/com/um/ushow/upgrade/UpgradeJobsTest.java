/*
 * Runs the settings screen's update check under Robolectric against a shared StubServer, which
 * reports the version set in its data. An up-to-date answer has to show the no-update dialog. A
 * newer version has to offer an update, and accepting it starts UMDownService. The test then runs
 * that service by hand and compares the downloaded package byte for byte with the file the server
 * serves.
 */
package com.um.ushow.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.um.ushow.AppConfig;
import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.settings.MoreActivity;
import com.ys.youshow.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** The update check of the settings screen and the download of the new package. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Polls until a dialog is showing whose texts, as collected by AppDriver.texts, contain text.
	 */
	private static boolean dialogSays(String text) {
		return AppDriver.waitFor(() -> AppDriver.dialog() != null
				&& AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(text));
	}

	/** The same version is told so; a newer one is offered and its package downloaded by UMDownService. */
	@Test
	public void newVersionIsDownloaded() throws Exception {
		SocialEndpoints.Data data = SocialEndpoints.data(server);
		Activity more = AppDriver.launch(new Intent(UShowApp.getInstance(), MoreActivity.class));
		data.updateVersion = "1.0.0";
		UpdateCheckTask.start(more, true, null);
		assertTrue(dialogSays(more.getString(R.string.ver_update_noupdate)));
		// The first dialog is dismissed so the next check finds the new dialog and not the old
		// one.
		AppDriver.dialog().dismiss();

		data.updateVersion = "9.9.9";
		UpdateCheckTask.start(more, true, null);
		assertTrue(dialogSays("新版本 9.9.9"));
		// left_btn is the dialog's accept, which asks for the download.
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.left_btn));
		// A one-element array lets the polling lambda store the found intent, since a lambda can
		// only capture effectively final locals.
		Intent[] download = new Intent[1];
		// getNextStartedService takes intents off the queue, so services started before the
		// downloader are skipped until its intent comes up.
		assertTrue(AppDriver.waitFor(() -> (download[0] = shadowOf(UShowApp.getInstance()).getNextStartedService()) != null
				&& download[0].getComponent().getClassName().equals(UMDownService.class.getName())));
		// Robolectric does not run started services itself, so the service is built from the
		// captured intent and its start command is run by hand.
		Robolectric.buildService(UMDownService.class, download[0]).create().startCommand(0, 1);
		File apk = new File(AppConfig.APK_PATH);
		// The test waits for the full length before comparing the bytes, because the download is
		// still writing while the loop polls.
		assertTrue(AppDriver.waitFor(() -> apk.length() == data.files.get("ushow.apk").length));
		assertArrayEquals(data.files.get("ushow.apk"), Files.readAllBytes(apk.toPath()));
	}
}
