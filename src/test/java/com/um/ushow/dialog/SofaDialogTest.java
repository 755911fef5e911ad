package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;

import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.AppDriver;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.State;
import stubs.server.StubServer;

/** Sofa bidding from the room's treasure menu: the server takes the coins of each bid it accepts. */
@RunWith(RobolectricTestRunner.class)
public class SofaDialogTest {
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
	public void bidsTakeSeatsAndShortCoinsAreRefused() throws Exception {
		State.User fan = DialogTests.login(server, "sofafan", 350);
		ChatRoomActivity room = DialogTests.room();
		DialogTests.treasure(room, R.string.snatch_sofa);
		SofaDialog sofas = (SofaDialog) ShadowDialog.getLatestDialog();
		DialogTests.await(() -> sofas.roomSeatInfo != null);

		// An unraised bid on seat 0 costs 100: 350 - 100 = 250.
		bid(sofas, 0, 0);
		DialogTests.await(() -> fan.balance == 250);
		// Seat 1, raised once, costs 200: 250 - 200 = 50.
		bid(sofas, 1, 1);
		DialogTests.await(() -> fan.balance == 50);
		// the server takes the coins before its answer reaches the dialog
		DialogTests.await(() -> "200".equals(sofas.seats[1].priceView.getText().toString()));

		// Outbidding seat 1 (100) costs 200: more than the 50 coins left.
		bid(sofas, 0, 0);
		// The refused bid takes no coins, and the toast is the only sign of the refusal.
		DialogTests.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(50, fan.balance);
		// A refused bid leaves seat 0's price unchanged.
		assertEquals("100", sofas.seats[0].priceView.getText().toString());
	}

	/** Taps seat's snatch button, raises the bid raises times, then bids. */
	private static void bid(SofaDialog sofas, int seat, int raises) {
		AppDriver.tap(sofas.seats[seat].snatchButton);
		for (int i = 0; i < raises; i++) {
			DialogTests.tap(R.id.raiseprice_btn);
		}
		DialogTests.tap(R.id.left_btn);
	}
}
