package com.um.ushow.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomState;
import com.um.ushow.data.UserInfo;
import com.um.ushow.database.ChatDao;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ChatClient;
import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** The chat list, the chats of users not followed, and the notification of a message while away. */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobsTest {
	private static StubServer server;

	/**
	 * Started once for the whole class; each test signs in under its own user name, so one test's
	 * chats do not show up in another's.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A chat message from the server's user name to the app's user. */
	private static void message(UserInfo me, String from, String text) throws Exception {
		try (ChatClient peer = new ChatClient(server, server.state.userNamed(from).uid, from)) {
			JsonObject body = new JsonObject();
			body.addProperty("msgtype", 1);
			body.addProperty("locmsgid", 1);
			// The text is put into the JSON unescaped, so it must hold no quote or backslash.
			body.add("msg", JsonParser.parseString("[{\"objtype\":1,\"data\":{\"txttype\":1,\"txt\":\"" + text + "\"}}]"));
			// Sent as command 768 to the app user's uid; the peer expects 769 before it is closed.
			peer.send(768, me.getUid(), body);
			peer.expect(769);
		}
	}

	private static void follow(UserInfo me, String name) {
		// Written straight into the stub's data as a "follower:followed" uid pair, with no request
		// from the app.
		SocialEndpoints.data(server).follows.add(me.getUid() + ":" + server.state.userNamed(name).uid);
	}

	/** A followed sender gets its own row with its unread count; one not followed goes into the summary row. */
	@Test
	public void chatListShowsChatsAndSummary() throws Exception {
		UserInfo me = SignedIn.online(server, "fan_list");
		follow(me, "anchor2");
		message(me, "anchor2", "在吗");
		message(me, "anchor2", "来看直播");
		message(me, "anchor3", "你好");
		// Waiting for all three messages keeps the list from opening before every row is there.
		assertTrue(AppDriver.waitFor(() -> ChatMessageManager.getUnreadCounts().totalUnread == 3));
		ChatListActivity list = (ChatListActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), ChatListActivity.class));
		ListView view = (ListView) list.findViewById(R.id.lv_chatlist);
		// The adapter is set only once the list has loaded, so it is awaited before unwrapping.
		assertTrue(AppDriver.waitFor(() -> view.getAdapter() != null));
		// The list wraps its adapter in a HeaderViewListAdapter; the wrapped one holds the
		// controller with the rows.
		ChatListController controller = ((ChatListAdapter) ((HeaderViewListAdapter) view.getAdapter())
				.getWrappedAdapter()).controller;
		// One row for the followed sender and one summary row for the sender not followed.
		assertEquals(2, controller.chatList.size());
		for (Object row : controller.chatList) {
			RoomState chat = (RoomState) row;
			// Mode 1 is the followed sender's row: getTimeStamp carries its uid, getLevel its two
			// unread messages, and the detail's cover the latest text.
			if (chat.getMode() == 1) {
				assertEquals(server.state.userNamed("anchor2").uid, chat.getTimeStamp());
				assertEquals(2, chat.getLevel());
				assertEquals("来看直播", chat.getDetail().getCover());
			} else {
				// Any other row must be the summary, mode 3.
				assertEquals(3, chat.getMode());
			}
		}
		assertEquals("米粒", controller.summary.message);
		assertEquals(1, controller.summary.count);
	}

	/** Following a sender from the unattended list asks the server and takes the chat off the list; delete all clears the rest. */
	@Test
	public void unattendedChatIsFollowed() throws Exception {
		UserInfo me = SignedIn.online(server, "fan_unatt");
		message(me, "anchor4", "关注我");
		message(me, "anchor5", "你好");
		ChatUnAttListActivity list = (ChatUnAttListActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), ChatUnAttListActivity.class));
		assertTrue(AppDriver.waitFor(() -> list.adapter != null && list.adapter.getCount() == 2));
		View row = null;
		// Rows are walked until one holds a follow button; the button's tag is that row's index in
		// unAttList.
		for (int i = 0; row == null; i++) {
			row = AppDriver.row(list.listView, i).findViewById(R.id.att_btn);
		}
		long followed = ((RoomState) list.unAttList.get((Integer) row.getTag())).getTimeStamp();
		AppDriver.tap(row);
		// the row leaves the list at once; the list view counts it again once the reload tells it
		assertTrue(AppDriver.waitFor(() -> list.unAttList.size() == 1
				&& list.listView.getCount() == list.listView.getAdapter().getCount()));
		assertTrue(SocialEndpoints.data(server).follows(me.getUid(), followed));
		AppDriver.png(list.getWindow().getDecorView(), new java.io.File("target/screens/chat-unatt-list.png"));
		AppDriver.tap(list.getWindow().getDecorView(), R.id.del_all_btn);
		// Delete all asks for confirmation; left_btn confirms it, after which the screen finishes
		// and no chats are stored.
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.left_btn);
		assertTrue(AppDriver.waitFor(list::isFinishing));
		assertTrue(ChatDao.getInstance(UShowApp.getInstance()).getChatsSorted(false).isEmpty());
	}

	/** With no chat open, a followed sender's message is notified; one not followed is not. */
	@Test
	public void messageWhileAwayIsNotified() throws Exception {
		UserInfo me = SignedIn.online(server, "fan_notify");
		NotificationManager notifications = (NotificationManager) UShowApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A sender not followed only raises the unread count; nothing is posted under id 666.
		message(me, "anchor5", "路过");
		assertTrue(AppDriver.waitFor(() -> ChatMessageManager.getUnreadCounts().totalUnread == 1));
		assertNull(shadowOf(notifications).getNotification(666));
		follow(me, "anchor6");
		message(me, "anchor6", "开播啦");
		assertTrue(AppDriver.waitFor(() -> shadowOf(notifications).getNotification(666) != null));
		assertNotNull(shadowOf(notifications).getNotification(666));
	}
}
