/*
 * Tests the pay queue, the pay report cache and the gift sender against a StubServer shared by the
 * class, each test with a newly registered, signed-in user. order() makes real orders through the
 * app's request manager so that the server knows them. The tests then have PayEndpoints confirm or
 * fail orders and check the queue, the coins and the toasts. The gift tests set GiftSender's
 * static state directly and feed it replies.
 */
package com.um.ushow.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Context;
import android.content.SharedPreferences;

import com.um.network.params.UMCommonNetworkParams;
import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.EnjoyRecord;
import com.um.ushow.data.OnceRecord;
import com.um.ushow.data.PayReportCache;
import com.um.ushow.data.PayRecord;
import com.um.ushow.httppacket.HttpResponse2;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PayEndpoints;
import stubs.server.StubServer;

/** The order results, the pay records and the gift records against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderQueueTest {
	private static StubServer server;
	/**
	 * Numbers the users (buyer1, buyer2, ...) so each test starts with a new account.
	 */
	private static int users;
	private long uid;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void signIn() throws Exception {
		// Put back on wifi first, since signing in goes over the network.
		AppDriver.onWifi();
		String name = "buyer" + (++users);
		server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		uid = SignedIn.as(server, name, "secret1", false).getUid();
	}

	/** An order of 10 yuan made through the app's order request, as the card screen makes it. */
	private String order(int chargeType) {
		// A one-slot array lets the anonymous callback hand the order id back to the polling wait
		// below.
		final String[] id = new String[1];
		UShowApp.getInstance().getRequestManager().requestAlipay(new PacketCallback() {
			@Override
			public void onResponse(HttpResponse2 response, int requestCode) {
				id[0] = response.getOrderData().orderId;
			}

			@Override
			public void onStatus(int status, String message, int requestCode) {
			}
		}, uid, chargeType, 1, 10, 2001, 0);
		assertTrue(AppDriver.waitFor(() -> id[0] != null));
		return id[0];
	}

	@Test
	public void coinsComeOnlyWithTheServersPaidResult() throws Exception {
		PayOrderQueue queue = UShowApp.getInstance().getGiftState().payManager;
		String waiting = order(4);
		String paid = order(3);
		queue.addOrder(new TextValuePair(waiting, 0));
		queue.addOrder(new TextValuePair(paid, 3));
		queue.queryNextOrder();
		queue.queryNextOrder();
		// The server has confirmed neither order, so after the looper runs, both stay queued and
		// the balance stays 0.
		settle();
		assertNotNull(queue.findOrder(waiting));
		assertNotNull(queue.findOrder(paid));
		assertEquals(0, UShowApp.getInstance().getUserInfo().getBalance());

		// confirm returns true the first time and false when repeated for the same order.
		assertTrue(PayEndpoints.current.confirm(paid, 0));
		assertFalse(PayEndpoints.current.confirm(paid, 0));
		queue.queryNextOrder();
		queue.queryNextOrder();
		// The confirmed order leaves the queue, and 1100 coins show on the server, in the app's
		// user info and in the toast.
		assertTrue(AppDriver.waitFor(() -> queue.findOrder(paid) == null));
		assertEquals(1100, server.state.user(uid).balance);
		assertEquals(1100, UShowApp.getInstance().getUserInfo().getBalance());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1100"));
		assertNotNull(queue.findOrder(waiting));

		// A failed order leaves the queue with no coins, and the toast names its id.
		PayEndpoints.current.fail(waiting);
		queue.queryNextOrder();
		assertTrue(AppDriver.waitFor(() -> queue.findOrder(waiting) == null));
		assertEquals(1100, server.state.user(uid).balance);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(waiting));
	}

	@Test
	public void payRecordsTheServerTakesLeaveTheCacheAndOthersStay() throws Exception {
		String known = order(3);
		ChargeReporter reporter = ChargeReporter.getInstance(UShowApp.getInstance());
		// Cleared so that the size checks count only this test's records.
		PayReportCache.reports.clear();
		// "999999" is an order the server does not have, so its record stays in the cache after
		// the sync.
		reporter.addRecord("999999", "", "", 3, 1000);
		assertTrue(AppDriver.waitFor(() -> !reporter.syncing));
		reporter.addRecord(known, "trade", "9000", 3, 1000);
		// The known order's record is taken by the server and leaves the cache, leaving only
		// 999999.
		assertTrue(AppDriver.waitFor(() -> !reporter.syncing && PayEndpoints.current.orders.get(known).reported));
		assertEquals(1, PayReportCache.reports.size());
		assertEquals("999999", ((PayRecord) PayReportCache.reports.get(0)).orderId);
		// Reloading from storage gives the same single record, so the saved copy matches memory.
		PayReportCache.loadReports(RuntimeEnvironment.getApplication());
		assertEquals(1, PayReportCache.reports.size());
	}

	@Test
	public void giftSendReplyClearsTheRecordsOnlyForASingleSend() {
		GiftSender sender = GiftSender.getInstance(UShowApp.getInstance());
		// GiftSender.gifts is static, so a fresh list keeps other tests' records out.
		GiftSender.gifts.records = new ArrayList();
		GiftSender.gifts.records.add(new EnjoyRecord());
		GiftSender.gifts.count = 2;
		GiftSender.sending = true;
		// With a count of 2, the reply clears the sending flag but keeps the record.
		sender.onResponse(new HttpResponse2(), 602);
		assertFalse(GiftSender.sending);
		assertEquals(1, GiftSender.gifts.records.size());
		GiftSender.gifts.count = 1;
		// With a count of 1, the same reply clears the records and shows the success toast.
		sender.onResponse(new HttpResponse2(), 602);
		assertEquals(0, GiftSender.gifts.records.size());
		assertEquals(UShowApp.getInstance().getString(com.ys.youshow.R.string.send_gift_success),
				ShadowToast.getTextOfLatestToast());
	}

	/** Two gift records with a single send each keep both sends in the saved store. */
	@Test
	public void giftRecordsSaveTheSendsOfEachRecord() {
		GiftSender.gifts.records = new ArrayList();
		for (int i = 0; i < 2; i++) {
			OnceRecord once = new OnceRecord();
			once.price = 100 + i;
			EnjoyRecord record = new EnjoyRecord();
			record.onceRecords = new ArrayList(Arrays.asList(once));
			GiftSender.gifts.records.add(record);
		}
		assertTrue(GiftSender.gifts.saveRecords(UShowApp.getInstance()));
		SharedPreferences store = UShowApp.getInstance().getSharedPreferences(
				"vpenjoy" + UMCommonNetworkParams.getImei(), Context.MODE_PRIVATE);
		assertTrue(store.getAll().values().containsAll(Arrays.asList(100, 101)));
	}

	/** Runs the main looper for about a second, for answers that change nothing to wait for. */
	private static void settle() throws InterruptedException {
		// 100 rounds of 50 ms advance the looper 5 s of its clock, with about 1 s of real sleep
		// for background threads.
		for (int i = 0; i < 100; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}
}
