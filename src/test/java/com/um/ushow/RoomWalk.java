/*
 * Drives the app from the hall through one room with a live anchor, using a second socket client
 * (`ChatClient`) logged in as anchor2 to see what the server relays. The user chats, follows
 * anchor2 from the member list, sends two gifts, opens Broadcast, then answers anchor2's private
 * line through the notification. Finally the walk returns to the hall for the rankings. The
 * helpers share one pattern: tap a view, take the newest popup or activity, then wait on a server
 * packet or state change. `packet` and `gift` read the host's incoming queue in order, so each
 * read consumes the packets it skips.
 */
package com.um.ushow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.um.ushow.room.ChatRoomActivity;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubs.server.ChatClient;
import stubs.server.StubServer;

/** Part of the start command (AppStart): from the hall, the user's taps to the jobs it shows. */
final class RoomWalk {
	private RoomWalk() {
	}

	/**
	 * Every step depends on the one before it: the host must be in the room before the user
	 * enters, and the chat bar, member list and gift window each open from the same room screen.
	 */
	static void walk(Activity hall) throws Exception {
		StubServer server = AppStart.server;
		long anchor = server.state.userNamed("anchor2").uid;
		String his = server.state.userNamed("anchor2").nickname;
		System.out.println("(anchor2 is in the room as its anchor; the user taps his room " + his + " in the hall)");
		// Try-with-resources closes anchor2's client when the room part ends, before the rankings
		// tap back in the hall.
		try (ChatClient host = new ChatClient(server, anchor, "anchor2")) {
			// Command 262 carries a roomid equal to anchor2's own uid. The walk then blocks on
			// reply 263, so anchor2 has joined before the user taps the room.
			host.send(262, anchor, JsonParser.parseString("{\"roomid\":" + anchor + "}").getAsJsonObject());
			host.expect(263);
			AppStart.tapRoom(hall, his);
			ChatRoomActivity room = (ChatRoomActivity) AppStart.show(AppDriver.next());
			View screen = room.getWindow().getDecorView();

			System.out.println("(the user opens the chat bar and sends a public line)");
			AppDriver.tap(screen, R.id.room_tab_chat);
			View bar = popup("ChatBar");
			((EditText) bar.findViewById(R.id.id_msg_edittext)).setText("大家好");
			AppDriver.tap(bar, R.id.id_sendmsg_bnt);
			// Polls the host for command 14 and prints its msg field, which shows the typed line
			// reached the other client.
			System.out.println("server relays to the anchor: " + packet(host, 14).body.get("msg"));
			AppDriver.tap(bar, R.id.id_chatbar_closebnt);

			System.out.println("(the user opens the members from the More menu and taps the anchor's row)");
			AppDriver.tap(screen, R.id.room_tab_treasure);
			AppDriver.tap(cell(popup("More"), room.getString(R.string.treasure_members)));
			View memberList = popup(null);
			ListView members = (ListView) memberList.findViewById(R.id.members);
			// Waits until the list holds at least three rows, so the scan below finds a loaded
			// list rather than an empty or partly filled one.
			AppDriver.waitFor(() -> members.getCount() > 2);
			View row = null;
			for (int i = 0; i < members.getCount() && row == null; i++) {
				View candidate = AppDriver.row(members, i);
				TextView name = (TextView) candidate.findViewById(R.id.name);
				// The loop stops at the first row whose name contains anchor2's nickname. A
				// non-matching row sets `row` back to null, so the search continues.
				row = name != null && name.getText().toString().contains(his) ? candidate : null;
			}
			AppDriver.tap(row);
			GridView actions = (GridView) row.findViewById(R.id.actions);
			AppStart.settle();
			System.out.println("member menu: " + AppDriver.texts(actions));
			draw(memberList, "Members");
			// Taps the second action cell, then polls the server's follow data instead of the UI,
			// so the follow is confirmed only once the request has landed.
			AppDriver.tapRow(actions, 1);
			long me = server.state.userNamed("anchor1").uid;
			AppDriver.waitFor(() -> stubs.server.SocialEndpoints.data(server).follows(me, anchor));
			System.out.println("(the user taps Add attention) server: anchor1 follows anchor2 = "
					+ stubs.server.SocialEndpoints.data(server).follows(me, anchor));
			AppDriver.tap(memberList, R.id.close_btn);

			System.out.println("(the server credits anchor1 100 coins, as a top-up does; the user opens the gift window"
					+ " and sends the 5 roses of the bag, then 10 roses in coins)");
			// Writes the balance straight into the server's state, so the coin gift below has
			// funds without any payment flow.
			server.state.user(me).balance = 100;
			AppDriver.tap(screen, R.id.room_tab_gift);
			View gifts = popup(null);
			AppDriver.waitFor(() -> ((ViewGroup) gifts.findViewById(R.id.id_gift_layout)).getChildCount() > 0);
			// First call: the third gift tab with the picker's item_2. The second call uses the
			// first tab with item_3. `gift(host)` skips any other command-14 traffic until it
			// reaches the gift message.
			give(room, gifts, 2, R.id.item_2);
			System.out.println("server tells the room: " + gift(host).body.get("msg"));
			draw(gifts, "Gifts");
			give(room, gifts, 0, R.id.item_3);
			View effect = room.findViewById(R.id.layout_effect);
			// Waits for the room's effect layout to become visible after the second gift, before
			// reading the remaining balance.
			AppDriver.waitFor(() -> effect.isShown());
			System.out.println("server tells the room: " + gift(host).body.get("msg") + "; coins left " + server.state.user(me).balance
					+ "; the room shows the effect: " + effect.isShown());
			AppStart.show(room);

			System.out.println("(the user taps Broadcast)");
			AppDriver.tap(screen, R.id.id_speaker);
			Activity broadcast = AppStart.show(AppDriver.next());
			AppDriver.tap(broadcast.getWindow().getDecorView(), R.id.back);

			System.out.println("(anchor2 writes to the user; the user taps the notice, then anchor2's chat)");
			com.google.gson.JsonObject line = JsonParser.parseString("{\"msgtype\":1,\"locmsgid\":1,\"msg\":[{\"objtype\":1,"
					+ "\"data\":{\"txttype\":1,\"txt\":\"来聊天\"}}]}").getAsJsonObject();
			host.send(768, me, line);
			android.app.NotificationManager notices = (android.app.NotificationManager) room.getSystemService(Activity.NOTIFICATION_SERVICE);
			// Waits until a notification with id 666 is posted. The walk then launches the saved
			// intent inside its content PendingIntent, as a tap on the notice would.
			AppDriver.waitFor(() -> shadowOf(notices).getNotification(666) != null);
			Activity list = AppStart.show(AppDriver.launch(shadowOf(shadowOf(notices).getNotification(666).contentIntent).getSavedIntent()));
			AppDriver.tapRow((ListView) list.findViewById(R.id.lv_chatlist), 1);
			Activity chat = AppDriver.next();
			((EditText) chat.findViewById(R.id.input_edit)).setText("你好");
			AppDriver.tap(chat.getWindow().getDecorView(), R.id.send_btn);
			// Command 770 on the host carries the private reply. Its msg field is printed to show
			// the line reached anchor2.
			System.out.println("server delivers to anchor2: " + packet(host, 770).body.get("msg"));
			AppStart.show(chat);
		}

		System.out.println("(back in the hall the user taps the rankings button)");
		AppDriver.tap(hall.getWindow().getDecorView(), R.id.btn_top_bar_right_menu);
		AppStart.show(AppDriver.next());
	}

	/** In the gift window: picks the tab's first gift, the count of that item in the count picker, and sends it. */
	private static void give(Activity room, View gifts, int tab, int count) throws Exception {
		AppDriver.tap(gifts.findViewById(R.id.id_gift_tab), tab);
		AppStart.settle();
		ViewGroup pager = (ViewGroup) gifts.findViewById(R.id.id_gift_layout);
		GridView page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Picks the pager child whose left edge equals the pager's horizontal scroll, which is
			// the page in view. If none matches, `page` stays null.
			page = pager.getChildAt(i).getLeft() == pager.getScrollX() ? (GridView) pager.getChildAt(i) : page;
		}
		AppDriver.tapRow(page, 0);
		AppDriver.tap(gifts, R.id.gift_num_edit);
		Activity picker = AppDriver.next();
		// Here `count` is a view id in the picker screen, not a number of gifts.
		AppDriver.tap(picker.getWindow().getDecorView(), count);
		// Robolectric does not return activity results on its own. This call hands the picker's
		// result code and intent to the room, as if the picker had finished.
		shadowOf(room).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		System.out.println("gift to " + ((TextView) gifts.findViewById(R.id.send_to_edit)).getText() + " x "
				+ ((TextView) gifts.findViewById(R.id.gift_num_edit)).getText());
		AppDriver.tap(gifts, R.id.send_gift_btn);
	}

	/** The next gift message (14, msgtype 5) the client hears. */
	private static ChatClient.Packet gift(ChatClient client) {
		ChatClient.Packet packet = packet(client, 14);
		// If a wait ends without a packet, `packet` returns null and the loop stops there.
		// Command-14 packets with any other msgtype are dropped.
		while (packet != null && packet.body.get("msgtype").getAsInt() != 5) {
			packet = packet(client, 14);
		}
		return packet;
	}

	private static ChatClient.Packet packet(ChatClient client, int command) {
		ChatClient.Packet[] got = new ChatClient.Packet[1];
		// A one-slot array lets the lambda store the polled packet, because lambdas can only
		// capture effectively final locals.
		AppDriver.waitFor(() -> (got[0] = client.poll(command)) != null);
		return got[0];
	}

	/**
	 * The content of the popup window the last tap opened, taken at once (a recording room's week
	 * star pops up by itself while the room runs); drawn to target/start/popup-NAME.png when named.
	 */
	private static View popup(String name) throws Exception {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Settles only after the content is captured, so the drawn and returned view is the one
		// this tap opened, laid out.
		AppStart.settle();
		if (name != null) {
			draw(content, name);
		}
		return content;
	}

	private static void draw(View content, String name) throws Exception {
		System.out.println("--- popup " + name + " " + AppDriver.texts(content.getRootView()));
		// Draws the whole window (the root view), not just the content, into `target/start`.
		AppDriver.png(content.getRootView(), new java.io.File("target/start/popup-" + name + ".png"));
	}

	/** The menu cell (the parent of the shown text) with this text. */
	private static View cell(View root, String text) {
		// Only shown views with id `text_tv` are compared. The first exact text match wins, and
		// its parent is returned because the cell, not the label, takes the tap.
		for (View view : shown(root, R.id.text_tv)) {
			if (text.equals(((TextView) view).getText().toString())) {
				return (View) view.getParent();
			}
		}
		throw new AssertionError("no cell " + text);
	}

	/** The shown views with this id under root, in the order they are laid out. */
	private static List<View> shown(View root, int id) {
		List<View> found = new ArrayList<View>();
		// `isShown` also checks ancestors, so views under a hidden parent never match even though
		// the recursion still visits them.
		if (root.isShown() && root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(shown(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}
}
