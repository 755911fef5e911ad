package com.um.ushow.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.um.ushow.AppConfig;
import com.um.ushow.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** Usage events are kept in SQLite and sent by UBStatisticsService; a failed upload keeps them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {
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
	public void eventsAreUploaded() throws Exception {
		StatisticsReporter.logEvent71(5);
		StatisticsReporter.onBuyBadgeClick();
		assertEquals(2, StatisticsReporter.loadPendingReports().size());
		String host = AppConfig.statsHost;
		AppConfig.statsHost = "127.0.0.1:1";
		Robolectric.buildService(UBStatisticsService.class).create().startCommand(0, 1);
		assertTrue(AppDriver.waitFor(() -> StatisticsReporter.loadPendingReports().size() == 2));

		AppConfig.statsHost = host;
		Robolectric.buildService(UBStatisticsService.class).create().startCommand(0, 2);
		SocialEndpoints.Data data = SocialEndpoints.data(server);
		assertTrue(AppDriver.waitFor(() -> data.statistics.size() == 2));
		assertEquals(71, data.statistics.get(0)[0]);
		assertEquals(5, data.statistics.get(0)[3]);
		assertEquals(0, StatisticsReporter.loadPendingReports().size());
	}
}
