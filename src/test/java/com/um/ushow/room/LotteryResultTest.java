package com.um.ushow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.dialog.LuckDrawDialog;
import com.ys.youshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.DialogEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/**
 * A lottery's result reaching the room's members (room messages 20 and 21): the winner who joined
 * sees the result screen and gets the line in the public and the private chat; a member who did not
 * join gets only the public line.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryResultTest {
	/** anchor1's room: the room id is the anchor's uid. */
	private static final long ROOM = 10001;
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private final List<ActivityController<ChatRoomActivity>> opened = new ArrayList<>();

	@After
	public void leaveRooms() {
		for (ActivityController<ChatRoomActivity> room : opened) {
			// The room is finished, then driven through pause, stop and destroy, so it does not
			// keep hearing messages in the next test.
			room.get().finish();
			room.pause().stop().destroy();
		}
	}

	@Test
	public void aMemberWhoJoinsWinsAndIsTold() throws Exception {
		// This name must show in the result screen.
		SignedIn.online(server, "lucky_member");
		ChatRoomActivity room = enter();
		State.User sponsor = sponsorPays("generous_one");

		// the room hears the draw open (20): the join screen shows and the user joins
		assertTrue(AppDriver.waitFor(() -> shown(room, R.id.gok)));
		// Tapping gok joins the draw. The same dialog then shows the join-closed tip.
		AppDriver.tap(room.messageDialog.getWindow().getDecorView(), R.id.gok);
		LuckDrawDialog joined = room.messageDialog;
		assertTrue(AppDriver.waitFor(() -> joined.isShowing() && AppDriver.withText(joined.getWindow().getDecorView(),
				room.getString(R.string.close_join_luckydraw_tip)) != null));

		// the sponsor draws (21): the user's room shows the result screen naming the user and the prize
		draws(sponsor);
		// The result comes in a new dialog, so it must differ from the join dialog.
		assertTrue(AppDriver.waitFor(() -> room.messageDialog != joined && room.messageDialog.isShowing()
				&& shown(room, R.id.dl_timeout20tips) && text(room, R.id.dl_timeout20tips).contains("神秘大奖")));
		String result = text(room, R.id.dl_timeout20tips);
		assertTrue(result, result.contains("lucky_member"));
		AppDriver.png(room.messageDialog.getWindow().getDecorView(), new File("target/screens/lottery-result-member.png"));

		// the line in the public chat, and in the winner's private chat with the prize's worth
		String line = room.getString(R.string.lottery_info);
		assertTrue(AppDriver.waitFor(() -> chat(room, R.id.public_chat_view).contains(line)
				&& chat(room, R.id.private_chat_view).contains(line)));
		System.out.println("RESULT lottery result screen: " + AppDriver.texts(room.messageDialog.getWindow().getDecorView()));
		System.out.println("RESULT public chat: " + chat(room, R.id.public_chat_view));
		System.out.println("RESULT private chat: " + chat(room, R.id.private_chat_view));
		// The worth is the 100 the draw was opened with, put into the coins format.
		String worth = String.format(room.getString(R.string.discount_coins_format), 100);
		assertTrue(chat(room, R.id.private_chat_view).contains(worth));
		// The public line names the winner as yourself and links the sponsor's name.
		assertTrue(chat(room, R.id.public_chat_view).contains(room.getString(R.string.your_self))
				&& chat(room, R.id.public_chat_view).contains(">generous_one</a>"));
	}

	@Test
	public void aMemberWhoDidNotJoinSeesOnlyTheChatLine() throws Exception {
		SignedIn.online(server, "idle_member");
		ChatRoomActivity room = enter();
		State.User sponsor = sponsorPays("lonely_one");
		assertTrue(AppDriver.waitFor(() -> shown(room, R.id.gok)));

		// nobody joins: the sponsor draws and the server names the sponsor as the winner
		draws(sponsor);
		String line = room.getString(R.string.lottery_info);
		assertTrue(AppDriver.waitFor(() -> chat(room, R.id.public_chat_view).contains(line)));
		System.out.println("RESULT public chat: " + chat(room, R.id.public_chat_view));
		String chat = chat(room, R.id.public_chat_view);
		// Different first and last indexes mean the sponsor is named at least twice: once as
		// sponsor, once as winner.
		assertTrue(chat, chat.indexOf(">lonely_one</a>") != chat.lastIndexOf(">lonely_one</a>"));
		// A member who did not join gets no result dialog.
		assertNull(AppDriver.dialog());
		assertFalse(chat(room, R.id.private_chat_view).contains(line));
	}

	/** The app's user, signed in, in anchor1's room once its info has come. */
	private ChatRoomActivity enter() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtra("roomid", ROOM);
		AppDriver.onWifi();
		ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
		opened.add(controller);
		ChatRoomActivity room = controller.get();
		// Messages are posted only once the room info has come and input is open, or the room
		// could miss them.
		assertTrue(AppDriver.waitFor(() -> room.getRoomInfo().roomName != null && !room.isInputBlocked()));
		return room;
	}

	/** The operator opens a draw in the room for another user, who pays it as that user's app does (draw.php type 3). */
	private static State.User sponsorPays(String name) throws Exception {
		State.User sponsor = server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		// 500 coins cover the 100 the draw is opened with.
		sponsor.balance = 500;
		DialogEndpoints.Draw draw = DialogEndpoints.of(server).openDraw(ROOM, sponsor.uid, 100);
		AppDriver.post(server, "/api/um/draw.php", "{\"uid\":" + sponsor.uid + ",\"type\":3,\"roomid\":" + ROOM + ",\"drawid\":" + draw.id + ",\"status\":1}");
		// Paying moves the draw to state 2.
		assertEquals(2, draw.state);
		return sponsor;
	}

	/** The sponsor's app draws (draw.php type 2) the room's open draw. */
	private static void draws(State.User sponsor) throws Exception {
		DialogEndpoints.Draw draw = DialogEndpoints.of(server).openIn(ROOM);
		AppDriver.post(server, "/api/um/draw.php", "{\"uid\":" + sponsor.uid + ",\"type\":2,\"roomid\":" + ROOM + ",\"drawid\":" + draw.id + "}");
	}

	private static boolean shown(ChatRoomActivity room, int id) {
		// This is null when no dialog is showing, so the check is false instead of throwing.
		View view = room.messageDialog == null || !room.messageDialog.isShowing() ? null
				: room.messageDialog.getWindow().getDecorView().findViewById(id);
		return view != null && view.isShown();
	}

	private static String text(ChatRoomActivity room, int id) {
		return ((TextView) room.messageDialog.getWindow().getDecorView().findViewById(id)).getText().toString();
	}

	/** The last line the chat panel's page was given (ChatMsgProcesser's appendItem script). */
	private static String chat(ChatRoomActivity room, int panel) {
		WebView web = (WebView) room.findViewById(panel).findViewById(R.id.id_webview);
		// A panel that never loaded gives the string "null", so contains() checks stay false.
		return String.valueOf(shadowOf(web).getLastLoadedUrl());
	}
}
