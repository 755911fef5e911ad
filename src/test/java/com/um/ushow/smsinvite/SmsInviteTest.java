/*
 * Runs the SMS invite flow under Robolectric against a shared StubServer. A fake phone book and a
 * ready SIM are installed, two contacts are chosen, and the sent texts are compared with the
 * invites the server stored. The send screen's result is handed back by hand, since Robolectric
 * does not deliver activity results. The test then claims the reward for one friend, after marking
 * that invite on the server, and checks the coin balance.
 */
package com.um.ushow.smsinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.ys.youshow.R;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** SMS invites: the chosen contacts get the invite texts from the phone, then the status list; a joined friend's reward is taken from it. */
@RunWith(RobolectricTestRunner.class)
public class SmsInviteTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The device: a ready SIM and a phone book of these names and numbers (name, number, name, number ...). */
	public static void phoneBook(String... namesAndNumbers) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
			// row always points at a number's index. Each moveToNext adds 2, so for four entries
			// row runs 1, then 3, then 5, which ends the loop. An odd count drops the last name,
			// because row then reaches the length.
			private int row = -1;

			@Override
			public boolean moveToNext() {
				return (row += 2) < namesAndNumbers.length;
			}

			@Override
			public String getString(int column) {
				// Column 0 reads the name just before row and column 1 reads the number at row.
				// The projection the app asked for is ignored, so only columns 0 and 1 have any
				// meaning.
				return namesAndNumbers[row - 1 + column];
			}

			@Override
			public void close() {
				row = -1; // the next query reads the phone book again
			}
		});
	}

	@Test
	public void friendsAreInvitedAndRewarded() throws Exception {
		server.state.register("fan_sms", UMSec.encrypt("secret1", null), "邀请人", 0);
		long uid = SignedIn.as(server, "fan_sms", "secret1", false).getUid();
		// The numbers carry spaces and dashes. The checks below expect them stored and texted as
		// digits only.
		phoneBook("小明", "136 0000 0001", "小红", "136-0000-0002");
		Activity contacts = AppDriver.launch(new Intent(UShowApp.getInstance(), InviteListActivity.class));
		ListView list = (ListView) contacts.findViewById(R.id.list_view);
		assertTrue(AppDriver.waitFor(() -> list.isShown()));
		// Inviting with no contact chosen only shows the select-contacts tip.
		AppDriver.tap(contacts.getWindow().getDecorView(), R.id.sms_invite_btn);
		assertEquals(contacts.getString(R.string.select_contancts_tip), ShadowToast.getTextOfLatestToast());

		AppDriver.tap(AppDriver.row(list, 0), R.id.contact_cb);
		AppDriver.tap(AppDriver.row(list, 1), R.id.contact_cb);
		AppDriver.tap(contacts.getWindow().getDecorView(), R.id.sms_invite_btn);
		Activity send = AppDriver.next();
		AppDriver.tap(send.getWindow().getDecorView(), R.id.send_btn);
		assertTrue(AppDriver.waitFor(send::isFinishing));
		List<JsonObject> invites = SocialEndpoints.data(server).invites.get(uid);
		assertEquals(2, invites.size());
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// The stored invite at index 1 and the last SMS both carry the first contact's number. The
		// SMS body ends with that invite's code.
		assertEquals("13600000001", invites.get(1).get("phone").getAsString());
		assertEquals("13600000001", sms.getDestinationAddress());
		assertTrue(String.join("", sms.getParts()).endsWith(invites.get(1).get("invitecode").getAsString()));

		// the phone hands the sent screen's result back to the contacts screen, which opens the status list
		shadowOf(contacts).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), null);
		ListView status = (ListView) AppDriver.next().findViewById(R.id.list_view);
		assertTrue(AppDriver.waitFor(() -> status.getAdapter() != null && status.getAdapter().getCount() == 2));

		// The server's stored invite is changed in place to status 1 before the list is loaded
		// again.
		invites.get(0).addProperty("status", 1);
		long balance = server.state.user(uid).balance;
		ListView later = (ListView) AppDriver.launch(new Intent(UShowApp.getInstance(), InviteStatusListActivity.class))
				.findViewById(R.id.list_view);
		assertTrue(AppDriver.waitFor(() -> later.getAdapter() != null && later.getAdapter().getCount() == 2));
		AppDriver.tap(AppDriver.row(later, 0), R.id.task_btn);
		assertTrue(AppDriver.waitFor(() -> invites.get(0).get("status").getAsInt() == 3));
		// The claim moves the invite to status 3 and adds 100 coins to the inviter's server
		// balance.
		assertEquals(balance + 100, server.state.user(uid).balance);
	}
}
