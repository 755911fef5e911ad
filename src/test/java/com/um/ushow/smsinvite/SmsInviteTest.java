package com.um.ushow.smsinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** SMS invites: sending needs a chosen contact; the reward of a friend who joined is taken from the status list. */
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

	@Test
	public void friendsAreInvitedAndRewarded() throws Exception {
		server.state.register("fan_sms", UMSec.encrypt("secret1", null), "邀请人", 0);
		long uid = SignedIn.as(server, "fan_sms", "secret1", false).getUid();
		Activity contacts = AppDriver.launch(new Intent(UShowApp.getInstance(), InviteListActivity.class));
		assertTrue(AppDriver.waitFor(() -> contacts.findViewById(R.id.list_view).isShown()));
		contacts.findViewById(R.id.sms_invite_btn).performClick();
		assertEquals(contacts.getString(R.string.select_contancts_tip), ShadowToast.getTextOfLatestToast());

		// the invites sent before (SendSMSActivity sends the texts itself, which Robolectric's SmsManager can't)
		List<JsonObject> invites = new ArrayList<JsonObject>();
		for (int n = 1; n <= 2; n++) {
			JsonObject invite = new JsonObject();
			invite.addProperty("id", n);
			invite.addProperty("phone", "1360000000" + n);
			invite.addProperty("invitecode", "U" + uid + "-" + n);
			invite.addProperty("status", 0);
			invites.add(invite);
		}
		SocialEndpoints.data(server).invites.put(uid, invites);
		invites.get(0).addProperty("status", 1);
		long balance = server.state.user(uid).balance;
		Activity status = AppDriver.launch(new Intent(UShowApp.getInstance(), InviteStatusListActivity.class));
		ListView list = (ListView) status.findViewById(R.id.list_view);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		list.getAdapter().getView(0, null, list).findViewById(R.id.task_btn).performClick();
		assertTrue(AppDriver.waitFor(() -> invites.get(0).get("status").getAsInt() == 3));
		assertEquals(balance + 100, server.state.user(uid).balance);
	}
}
