package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.AppDriver;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.DialogEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** Room parking from the treasure menu: a slot is taken with one of the user's cars. */
@RunWith(RobolectricTestRunner.class)
public class ParkingDialogTest {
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
	public void slotsTakeTheUsersCarAndNoCarAsksToBuyOne() throws Exception {
		State.User fan = DialogTests.login(server, "parkingfan", 500);
		ChatRoomActivity room = DialogTests.room();
		DialogTests.treasure(room, R.string.snatch_parking);
		ParkingDialog parking = (ParkingDialog) ShadowDialog.getLatestDialog();
		// Slots cannot be tapped until the seat info has loaded.
		DialogTests.await(() -> parking.roomSeatInfo != null);

		// Without a car the sheet closes and the buy-car prompt comes instead.
		AppDriver.tap(parking.seats[0].snatchButton);
		DialogTests.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
		ShadowDialog.getLatestDialog().dismiss();

		// Car 1 costs 300 coins, which leaves the fan with 500 - 300 = 200.
		DialogEndpoints.of(server).buy(fan, 1); // 300 coins
		DialogTests.treasure(room, R.string.snatch_parking);
		// The checks keep reading the parking dialog found first, so reopening the menu must bring
		// that same dialog back.
		DialogTests.await(() -> parking.ownerInfo != null && parking.ownerInfo.getBadges() != null
				&& parking.loadingView.getVisibility() == View.GONE);
		// A free slot costs nothing; taking it back from its holder costs one step (50).
		snatch(parking, 2);
		DialogTests.await(() -> parking.roomSeatInfo.getCars()[2].getUser().getUid() == fan.uid);
		// The slot was free, so only the car's price was taken: the balance stays 200.
		assertEquals(200, fan.balance);
		snatch(parking, 2);
		// Taking the slot back from its holder costs 50: 200 - 50 = 150, and the slot's price now
		// reads 50.
		DialogTests.await(() -> fan.balance == 150
				&& "50".equals(parking.seats[2].priceView.getText().toString()));
		assertEquals(1, parking.roomSeatInfo.getCars()[2].getDetail().carId);
	}

	private static void snatch(ParkingDialog parking, int slot) {
		AppDriver.tap(parking.seats[slot].snatchButton);
		// left_btn confirms the snatch in the prompt that follows the tap.
		DialogTests.tap(R.id.left_btn);
	}
}
