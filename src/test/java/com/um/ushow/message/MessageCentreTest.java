/*
 * Drives the message list screen against a StubServer. The test seeds messages through
 * ShellEndpoints, opens MessageListActivity and taps into one sender's conversation, then starts
 * MsgService by hand and checks the notification and the stored message mark. A second test checks
 * that leaving the list and coming back keeps the same number of rows. Both tests share one server
 * started once for the class, so the users they register and the messages they send stay on it.
 * The name order makes the poll test run first.
 */
package com.um.ushow.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShellEndpoints;
import stubs.server.StubServer;

/** The older message centre: the conversation list, one sender's messages, and the poll that notifies. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the poll case counts message ids from the first sent
public class MessageCentreTest {
	/**
	 * Shared by both tests: it is started before the first test and stopped after the last.
	 */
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
	 * True once every given text appears among the texts under the activity's decor view. The
	 * result is whatever AppDriver.waitFor returns for that condition, so callers assert on it.
	 */
	private static boolean shows(Activity activity, String... texts) {
		return AppDriver.waitFor(() -> AppDriver.texts(activity.getWindow().getDecorView())
				.containsAll(java.util.Arrays.asList(texts)));
	}

	@Test
	public void listOpensSenderAndPollNotifies() throws Exception {
		server.state.register("msg_user", UMSec.encrypt("secret1", null), "msg_user", 0);
		UserInfo me = SignedIn.as(server, "msg_user", "secret1", false);
		long fish = server.state.userNamed("anchor1").uid;
		long star = server.state.userNamed("anchor2").uid;
		ShellEndpoints.Data data = ShellEndpoints.data(server);
		// Three messages from two senders. Fish sends twice, so its conversation holds "你好" and
		// "来玩", which the chat screen checks below.
		data.send(fish, me.getUid(), "你好", false);
		data.send(star, me.getUid(), "在吗", false);
		data.send(fish, me.getUid(), "来玩", false);

		FragmentActivity list = (FragmentActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), MessageListActivity.class));
		assertTrue(shows(list, "来玩", "在吗"));
		MessageListFragment fragment = (MessageListFragment) list.getSupportFragmentManager().findFragmentByTag("message_list");
		// Row 1 is expected to be fish's conversation, since the chat opened from it must show
		// both of fish's messages.
		AppDriver.tapRow((ListView) fragment.getView().findViewById(R.id.lv_message_list), 1);
		// Robolectric records the started intent instead of starting it, so AppDriver.launch
		// builds the chat activity from that intent.
		Activity chat = AppDriver.launch(shadowOf(list).getNextStartedActivity());
		assertTrue(chat instanceof MessageActivity);
		assertTrue(shows(chat, "你好", "来玩"));

		data.send(star, me.getUid(), "新消息", false);
		MsgService service = Robolectric.buildService(MsgService.class).create().get();
		// With the mark at 3, the three earlier messages count as seen and the fourth message sent
		// is the new one. The poll is expected to move the mark to 4, as the last assertion
		// checks.
		service.getSharedPreferences("setting", 0).edit().putLong("newmsgid", 3).commit();
		// Calls onStartCommand directly to run one poll, instead of starting the service through
		// the app.
		service.onStartCommand(new Intent(), 0, 1);
		NotificationManager notifications = (NotificationManager) UShowApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppDriver.waitFor(() -> shadowOf(notifications).getNotification(110) != null));
		assertNotNull(shadowOf(notifications).getNotification(110));
		assertEquals(4, service.getSharedPreferences("setting", 0).getLong("newmsgid", 0));
	}

	@Test
	public void listShowsItsMessagesAgainWhenReturnedTo() throws Exception {
		server.state.register("msg_back", UMSec.encrypt("secret1", null), "msg_back", 0);
		UserInfo me = SignedIn.as(server, "msg_back", "secret1", false);
		ShellEndpoints.Data data = ShellEndpoints.data(server);
		data.send(server.state.userNamed("anchor1").uid, me.getUid(), "回来了", false);

		// Sets a Wi-Fi connection before the activity is built and set up.
		AppDriver.onWifi();
		org.robolectric.android.controller.ActivityController<MessageListActivity> controller = Robolectric.buildActivity(
				MessageListActivity.class, new Intent(UShowApp.getInstance(), MessageListActivity.class)).setup();
		MessageListActivity list = controller.get();
		MessageListFragment fragment = (MessageListFragment) list.getSupportFragmentManager().findFragmentByTag("message_list");
		ListView rows = (ListView) fragment.getView().findViewById(R.id.lv_message_list);
		assertTrue(shows(list, "回来了"));
		// This is the row count after the first load, compared again after the lifecycle round
		// trip below. A reload that lost or repeated rows would change it.
		int shown = rows.getAdapter().getCount();

		// the user leaves the list and comes back to it
		controller.pause().stop().restart().resume();
		assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() == shown));
	}
}
