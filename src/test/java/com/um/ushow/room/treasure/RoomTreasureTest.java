/*
 * Drives the room's treasure-menu screens under Robolectric against one StubServer, started before
 * the first test and stopped after the last. Each test seeds the server first, either by
 * registering a user with a set coin balance or by posting an order or gift straight to the
 * server's API. It then opens a screen with the room id as an extra and polls with
 * AppDriver.waitFor until the screen's list or the server's records show the result. Because the
 * server and its state are shared by every test, each test uses its own user and its own anchor's
 * room, which keeps counts such as a ranking's single entry from mixing across tests.
 */
package com.um.ushow.room.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.GiftStarInfo;
import com.um.ushow.data.Song;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The treasure menu's screens: ordering a song, the fans ranking and gift stars. */
@RunWith(RobolectricTestRunner.class)
public class RoomTreasureTest {
	/**
	 * Shared by every test in the class; it is set by startServer before any test runs, and
	 * stopServer is the only thing that stops it.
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
	 * Registers a new user whose stored password is the UMSec encryption of the same plain secret
	 * the sign-in then uses, and writes the coin balance straight into the server's record. Each
	 * name can be used only once per class, because the server state outlives a single test.
	 */
	private static UserInfo signIn(String name, long balance) throws Exception {
		server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		server.state.userNamed(name).balance = balance;
		return SignedIn.as(server, name, "secret1", false);
	}

	/**
	 * Every treasure screen reads its room from BaseActivity.EXTRA_ROOM_ID, so the room id goes
	 * there; here the room id is the anchor's uid.
	 */
	private static Intent intent(Class<?> screen, long room) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(BaseActivity.EXTRA_ROOM_ID, room);
	}

	@Test
	public void orderingASongIsPaidInCoins() throws Exception {
		// 150 coins pays for one order but not a second. The balance check below falls from 150 to
		// 50, so this song costs 100, which leaves too little for the repeat.
		UserInfo me = signIn("song_fan", 150);
		long room = server.state.userNamed("anchor6").uid;
		SongOrderActivity screen = (SongOrderActivity) AppDriver.launch(intent(SongOrderActivity.class, room));
		// The rows exist only after the server's two songs have loaded, so the order button is
		// found only after this wait.
		assertTrue(AppDriver.waitFor(() -> screen.songs.size() == 2));
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.list_view);
		AppDriver.tap(AppDriver.row(list, 1).findViewById(R.id.ordersong_btn));
		assertTrue(AppDriver.waitFor(() -> "点歌成功".equals(ShadowToast.getTextOfLatestToast())));
		// The server's own record is checked, not the screen, so this proves the charge really
		// happened.
		assertEquals(50, server.state.user(me.getUid()).balance);
		// too few coins left: the server refuses and the screen offers to top up
		AppDriver.tap(AppDriver.row(list, 1).findViewById(R.id.ordersong_btn));
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() instanceof com.um.ushow.dialog.PromptDialog));
		// The balance is still 50 after the refusal, which shows that a refused order is not
		// charged.
		assertEquals(50, server.state.user(me.getUid()).balance);
	}

	@Test
	public void theAnchorSingsTheOrderedSongs() throws Exception {
		UserInfo fan = signIn("queue_fan", 300);
		long room = server.state.userNamed("anchor5").uid;
		for (int song = 1; song <= 2; song++) {
			// Two orders, songs 1 and 2, go straight to the server with the room as uid and the
			// fan as puid. This fills the anchor's queue without going through the order screen.
			AppDriver.post(server, "/api/um/single.php", "{\"uid\":" + room + ",\"puid\":" + fan.getUid() + ",\"songid\":" + song + "}");
		}
		// the queue is the anchor's: a fan's look is refused
		SongSingActivity refused = (SongSingActivity) AppDriver.launch(intent(SongSingActivity.class, room));
		// Still signed in as the fan here, so the screen's failed view has to show.
		assertTrue(AppDriver.waitFor(() -> refused.failedView.getVisibility() == View.VISIBLE));

		// In the stub data the anchor's password is the same as its name, as it is for the other
		// anchors these tests sign in as.
		SignedIn.as(server, "anchor5", "anchor5", false);
		SongSingActivity screen = (SongSingActivity) AppDriver.launch(intent(SongSingActivity.class, room));
		assertTrue(AppDriver.waitFor(() -> screen.songs.size() == 2));
		// A reference to the first song object is kept before the tap, so the status change can be
		// seen on that same object once the screen updates it.
		Song first = (Song) screen.songs.get(0);
		AppDriver.tap(AppDriver.row((android.widget.ListView) screen.findViewById(R.id.list_view), 1).findViewById(R.id.sing_btn));
		// The tap on row 1 is expected to change songs.get(0), and its status has to become 1.
		assertTrue(AppDriver.waitFor(() -> first.status == 1));
	}

	/** The anchor adds a song to the room's list (Add a song, the dialog's Add) and deletes it from its row. */
	@Test
	public void anchorAddsAndDeletesASong() throws Exception {
		// A fresh anchor is used, so the room's list starts from the server's two default songs,
		// with no songs left over from other tests.
		long room = server.state.addAnchor("list_anchor", "歌单", true).uid;
		SignedIn.as(server, "list_anchor", "list_anchor", false);
		SongManageActivity screen = (SongManageActivity) AppDriver.launch(intent(SongManageActivity.class, room));
		assertTrue(AppDriver.waitFor(() -> screen.songs.size() == 2));
		AppDriver.tap(screen.getWindow().getDecorView(), R.id.add_btn);
		android.app.Dialog input = AppDriver.dialog();
		((android.widget.EditText) input.findViewById(R.id.song_edit)).setText("稻香");
		// The list reaches three only after the add round-trip has reached the server and the
		// screen has reloaded.
		AppDriver.tap(input.getWindow().getDecorView(), R.id.left_btn);
		assertTrue(AppDriver.waitFor(() -> screen.songs.size() == 3));
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.list_view);
		// Row 3 holds the song just added. The name check that follows confirms the deleted entry
		// was that song and not one of the two defaults.
		AppDriver.tap(AppDriver.row(list, 3).findViewById(R.id.delete_btn));
		assertTrue(AppDriver.waitFor(() -> screen.songs.size() == 2));
		assertTrue(screen.songs.stream().noneMatch(song -> "稻香".equals(((Song) song).name)));
	}

	@Test
	public void rankingsShowWhoGaveWhat() throws Exception {
		// The fan gets 500 coins, then gives gift 3 twice straight through the API, so both
		// rankings have exactly one entry to show.
		UserInfo me = signIn("rich_fan", 500);
		long room = server.state.userNamed("anchor4").uid;
		AppDriver.post(server, "/api/um/sendpresent.php", "{\"payuid\":" + me.getUid() + ",\"receiveuid\":" + room + ",\"roomid\":" + room
				+ ",\"presentid\":3,\"nums\":2}");
		// opened with no network, each screen offers a retry that lists the server's data once the network is back
		AppDriver.offline();
		// Both screens are built while offline, so their first load fails and each shows its retry
		// view.
		FansRankingActivity fans = Robolectric.buildActivity(FansRankingActivity.class, intent(FansRankingActivity.class, room)).setup().get();
		GiftStarActivity stars = Robolectric.buildActivity(GiftStarActivity.class, intent(GiftStarActivity.class, room)).setup().get();
		// The network comes back before the retries are tapped. The PNGs in target/screens record
		// each screen before and after its retry.
		AppDriver.onWifi();
		AppDriver.png(fans.getWindow().getDecorView(), new File("target/screens/fansranking-retry.png"));
		AppDriver.tap(fans.getWindow().getDecorView(), R.id.cation_retry);
		assertTrue(AppDriver.waitFor(() -> fans.users.size() == 1));
		assertEquals(me.getUid(), ((UserInfo) fans.users.get(0)).getUid());
		AppDriver.png(fans.getWindow().getDecorView(), new File("target/screens/fansranking.png"));
		AppDriver.png(stars.getWindow().getDecorView(), new File("target/screens/giftstar-retry.png"));
		AppDriver.tap(stars.getWindow().getDecorView(), R.id.cation_retry);
		assertTrue(AppDriver.waitFor(() -> stars.stars.size() == 1));
		// The count of 2 matches the nums of 2 in the posted gift.
		assertEquals(2, ((GiftStarInfo) stars.stars.get(0)).count);
		AppDriver.png(stars.getWindow().getDecorView(), new File("target/screens/giftstar.png"));
	}


	/** The star/wealth ranking of a family's room: the super stars gave the most coins there, the stars got the most. */
	@Test
	public void starWealthRankingListsGiversAndStars() throws Exception {
		// The fan starts with 0 coins. The gift is posted with type bag, and the ranking below
		// still lists this fan as the giver.
		UserInfo me = signIn("star_fan", 0);
		long leader = server.state.userNamed("anchor1").uid;
		AppDriver.post(server, "/api/um/sendpresent.php", "{\"payuid\":" + me.getUid() + ",\"receiveuid\":" + leader
				+ ",\"roomid\":1001,\"presentid\":1,\"nums\":2,\"type\":\"bag\"}");
		// Room 1001 is the same roomid the gift was posted to, so the ranking reads from that
		// room.
		StarWeathRankingActivity ranking = (StarWeathRankingActivity) AppDriver.launch(intent(StarWeathRankingActivity.class, 1001));
		// The list shown at first holds only this fan as giver. After onItemSelected(0, "") it
		// holds only anchor1, the gift's receiver.
		assertTrue(AppDriver.waitFor(() -> ranking.users.size() == 1 && ((UserInfo) ranking.users.get(0)).getUid() == me.getUid()));
		ranking.onItemSelected(0, "");
		assertTrue(AppDriver.waitFor(() -> ranking.users.size() == 1 && ((UserInfo) ranking.users.get(0)).getUid() == leader));
	}
}
