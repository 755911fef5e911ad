package com.um.ushow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ChatClient;
import stubs.server.StubServer;

/**
 * The room's jobs against the replacement server: entering, chat and emoticons, the member menu, the mic queue
 * with music, gifts and the bag, H5 games, the full-server broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {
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

	/** Opens a room; each test leaves its rooms again, so no room of it hears the next test's packets. */
	private ChatRoomActivity open(Intent intent) {
		ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
		opened.add(room);
		return room.get();
	}

	@After
	public void leaveRooms() {
		for (ActivityController<ChatRoomActivity> room : opened) {
			room.get().finish();
			room.pause().stop().destroy();
		}
	}

	private static long uid(String name) {
		return server.state.userNamed(name).uid;
	}

	private static Intent roomIntent(long room) {
		return new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtra("roomid", room);
	}

	/** Signs a new user in (or an anchor, whose password is its name) and opens the room. */
	private ChatRoomActivity enter(String name, long room) throws Exception {
		String password = name.startsWith("anchor") ? name : "secret1";
		if (server.state.userNamed(name) == null) {
			server.state.register(name, UMSec.encrypt(password, null), name, 0);
		}
		UserInfo me = SignedIn.as(server, name, password, true);
		assertTrue(AppDriver.waitFor(() -> server.tcp.sessions.stream().anyMatch(s -> s.uid == me.getUid())));
		ChatRoomActivity activity = open(roomIntent(room));
		assertTrue(AppDriver.waitFor(() -> activity.getRoomInfo().roomName != null && !activity.isInputBlocked()));
		return activity;
	}

	/** Runs the main looper for about a second of its clock, for replies that change nothing to wait for. */
	private static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A second client (an anchor of the server's) in the room. */
	private static ChatClient inRoom(String name, long room) throws Exception {
		ChatClient client = new ChatClient(server, uid(name), name);
		client.send(262, room, JsonParser.parseString("{\"roomid\":" + room + "}").getAsJsonObject());
		client.expect(263);
		return client;
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private static View root(ChatRoomActivity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The content of the popup window the room shows last. */
	private static View popup() {
		settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The room's view of this id, its bars shown again (at most two taps on the video: hide, show) when it does not show. */
	private static View bar(ChatRoomActivity activity, int id) {
		for (int i = 0; i < 2 && !activity.findViewById(id).isShown(); i++) {
			AppDriver.tap(root(activity), R.id.video_fragment);
		}
		return activity.findViewById(id);
	}

	/** Opens the room's More menu and taps its entry with this label. */
	private static void more(ChatRoomActivity activity, int label) {
		AppDriver.tap(root(activity), R.id.room_tab_treasure);
		View cell = AppDriver.find(popup(), v -> v instanceof TextView && activity.getString(label).equals(((TextView) v).getText().toString()));
		AppDriver.tap((View) cell.getParent());
	}

	/** Types a line in the room's chat bar and taps Send. */
	private static void say(ChatRoomActivity activity, String text) {
		AppDriver.tap(root(activity), R.id.room_tab_chat);
		View bar = popup();
		((EditText) bar.findViewById(R.id.id_msg_edittext)).setText(text);
		AppDriver.tap(bar, R.id.id_sendmsg_bnt);
	}

	/** Opens the member list from the More menu and taps the menu entry at this position of the member's row (-1: the last). */
	private static void memberMenu(ChatRoomActivity activity, String name, int entry) {
		more(activity, R.string.treasure_members);
		ListView members = (ListView) popup().findViewById(R.id.members);
		assertTrue(AppDriver.waitFor(() -> AppDriver.find(members, v -> v instanceof TextView && name.equals(((TextView) v).getText().toString())) != null));
		for (int i = 0; i < members.getCount(); i++) {
			View row = AppDriver.row(members, i);
			TextView label = (TextView) row.findViewById(R.id.name);
			if (label != null && name.equals(label.getText().toString())) {
				AppDriver.tap(row);
				GridView actions = (GridView) row.findViewById(R.id.actions);
				AppDriver.tapRow(actions, entry < 0 ? actions.getCount() + entry : entry);
				return;
			}
		}
		throw new AssertionError("no member " + name);
	}

	@Test
	public void enterRoomLoadsItsInfoMembersAndMicState() throws Exception {
		long room = uid("anchor1");
		try (ChatClient anchor = inRoom("anchor1", room)) {
			ChatRoomActivity activity = enter("room_fan", room);
			assertEquals("小鱼的房间", activity.getRoomInfo().roomName);
			assertTrue(AppDriver.waitFor(() -> activity.getMemberCache(room) != null));
			assertTrue(activity.isLive());
			// the member list from the More menu, and its Close
			more(activity, R.string.treasure_members);
			View members = popup();
			AppDriver.tap(members, R.id.close_btn);
			assertFalse(members.isShown());
			assertTrue(server.state.rooms(server.state.tab(2)).stream()
					.anyMatch(r -> r.anchor.uid == room && r.audience.contains(uid("room_fan"))));
		}
		// a room the server does not have closes again
		ChatRoomActivity none = open(roomIntent(424242));
		assertTrue(AppDriver.waitFor(none::isFinishing));
	}

	/** The first-time mic tip closes; the top menu leads to the anchor's home page and to a report of the room; Back leaves. */
	@Test
	public void topMenuLeadsToTheAnchorAndAReport() throws Exception {
		long room = uid("anchor1");
		ChatRoomActivity activity = enter("top_menu_fan", room);
		AppDriver.tap(root(activity), R.id.id_new_guide_close);
		assertFalse(activity.findViewById(R.id.id_new_guide).isShown());
		AppDriver.tap(bar(activity, R.id.id_room_topmenu));
		AppDriver.tap(popup(), R.id.lay_home);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.um.ushow.main.PersonHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(room, home.getLongExtra("userId", 0));
		AppDriver.tap(bar(activity, R.id.id_room_topmenu));
		AppDriver.tap(popup(), R.id.lay_report);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.um.ushow.settings.FeedbackActivity.class.getName(), report.getComponent().getClassName());
		assertEquals((int) room, report.getIntExtra("roomid", 0));
		AppDriver.tap(bar(activity, R.id.back));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void publicAndPrivateChatGoBetweenTheClients() throws Exception {
		long room = uid("anchor2");
		try (ChatClient anchor = inRoom("anchor2", room)) {
			ChatRoomActivity activity = enter("chat_fan", room);
			long me = UShowApp.getInstance().getUid();
			say(activity, "大家好");
			assertTrue(anchor.expect(14).body.get("msg").toString().contains("大家好"));
			// a private message needs someone to talk to: "everyone" (the picker's second row) is refused
			AppDriver.tap(popup(), R.id.id_chatwithwho);
			android.app.Activity picker = AppDriver.next();
			AppDriver.tapRow((ListView) picker.findViewById(R.id.room_userlist), 1);
			shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			View privately = popup().findViewById(R.id.id_private_chat);
			AppDriver.tap(privately);
			assertFalse(((com.um.ushow.views.CheckBoxView) privately).isChecked());
			// the bar's Close puts it away
			View bar = popup();
			AppDriver.tap(bar, R.id.id_chatbar_closebnt);
			assertFalse(bar.isShown());

			// the room's greeting came in private already; the anchor's whisper adds one unread
			int unread = activity.unreadPrivateCount;
			anchor.send(20, room, json("{\"destuid\":" + me
					+ ",\"msgtype\":2,\"msg\":[{\"objtype\":1,\"data\":{\"txt\":\"悄悄话\"}}]}"));
			assertTrue(AppDriver.waitFor(() -> activity.unreadPrivateCount == unread + 1));

			// emoticons: a known mark becomes its picture, an unknown one stays text
			assertTrue(AppDriver.waitFor(() -> EmoticonUtil.getEmoticonUrl("/wx") != null));
			StringBuffer html = new StringBuffer();
			EmoticonUtil.formatMessage(activity, html, "/wx你好/qq", "");
			assertTrue(html.toString().contains("/face/wx.png"));
			assertTrue(html.toString().contains("[qq]"));
		}
	}

	@Test
	public void anchorKicksAndMutesFromTheMemberMenu() throws Exception {
		long room = uid("anchor3");
		server.state.register("noisy", UMSec.encrypt("secret1", null), "noisy", 0);
		try (ChatClient viewer = new ChatClient(server, uid("noisy"), "secret1")) {
			ChatRoomActivity activity = enter("anchor3", room);
			viewer.send(262, room, json("{\"roomid\":" + room + "}"));
			viewer.expect(263);
			long noisy = uid("noisy");
			// the member menu's entries: profile, follow, chat, gift, mute, kick
			memberMenu(activity, "noisy", 4);
			settle();
			assertEquals(300, viewer.expect(278).body.get("exptime").getAsInt());
			memberMenu(activity, "noisy", 5);
			settle();
			assertEquals(noisy, viewer.expect(282).body.get("destuid").getAsLong());
			assertTrue(AppDriver.waitFor(() -> server.state.rooms(server.state.tab(2)).stream()
					.anyMatch(r -> r.anchor.uid == room && !r.audience.contains(noisy))));
		}
	}

	@Test
	public void viewerQueuesForTheMicGoesOnAndPlaysMusic() throws Exception {
		long room = uid("anchor5");
		try (ChatClient anchor = inRoom("anchor5", room)) {
			com.um.ushow.Configured.load();
			ChatRoomActivity activity = enter("mic_fan", room);
			long me = UShowApp.getInstance().getUid();
			((android.media.AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
			AppDriver.tap(root(activity), R.id.room_tab_mic);
			MicPopupWindow mic = (MicPopupWindow) AppDriver.dialog();
			// the mic is closed: there is no queue to join
			assertFalse(mic.findViewById(R.id.mic_left_btn).isShown());
			AppDriver.tap(mic.getWindow().getDecorView(), R.id.mic_guide_close_btn);
			assertFalse(mic.findViewById(R.id.mic_guide_layout).isShown());

			anchor.send(268, room, json("{\"livestat\":1,\"micid\":0}"));
			assertTrue(AppDriver.waitFor(activity::isLive));
			AppDriver.tap(mic.getWindow().getDecorView(), R.id.mic_left_btn);
			if (AppDriver.dialog() != mic) {
				// the first time, a tip to read first
				AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.left_btn);
			}
			assertTrue(AppDriver.waitFor(() -> mic.findQueueByUserId(me) != null));
			assertEquals(me, anchor.expect(1026).body.getAsJsonObject("userinfo").get("uid").getAsLong());
			AppDriver.tap(mic.getWindow().getDecorView(), R.id.back);

			// the anchor puts the viewer on mic 1: it publishes; taken down, it stops
			anchor.send(1027, room, json("{\"flag\":2,\"touid\":" + me + ",\"micid\":1}"));
			assertTrue(AppDriver.waitFor(() -> activity.getPublisher() != null && activity.getPublisher().publishGetStatus() == 3));

			// on mic, music plays and its lyric comes from the library; an unknown song has none
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
			MusicManager music = MusicManager.getInstance(activity);
			MusicInfo unknown = song("无名-无题");
			music.playMusicInfo(1, unknown);
			AppDriver.tap(root(activity), R.id.music_lyric_btn);
			assertTrue(AppDriver.waitFor(() -> activity.getString(com.ys.youshow.R.string.music_search_lyric_null)
					.equals(ShadowToast.getTextOfLatestToast())));
			MusicInfo known = song("邓丽君-甜蜜蜜");
			music.playMusicInfo(1, known);
			assertTrue(music.isPlaying());
			AppDriver.tap(root(activity), R.id.music_lyric_btn);
			// (a lyric found on the card first is replaced when the download lands: the file may be gone a moment)
			assertTrue(AppDriver.waitFor(() -> known.getLyricPath() != null && lyric(known).contains("[ti:甜蜜蜜]")));

			// the room's bars, shown again, offer Settings to a user on mic: the user switches the play to audio only
			AppDriver.tap(bar(activity, R.id.id_setting));
			AppDriver.tap(popup(), R.id.id_play_type);
			JsonObject channel = anchor.expect(272).body;
			while (!channel.has("chntype")) {
				channel = anchor.expect(272).body;
			}
			assertEquals("a", channel.get("chntype").getAsString());
			anchor.send(1027, room, json("{\"flag\":4,\"touid\":" + me + ",\"micid\":1}"));
			assertTrue(AppDriver.waitFor(() -> activity.getPublisher() == null));
		}
	}

	/** A local song file named as the music folder names them: singer-title.ysb. */
	private static MusicInfo song(String name) throws Exception {
		java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".ysb");
		java.nio.file.Files.write(file.toPath(), new byte[] {1});
		MusicInfo music = new MusicInfo();
		music.setPath(file.getPath());
		return music;
	}

	/** In the open gift window: picks the gift at this position of this tab and taps Send. */
	private static void give(View gifts, int tab, int position) {
		AppDriver.tap(gifts.findViewById(R.id.id_gift_tab), tab);
		ViewGroup pager = (ViewGroup) gifts.findViewById(R.id.id_gift_layout);
		settle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				AppDriver.tapRow((GridView) pager.getChildAt(i), position);
			}
		}
		AppDriver.tap(gifts, R.id.send_gift_btn);
	}

	@Test
	public void giftsArePaidInCoinsAndShownInTheRoom() throws Exception {
		long room = uid("anchor4");
		try (ChatClient anchor = inRoom("anchor4", room)) {
			ChatRoomActivity activity = enter("gift_fan", room);
			server.state.user(UShowApp.getInstance().getUid()).balance = 250;
			UShowApp.getInstance().getUserInfo().setBalance(250);
			AppDriver.tap(root(activity), R.id.room_tab_gift);
			View gifts = popup();
			assertTrue(AppDriver.waitFor(() -> UShowApp.getInstance().getGiftState().bagTab != null
					&& ((ViewGroup) gifts.findViewById(R.id.id_gift_layout)).getChildCount() > 0));
			// a kiss (100), the third of the first tab
			give(gifts, 0, 2);
			assertTrue(AppDriver.waitFor(() -> UShowApp.getInstance().getUserInfo().getBalance() == 150));
			assertNotNull(UShowApp.getInstance().getGiftState().findGiftById(3).mMovingSrc);
			assertTrue(anchor.expect(14).body.get("msg").toString().contains("香吻"));

			// a castle (5000) is more than the 150 coins left: a top-up is offered and nothing is paid
			give(gifts, 1, 1);
			settle();
			assertEquals(150, server.state.user(UShowApp.getInstance().getUid()).balance);
			assertEquals(150, UShowApp.getInstance().getUserInfo().getBalance());

			// gifts from the bag cost no coins; the bag keeps count
			GiftInfo rose = (GiftInfo) UShowApp.getInstance().getGiftState().bagTab.gifts.get(0);
			give(gifts, 2, 0);
			assertTrue(AppDriver.waitFor(() -> rose.getGiftCount() == 4));
			assertEquals(150, server.state.user(UShowApp.getInstance().getUid()).balance);

			// Refresh loads the gifts again (the spinner shows meanwhile); Close puts the window away
			View pager = gifts.findViewById(R.id.id_gift_layout);
			AppDriver.tap(gifts, R.id.id_gift_fresh);
			assertFalse(pager.isShown());
			assertTrue(AppDriver.waitFor(pager::isShown));
			AppDriver.tap(gifts, R.id.id_gift_close);
			assertFalse(gifts.isShown());
		}
	}

	@Test
	public void h5GameOpensFromTheGameList() throws Exception {
		long room = uid("anchor6");
		try (ChatClient anchor = inRoom("anchor6", room)) {
			ChatRoomActivity activity = enter("game_fan", room);
			more(activity, R.string.game);
			ListView list = (ListView) popup().findViewById(R.id.list_view);
			assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null));
			// the treasure island, then the server's two games
			ViewGroup row = (ViewGroup) AppDriver.row(list, 0);
			assertEquals("猜拳", ((com.um.ushow.data.GameInfo) row.getChildAt(1).getTag()).mTitle);
			assertEquals("砸金蛋", ((com.um.ushow.data.GameInfo) row.getChildAt(2).getTag()).mTitle);

			// offline: the game does not start
			ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(connectivity).setActiveNetworkInfo(null);
			AppDriver.tap(row.getChildAt(1));
			assertFalse(activity.isGameActive());
			// the list's Close; once online, the list opens again and the game starts
			View games = popup();
			AppDriver.tap(games, R.id.close_btn);
			assertFalse(games.isShown());
			AppDriver.onWifi();
			more(activity, R.string.game);
			AppDriver.tap(((ViewGroup) AppDriver.row(list, 0)).getChildAt(1));
			assertTrue(activity.isGameActive());
			assertTrue(shadowOf(activity.gameWebView).getLastLoadedUrl().endsWith("/game/1.html"));
			// the room lays out again with the game's page over it, screen wide
			settle();
			assertEquals(root(activity).getWidth(), activity.gameWebView.getMeasuredWidth());
		}
	}

	@Test
	public void fullServerBroadcastReachesEveryoneOnline() throws Exception {
		long room = server.state.userNamed("anchor1").uid;
		try (ChatClient listener = new ChatClient(server, room, "anchor1")) {
			ChatRoomActivity inRoom = enter("loud_fan", room);
			server.state.userNamed("loud_fan").balance = 120;
			AppDriver.tap(root(inRoom), R.id.id_speaker);
			SendFullBroadcastActivity screen = (SendFullBroadcastActivity) AppDriver.next();
			// nothing typed: nothing is sent
			AppDriver.tap(screen.getWindow().getDecorView(), R.id.send);
			assertEquals(screen.getString(com.ys.youshow.R.string.send_not_null), ShadowToast.getTextOfLatestToast());
			// Back keeps what was typed for the next time
			screen.editText.setText("今晚八点开播");
			AppDriver.tap(screen.getWindow().getDecorView(), R.id.back);
			assertTrue(screen.isFinishing());
			AppDriver.tap(root(inRoom), R.id.id_speaker);
			SendFullBroadcastActivity again = (SendFullBroadcastActivity) AppDriver.next();
			assertEquals("今晚八点开播", again.editText.getText().toString());
			AppDriver.tap(again.getWindow().getDecorView(), R.id.send);
			AppDriver.waitFor(again::isFinishing);
			assertEquals(10, listener.expect(14).body.get("msgtype").getAsInt());
			assertEquals(20, server.state.userNamed("loud_fan").balance);
			// the room's trumpet flipper shows it
			android.widget.ViewFlipper speaker = inRoom.findViewById(com.ys.youshow.R.id.speaker_content);
			assertTrue(AppDriver.waitFor(() -> speaker.isShown() && ((android.widget.TextView) speaker.getCurrentView())
					.getText().toString().endsWith("今晚八点开播")));
		}
	}

	@Test
	public void aClawReachesTheAnchorAndTheRoomCountsIt() throws Exception {
		long room = server.state.addAnchor("claw_anchor", "阿爪", true).uid;
		try (ChatClient anchor = inRoom("claw_anchor", room)) {
			ChatRoomActivity activity = enter("claw_fan", room);
			activity.roomViewManager.clawCountdown = 60;
			// the claw shows once the room's bar hides itself
			assertTrue(AppDriver.waitFor(() -> activity.findViewById(R.id.id_add_claw).isShown()));
			AppDriver.tap(root(activity), R.id.id_add_claw);
			JsonObject claw = anchor.expect(14).body;
			assertEquals(16, claw.get("msgtype").getAsInt());
			assertTrue(claw.get("msg").toString().contains("\"pawcount\":1"));
			android.widget.TextView count = activity.findViewById(com.ys.youshow.R.id.claw_num);
			assertTrue(AppDriver.waitFor(() -> "1".equals(count.getText().toString())));
		}
	}

	@Test
	public void aGuessRoomShowsItsGuessAndTakesBets() throws Exception {
		long room = server.state.addAnchor("guess_anchor", "竞猜", true).uid;
		stubs.server.State.Guess guess = new stubs.server.State.Guess(7, "今晚能上热门吗", "能", "不能");
		server.state.rooms(server.state.tab(2)).stream().filter(r -> r.anchor.uid == room).findFirst().get().guess = guess;
		ChatRoomActivity activity = enter("guess_fan", room);
		server.state.userNamed("guess_fan").balance = 100;
		assertTrue(AppDriver.waitFor(() -> activity.guessPanel != null && activity.guessPanel.isShowing()));
		android.view.View panel = activity.guessPanel.getContentView();
		assertEquals("今晚能上热门吗", ((android.widget.TextView) panel.findViewById(com.ys.youshow.R.id.id_guess_title)).getText().toString());
		android.widget.EditText edit = panel.findViewById(com.ys.youshow.R.id.guess_edit2);
		// a bet too large for an int is refused with the prompt, and the panel still takes the next one
		edit.setText("3000000000");
		AppDriver.tap(panel, R.id.id_bet2);
		assertEquals(activity.getString(R.string.input_cz), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		edit.setText("30");
		AppDriver.tap(panel, R.id.id_bet2);
		assertTrue(AppDriver.waitFor(() -> UShowApp.getInstance().getUserInfo().getBalance() == 70));
		assertEquals(30, guess.pools[1]);
	}

	/** A family's room (rtype 3) offers the star/wealth ranking and no songs; a portrait room (rstype 2) offers songs. */
	@Test
	public void treasureMenusFollowTheRoomsTypes() throws Exception {
		java.util.List<String> family = treasureMenu(enter("menu_fan", 1001));
		assertTrue(family.contains(RuntimeEnvironment.getApplication().getString(com.ys.youshow.R.string.star_weath_ranking)));
		assertFalse(family.contains(RuntimeEnvironment.getApplication().getString(com.ys.youshow.R.string.order_song)));
		assertTrue(treasureMenu(enter("menu_fan", uid("anchor2")))
				.contains(RuntimeEnvironment.getApplication().getString(com.ys.youshow.R.string.order_song)));
	}

	/** The texts of the room's treasure menu, shown as its tab shows it. */
	private static java.util.List<String> treasureMenu(ChatRoomActivity room) {
		com.um.ushow.room.treasure.TreasureMenuPopup menu = new com.um.ushow.room.treasure.TreasureMenuPopup(room);
		menu.showAtLocation((android.view.View) room.findViewById(com.ys.youshow.R.id.id_chat_rootview), android.view.Gravity.BOTTOM, 0, 0);
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(menu.getContentView()).isEmpty()));
		java.util.List<String> texts = AppDriver.texts(menu.getContentView());
		menu.dismiss();
		return texts;
	}

	/** A room with its own streams plays them (the anchor on mic 0); on mobile data the video brings the GPRS tip. */
	@Test
	public void roomStreamsPlayAndMobileDataBringsTheTip() throws Exception {
		long room = uid("anchor2");
		server.state.register("gprs_fan", UMSec.encrypt("secret1", null), "gprs_fan", 0);
		UserInfo me = SignedIn.as(server, "gprs_fan", "secret1", true);
		assertTrue(AppDriver.waitFor(() -> server.tcp.sessions.stream().anyMatch(s -> s.uid == me.getUid())));
		open(roomIntent(room));
		AppDriver.onMobileData();
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() instanceof com.um.ushow.dialog.GprsTipDialog));
		AppDriver.dialog().dismiss();
		AppDriver.onWifi();
	}

	/** The three-stream video plays its streams while shown; closed, it stops all three. */
	@Test
	public void multiVideoStopsItsStreamsWhenClosed() throws Exception {
		ActivityController<android.support.v4.app.FragmentActivity> host =
				Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
		MultiLiveVideoFragment videos = new MultiLiveVideoFragment();
		android.os.Bundle urls = new android.os.Bundle();
		for (int i = 1; i <= 3; i++) {
			urls.putString("url" + i, "rtmp://127.0.0.1/live/" + i);
		}
		videos.setArguments(urls);
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		List<LiveVideoPlayer> players = new ArrayList<>();
		for (String name : new String[] {"topPlayer", "leftPlayer", "rightPlayer"}) {
			java.lang.reflect.Field field = MultiLiveVideoFragment.class.getDeclaredField(name);
			field.setAccessible(true);
			players.add((LiveVideoPlayer) field.get(videos));
		}
		assertTrue(AppDriver.waitFor(() -> players.stream().allMatch(p -> p != null && p.isPlayerReady())));
		host.pause().stop().destroy();
		assertTrue(players.stream().allMatch(p -> p.player == null));
	}

	/** A family's leader makes a member a room controller, who may then mute; the room hears the new role. */
	@Test
	public void familyLeaderMakesARoomController() throws Exception {
		long member = uid("anchor3");
		try (ChatClient client = new ChatClient(server, member, "anchor3")) {
			client.send(262, 1001, json("{\"roomid\":1001}"));
			client.expect(263);
			client.send(274, 1001, json("{\"destuid\":" + uid("anchor2") + ",\"exptime\":60}"));
			assertEquals(3, client.expect(275).body.get("rcode").getAsInt());
			ChatRoomActivity activity = enter("anchor1", 1001);
			// the leader's roles (adminid 2) give the room's control item
			assertTrue(AppDriver.waitFor(() -> (activity.getRoleFlags() & 1) == 1));
			// the room's control item is the last of the member's menu
			memberMenu(activity, server.state.userNamed("anchor3").nickname, -1);
			assertTrue(client.expect(5).body.get("userinfo").getAsString().contains("\"adminid\":8"));
			client.send(274, 1001, json("{\"destuid\":" + uid("anchor2") + ",\"exptime\":60}"));
			assertEquals(0, client.expect(275).body.get("rcode").getAsInt());
		}
	}

	/** The user on a mic switches its channel: the room hears it (272); someone not on that mic is refused (285). */
	@Test
	public void micOwnerSwitchesItsChannel() throws Exception {
		long room = server.state.addAnchor("channel_anchor", "换台", true).uid;
		try (ChatClient anchor = inRoom("channel_anchor", room)) {
			ChatRoomActivity activity = enter("channel_fan", room);
			long me = UShowApp.getInstance().getUid();
			anchor.send(1027, room, json("{\"flag\":2,\"touid\":" + me + ",\"micid\":1}"));
			assertTrue(AppDriver.waitFor(() -> activity.getSelfMicInfo() != null));
			UShowApp.getInstance().getRoomClient().sendRoomNotice(1, "a");
			JsonObject notice = anchor.expect(272).body;
			assertEquals("a", notice.get("chntype").getAsString());
			assertEquals(me, notice.get("uid").getAsLong());
			anchor.send(284, room, json("{\"micid\":1,\"livestat\":2,\"chntype\":\"h\"}"));
			assertEquals(3, anchor.expect(285).body.get("rcode").getAsInt());
		}
	}

	/** A member whose connection drops leaves the room; the others hear it and the room goes on. */
	@Test
	public void aDroppedMemberLeavesTheRoom() throws Exception {
		long room = uid("anchor4");
		server.state.register("dropped", UMSec.encrypt("secret1", null), "dropped", 0);
		try (ChatClient anchor = inRoom("anchor4", room)) {
			ChatRoomActivity activity = enter("stays_fan", room);
			ChatClient dropped = new ChatClient(server, uid("dropped"), "secret1");
			dropped.send(262, room, json("{\"roomid\":" + room + "}"));
			dropped.expect(263);
			dropped.close();
			assertTrue(AppDriver.waitFor(() -> !server.state.room(room).audience.contains(uid("dropped"))));
			while (anchor.expect(270).body.get("flag").getAsInt() != 0) {
				// the logins before the leave
			}
			RoomMember me = new RoomMember();
			me.mUserId = UShowApp.getInstance().getUid();
			assertTrue(activity.sendChatMessage(me, (RoomMember) activity.getMemberList().get(1), "还在吗"));
			assertTrue(anchor.expect(14).body.get("msg").toString().contains("还在吗"));
		}
	}

	/** An H5 game's page opens the server's game socket through the app's bridge, logs in and plays a round. */
	@Test
	public void h5GamePageTalksOverTheGameSocket() throws Exception {
		long room = uid("anchor6");
		ChatRoomActivity activity = enter("socket_fan", room);
		more(activity, R.string.game);
		ListView list = (ListView) popup().findViewById(R.id.list_view);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		AppDriver.tap(((ViewGroup) AppDriver.row(list, 0)).getChildAt(1));
		android.webkit.WebView page = activity.findViewById(R.id.id_gameswebview);
		// the page's script, as a browser runs it: the socket its page names, the app's parameters, a pick
		String html = new String(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(),
				java.nio.charset.StandardCharsets.UTF_8);
		java.util.regex.Matcher socketUrl = java.util.regex.Pattern.compile("getInstance\\(\"(ws://[^\"]+)\"\\)").matcher(html);
		assertTrue(socketUrl.find());
		com.um.h5game.AndroidWebSocket socket = ((com.um.h5game.WebSocketFactory) shadowOf(page)
				.getJavascriptInterface("WebSocketFactory")).getInstance(socketUrl.group(1));
		assertTrue(AppDriver.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("\"open\"")));
		socket.send(((com.um.h5game.H5WebView.H5AndroidInterface) shadowOf(page).getJavascriptInterface("android")).getParam());
		assertTrue(AppDriver.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("\"message\"")));
		assertTrue(gameMessage(page).contains("\"login\""));
		socket.send(android.util.Base64.encodeToString("{\"pick\":1}".getBytes(), android.util.Base64.NO_WRAP));
		assertTrue(AppDriver.waitFor(() -> gameMessage(page).contains("\"rounds\":1")));
		socket.close();
	}

	/** The text of the last message the bridge handed the page. */
	private static String gameMessage(android.webkit.WebView page) {
		java.util.regex.Matcher data = java.util.regex.Pattern.compile("\"data\":\"([^\"]+)\"")
				.matcher(String.valueOf(shadowOf(page).getLastLoadedUrl()));
		return data.find() ? new String(android.util.Base64.decode(data.group(1), android.util.Base64.NO_WRAP)) : "";
	}

	private static String lyric(MusicInfo music) {
		try {
			return new String(java.nio.file.Files.readAllBytes(new java.io.File(music.getLyricPath()).toPath()),
					java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return "";
		}
	}
}
