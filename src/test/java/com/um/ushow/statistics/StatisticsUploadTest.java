/*
 * Logs two usage events and sends them with UBStatisticsService under Robolectric. The first run
 * goes to an unreachable host, and the test checks the events are still pending. The second run
 * goes to the stub server, and the test checks that the server received them and that nothing is
 * left pending. The stats host is a static AppConfig field, so the test changes it and then sets
 * it back.
 */
package com.um.ushow.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.um.ushow.AppConfig;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;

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
		AppDriver.onWifi();
		// The pending count is taken as a baseline, since reports may already be stored; every
		// later count is measured against it.
		int before = StatisticsReporter.loadPendingReports().size();
		StatisticsReporter.logEvent71(5);
		StatisticsReporter.onBuyBadgeClick();
		assertEquals(before + 2, StatisticsReporter.loadPendingReports().size());
		String host = AppConfig.statsHost;
		// Port 1 on loopback is not expected to have anything listening, so the first upload
		// fails.
		AppConfig.statsHost = "127.0.0.1:1";
		Robolectric.buildService(UBStatisticsService.class).create().startCommand(0, 1);
		assertTrue(AppDriver.waitFor(() -> StatisticsReporter.loadPendingReports().size() == before + 2));

		AppConfig.statsHost = host;
		Robolectric.buildService(UBStatisticsService.class).create().startCommand(0, 2);
		SocialEndpoints.Data data = SocialEndpoints.data(server);
		// The server gets the baseline's reports too, and afterwards the pending store is empty,
		// not just back to the baseline.
		assertTrue(AppDriver.waitFor(() -> data.statistics.size() == before + 2));
		// The record for logEvent71(5) carries 71 in its first field and the argument 5 in its
		// fourth.
		assertTrue(data.statistics.stream().anyMatch(record -> record[0] == 71 && record[3] == 5));
		assertEquals(0, StatisticsReporter.loadPendingReports().size());
	}
}
