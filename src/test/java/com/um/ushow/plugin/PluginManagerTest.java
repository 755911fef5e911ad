/*
 * Checks the billing plugin flow against a StubServer. startCheck reports a result through the
 * listener, then startDownload fetches the plugin. Afterwards the file at getPluginPath must be
 * non-empty and getPluginVersion must read 1.0.0.0. The check's callback is awaited before
 * startDownload is called.
 */
package com.um.ushow.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.settings.AboutActivity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** A billing plugin is looked up on the updater and downloaded to the plugin path with its version. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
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
	public void pluginIsCheckedAndDownloaded() throws Exception {
		Activity activity = AppDriver.launch(new Intent(UShowApp.getInstance(), AboutActivity.class));
		// Integer.MIN_VALUE marks a callback not yet called. Index 0 holds the check's error code,
		// index 1 the download progress.
		final int[] result = {Integer.MIN_VALUE, Integer.MIN_VALUE};
		PluginManager manager = new PluginManager(activity, new PluginListener() {
			@Override
			public void onCheckResult(int errCode, int pluginType) {
				result[0] = errCode;
			}

			@Override
			public void onDownloadProgress(int progress, int pluginType) {
				result[1] = progress;
			}
		});
		manager.startCheck(PluginManager.SNATCH_PLAYER_TYPE_MM);
		assertTrue(AppDriver.waitFor(() -> result[0] != Integer.MIN_VALUE));
		// The check is expected to report code 1 against this server.
		assertEquals(1, result[0]);
		manager.startDownload();
		assertTrue(AppDriver.waitFor(() -> result[1] != Integer.MIN_VALUE));
		assertEquals(0, result[1]);
		assertTrue(new File(PluginManager.getPluginPath(PluginManager.SNATCH_PLAYER_TYPE_MM)).length() > 0);
		assertEquals("1.0.0.0", PluginManager.getPluginVersion(activity, PluginManager.SNATCH_PLAYER_TYPE_MM));
	}
}
