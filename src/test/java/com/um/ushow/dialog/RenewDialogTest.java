package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import com.um.ushow.data.CarInfo;
import com.um.ushow.AppDriver;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;
import stubs.server.StubServer;

/**
 * Buying, renewing and setting a car from its link (chat) or the profile's car menu: the first car
 * is the driver at once, a later one asks, and too few coins offer a top-up.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewDialogTest implements DialogResultListener {
	private static StubServer server;
	/**
	 * Collects every state callback. Its size counts the answers that reached the listener.
	 */
	private final List<Integer> states = new ArrayList<Integer>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void buysRenewsAndSetsTheDriver() throws Exception {
		State.User fan = DialogTests.login(server, "carfan", 1200);
		Activity profile = DialogTests.screen();

		// The first car costs 300: 1200 - 300 = 900. It becomes the driver with no prompt.
		buy(profile, 1);
		DialogTests.await(() -> states.size() == 1);
		assertEquals(900, fan.balance);

		// The second car costs 800: 900 - 800 = 100. A prompt asks whether it should be the
		// driver.
		buy(profile, 2);
		DialogTests.await(() -> states.size() == 2 && ShadowDialog.getLatestDialog() instanceof PromptDialog);
		assertEquals(100, fan.balance);
		// The negative button on the driver prompt brings a callback with state 2.
		AppDriver.tap(((PromptDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		DialogTests.await(() -> states.contains(2));

		// Renewing car 1 (300 coins) with 100 left: the server refuses, the dialog offers a top-up.
		buy(profile, 1);
		DialogTests.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog
				&& ((PromptDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString()
						.equals(profile.getString(R.string.enough_money)));
		assertEquals(100, fan.balance);
		// The refused renewal adds no state, so the count stays at the 3 reached before it.
		assertEquals(3, states.size());
	}

	/** Opens the car's dialog as CarDialogClickListener does and presses Buy once the car shows. */
	private void buy(Activity activity, int carId) {
		RenewDialog dialog = new RenewDialog(activity, carId, activity.getWindow().getDecorView(), 3, 0);
		dialog.setCallback(this);
		// buyButton stays null until the car's info has loaded.
		DialogTests.await(() -> dialog.buyButton != null);
		AppDriver.tap(dialog.buyButton);
	}

	@Override
	public void onCarChanged(CarInfo carInfo) {
	}

	@Override
	public void onStateChanged(int state) {
		states.add(state);
	}
}
