/*
 * Family screens are run against the stub server under different signed-in users. The tests cover
 * the home page's member list and join request, the offline home page and its retry, the families
 * list and its return after leaving, and the hall tab's family entries. The helpers home and
 * tapRoom launch a family page and wait for it, or find and tap a room cell in the hall's list.
 */
package com.um.ushow.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.Family;
import com.ys.youshow.R;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** A family's home page with its members and the join request, and the list of families. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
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
	 * Launches a family's page and waits until its member adapter and join button exist. Callers
	 * may then read members or tap join at once.
	 */
	private static FamilyActivity home(long familyId) throws Exception {
		Intent intent = new Intent(UShowApp.getInstance(), FamilyActivity.class);
		intent.putExtra("familyId", familyId);
		FamilyActivity home = (FamilyActivity) AppDriver.launch(intent);
		assertTrue(AppDriver.waitFor(() -> home.memberAdapter != null && home.findViewById(R.id.join_btn) != null));
		return home;
	}

	/** The members load and a new user's request waits for approval; a family's leader may not join another. */
	@Test
	public void familyHomeTakesJoinRequest() throws Exception {
		// The stored password is the UMSec-encrypted form of the one the sign-in below sends.
		server.state.register("fan_join", UMSec.encrypt("secret1", null), "想加入", 0);
		long uid = SignedIn.as(server, "fan_join", "secret1", false).getUid();
		FamilyActivity first = home(1001);
		// Family 1001 has three members in the stub data.
		assertEquals(3, first.memberAdapter.getCount());
		AppDriver.tap(first.findViewById(R.id.join_btn));
		TextView join = (TextView) first.findViewById(R.id.join_btn);
		// After the tap the join button switches to the validating text, and the server has
		// recorded the applicant.
		assertTrue(AppDriver.waitFor(() -> join.getText().toString().equals(first.getString(R.string.join_family_validating))));
		assertTrue(SocialEndpoints.data(server).families.get(1001L).applicants.contains(uid));

		// anchor4 is signed in here as a family's leader, so joining 1001 must bring up the
		// only-one-family tip.
		SignedIn.as(server, "anchor4", "anchor4", false);
		AppDriver.tap(home(1001).findViewById(R.id.join_btn));
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() != null && AppDriver.texts(
				AppDriver.dialog().getWindow().getDecorView()).contains(UShowApp.getInstance().getString(R.string.join_onlyone_tip))));
	}

	/** A member's home opened with no network: retry loads it; the badge tip closes; Post and Family chat open their screens. */
	@Test
	public void memberHomeOffersPostAndChat() throws Exception {
		SignedIn.as(server, "anchor3", "anchor3", false);
		// The page is built while offline so its first load fails and shows the retry view. Wi-Fi
		// comes back before retry is tapped.
		AppDriver.offline();
		FamilyActivity home = Robolectric.buildActivity(FamilyActivity.class,
				new Intent(UShowApp.getInstance(), FamilyActivity.class).putExtra("familyId", 1001L)).setup().get();
		AppDriver.onWifi();
		View screen = home.getWindow().getDecorView();
		AppDriver.png(screen, new File("target/screens/family-retry.png"));
		AppDriver.tap(screen, R.id.cation_retry);
		// After the retry loads the page, the badge guide's close button becomes shown.
		assertTrue(AppDriver.waitFor(() -> AppDriver.find(screen, v -> v.getId() == R.id.buy_badge_guide_close_btn && v.isShown()) != null));
		AppDriver.png(screen, new File("target/screens/family-member.png"));
		AppDriver.tap(screen, R.id.buy_badge_guide_close_btn);
		assertFalse(home.findViewById(R.id.buy_badge_guide_layout).isShown());
		// Each started intent is consumed in turn, so the chat check sees only the chat screen.
		AppDriver.tap(screen, R.id.publish_btn);
		assertEquals(com.um.ushow.feed.DynamicsPublishActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		AppDriver.tap(screen, R.id.chat_send_msg_btn);
		assertEquals(com.um.ushow.im.msg.ChatFamilyMsgActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The list shows both families and the user's own above them; a row opens that family's page. */
	@Test
	public void familyListOpensFamily() throws Exception {
		SignedIn.as(server, "anchor4", "anchor4", false);
		Activity paradise = AppDriver.launch(new Intent(UShowApp.getInstance(), FamilyParadiseActivity.class));
		ListView list = (ListView) paradise.findViewById(R.id.lv_family_list);
		// The list has header views, so its adapter is a HeaderViewListAdapter that wraps the
		// families adapter.
		FamilyParadiseAdapter families = (FamilyParadiseAdapter) ((HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter();
		assertTrue(AppDriver.waitFor(() -> families.getCount() == 2));
		assertEquals("星光家族", ((Family) families.getItem(0)).getName());
		assertTrue(paradise.findViewById(R.id.content_v).isShown());
		// the leader's own family: its button opens the family's room
		AppDriver.tap(paradise.getWindow().getDecorView(), R.id.myfamily_sing_btn);
		assertEquals(com.um.ushow.room.ChatRoomActivity.class.getName(),
				shadowOf(paradise).getNextStartedActivity().getComponent().getClassName());
		AppDriver.png(paradise.getWindow().getDecorView(), new File("target/screens/family-paradise.png"));
		// Adding 1 to the header count skips the headers and taps the second family row, which is
		// family 1002.
		AppDriver.tap(AppDriver.row(list, list.getHeaderViewsCount() + 1));
		Activity opened = AppDriver.next();
		assertTrue(opened instanceof FamilyActivity);
		assertEquals(1002L, opened.getIntent().getLongExtra("familyId", 0));
	}

	/** Left with the home button and opened again, the list shows the families again. */
	@Test
	public void familyListShowsAgainAfterLeaving() throws Exception {
		SignedIn.as(server, "anchor4", "anchor4", false);
		AppDriver.onWifi();
		org.robolectric.android.controller.ActivityController<FamilyParadiseActivity> paradise = Robolectric.buildActivity(
				FamilyParadiseActivity.class, new Intent(UShowApp.getInstance(), FamilyParadiseActivity.class)).setup();
		ListView list = (ListView) paradise.get().findViewById(R.id.lv_family_list);
		FamilyParadiseAdapter families = (FamilyParadiseAdapter) ((HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter();
		assertTrue(AppDriver.waitFor(() -> families.getCount() == 2));
		// Pause, stop, restart, start and resume reproduce leaving with the home button and coming
		// back. The adapter must again hold both families.
		paradise.pause().stop().restart().start().resume();
		assertTrue(AppDriver.waitFor(() -> families.getCount() == 2));
	}

	/** In the hall's 新秀 tab a family's entry opens the family's page (etype 2), a family's room the room (etype 1). */
	@Test
	public void hallFamilyEntriesOpenTheFamilyOrItsRoom() throws Exception {
		SignedIn.as(server, "anchor5", "anchor5", false);
		Activity hall = AppDriver.launch(new Intent(UShowApp.getInstance(), com.um.ushow.main.UShow.class));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) hall.findViewById(R.id.pager_fragments);
		assertTrue(AppDriver.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
		// Switches to the hall's second page.
		pager.setCurrentItem(1, false);
		com.um.ushow.main.fragment.NativeTabFragment tab = (com.um.ushow.main.fragment.NativeTabFragment)
				((android.support.v4.app.FragmentActivity) hall).getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.pager_fragments + ":1");
		// The tab holds eight rooms in the stub data before any cell is tapped.
		assertTrue(AppDriver.waitFor(() -> tab.rooms.size() == 8));
		tapRoom(tab, "月亮家族的房间");
		Intent opened = shadowOf(hall).getNextStartedActivity();
		assertEquals(FamilyActivity.class.getName(), opened.getComponent().getClassName());
		// The family entry opens family 1002's page; the room entry opens room 1001.
		assertEquals(1002, opened.getLongExtra("familyId", 0));
		tapRoom(tab, "星光家族的房间");
		assertEquals(1001, shadowOf(hall).getNextStartedActivity().getLongExtra("roomid", 0));
	}

	/**
	 * Finds the index of the room with this name in the tab's data; the last match wins, and it is
	 * null when none matches. It then scans the list rows for a photo cell tagged with that index
	 * and taps it. The cells carry the data index as their tag, not the row number.
	 */
	private static void tapRoom(com.um.ushow.main.fragment.NativeTabFragment tab, String name) {
		Integer index = null;
		for (int i = 0; i < tab.rooms.size(); i++) {
			index = name.equals(((com.um.ushow.data.Room) tab.rooms.get(i)).getName()) ? Integer.valueOf(i) : index;
		}
		ListView list = (ListView) tab.getView().findViewById(R.id.lv_roomlist);
		for (int row = 0; row < list.getCount(); row++) {
			android.view.View cell = AppDriver.row(list, row).findViewWithTag(index);
			if (cell != null && cell.getId() == R.id.iv_room_photo_press) {
				AppDriver.tap(cell);
				return;
			}
		}
		// No cell with the room's index was found in any row.
		throw new AssertionError("no room " + name);
	}
}
