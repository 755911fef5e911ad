package com.um.ushow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.um.sec.UMSec;
import com.um.ushow.AppConfig;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.DialogEndpoints;
import stubs.server.ShellEndpoints;
import stubs.server.SingEndpoints;
import stubs.server.SocialEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** Profiles (someone's home, my home, details), the follow list, the album and my recordings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static UserInfo signIn(String name) throws Exception {
		// Registered only if absent; anchors already exist and sign in with their own name as
		// password, all others with secret1.
		if (server.state.userNamed(name) == null) {
			server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		}
		return SignedIn.as(server, name, name.startsWith("anchor") ? name : "secret1", false);
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Taps a control and opens the screen it starts. */
	private static Activity open(Activity from, int id) throws Exception {
		AppDriver.tap(root(from), id);
		return AppDriver.next();
	}

	/** Holds a finger on the view for a second through its window's touches (so it must show there). */
	private static void longPress(View view) {
		// Pending work on the main looper runs first, so the view has its place in the window
		// before its coordinates are read.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The touch lands at the view's centre; at (0, 100) with size 200x80 that is (100, 140).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// A full second with the finger down goes past the long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The up event keeps the down time of its gesture, as one MotionEvent gesture requires.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shows(Activity activity, String text) {
		return AppDriver.waitFor(() -> AppDriver.texts(activity.getWindow().getDecorView()).contains(text));
	}

	/** Someone's home shows the profile; following goes to the server and the follow list shows the anchor. */
	@Test
	public void homeFollowsAndFollowListShowsIt() throws Exception {
		UserInfo me = signIn("prof_fan");
		State.User anchor = server.state.userNamed("anchor1");
		Activity home = AppDriver.launch(new Intent(UShowApp.getInstance(), PersonHomeActivity.class)
				.putExtra("userId", anchor.uid).putExtra("flag", 1));
		assertTrue(shows(home, anchor.nickname));
		AppDriver.tap(root(home), R.id.iv_person_attention);
		SocialEndpoints.Data social = SocialEndpoints.data(server);
		// The follow reaches the stub only after the app's request, so the test waits until the
		// pair is recorded.
		assertTrue(AppDriver.waitFor(() -> social.follows(me.getUid(), anchor.uid)));

		// my home's fans entry opens my follow list
		Activity mine = AppDriver.launch(new Intent(UShowApp.getInstance(), MyHomeActivity.class));
		assertTrue(shows(mine, me.getNickname()));
		Activity follows = open(mine, R.id.ly_person_fans);
		assertTrue(shows(follows, anchor.nickname));
	}

	/** My home is my own profile; the details show the car I bought. */
	@Test
	public void myHomeAndDetailsShowMine() throws Exception {
		UserInfo me = signIn("prof_owner");
		State.User user = server.state.userNamed("prof_owner");
		// A balance of 1000 is enough for buy(user, 1); the details then list the car.
		user.balance = 1000;
		DialogEndpoints.of(server).buy(user, 1);
		Activity home = AppDriver.launch(new Intent(UShowApp.getInstance(), MyHomeActivity.class));
		assertTrue(shows(home, "prof_owner"));
		Activity details = open(home, R.id.ly_person_info);
		assertTrue(shows(details, "小跑车"));
	}

	/** The album lists my pictures, opens the upload and deletes one; a picture gone from the server meanwhile can't be deleted. */
	@Test
	public void albumListsAndDeletes() throws Exception {
		UserInfo me = signIn("prof_album");
		ShellEndpoints.addPhoto(server, me.getUid());
		ShellEndpoints.addPhoto(server, me.getUid());
		PhotoListActivity album = (PhotoListActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), PhotoListActivity.class).putExtra("user", me));
		// The album loads its photos after opening, so the test waits for both.
		assertTrue(AppDriver.waitFor(() -> album.photoNodes.size() == 2));
		assertTrue(open(album, R.id.upload) instanceof com.um.ushow.feed.UploadPhotoActivity);
		GridView grid = (GridView) album.findViewById(R.id.album);
		longPress(AppDriver.row(grid, 0));
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.delete_btn);
		assertTrue(AppDriver.waitFor(() -> album.photoNodes.size() == 1));
		assertEquals(1, ShellEndpoints.photos(server, me.getUid()).size());

		// The remaining photo is removed from every feed on the stub, so the album still shows it
		// while the server no longer has it.
		long left = ShellEndpoints.photos(server, me.getUid()).get(0);
		SingEndpoints.Data sing = SingEndpoints.data(server);
		synchronized (sing) {
			sing.feeds.values().forEach(feed -> feed.photos.remove(left));
		}
		longPress(AppDriver.row(grid, 0));
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.delete_btn);
		// The server's refusal shows as a toast naming the missing photo, and the album keeps its
		// one cell.
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("照片不存在")));
		assertEquals(1, album.photoNodes.size());
	}

	/** My recordings list my secret song and delete it on the server. */
	@Test
	public void recordingsListAndDelete() throws Exception {
		UserInfo me = signIn("anchor1");
		// The recordings screen takes its host from apiHost, so it is pointed at the stub's HTTP
		// port before the screen opens.
		AppConfig.apiHost = StubServer.HOST + ":" + server.httpPort;
		SecSingListActivity list = (SecSingListActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), SecSingListActivity.class).putExtra("userinfo", me));
		SecSingListAdapter adapter = (SecSingListAdapter) ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) list
				.findViewById(R.id.secsing_lv)).getAdapter()).getWrappedAdapter();
		assertTrue(AppDriver.waitFor(() -> adapter.items.size() == 1));
		// There is one recording, so findViewById reaches that row's image.
		longPress(list.findViewById(R.id.photo_press_iv));
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.delete_btn);
		assertTrue(AppDriver.waitFor(() -> adapter.items.isEmpty()));
		assertFalse(SingEndpoints.data(server).sings.values().stream().anyMatch(s -> s.uid == me.getUid()));
	}

	/** My details, opened from my home, show my city and my family; one with no city who applied sees the family as a request. */
	@Test
	public void detailsShowCityAndFamily() throws Exception {
		SocialEndpoints.Data social = SocialEndpoints.data(server);
		UserInfo member = signIn("prof_member");
		// City and role are written into the stub before the details open, so the screen shows
		// them on its first load.
		social.addresses.put(member.getUid(), "江苏 南京");
		social.families.get(1001L).roles.put(member.getUid(), 0);
		Activity details = myDetails();
		// Age 0 and the city, filled into the same format string the screen uses.
		assertTrue(shows(details, details.getString(R.string.age_city_format, 0, "江苏 南京")));
		assertTrue(shows(details, "星光家族"));
		assertTrue(shows(details, details.getString(R.string.family_hierarchy, details.getString(R.string.hierarchy_member))));

		UserInfo applicant = signIn("prof_applicant");
		// Only an applicant of family 1002, the user sees the request label instead of a role.
		social.families.get(1002L).applicants.add(applicant.getUid());
		details = myDetails();
		// no city: the line ends with an empty one
		assertTrue(shows(details, details.getString(R.string.age_city_format, 0, "")));
		assertTrue(shows(details, "月亮家族"));
		assertTrue(shows(details, details.getString(R.string.hierarchy_request)));
	}

	/** Someone's home counts the user's feed posts, offers them, and shows whether I follow the user. */
	@Test
	public void homeCountsFeedsAndShowsFollowing() throws Exception {
		UserInfo me = signIn("prof_looker");
		State.User anchor = server.state.userNamed("anchor2");
		SocialEndpoints.data(server).follows.add(me.getUid() + ":" + anchor.uid);
		Activity home = AppDriver.launch(new Intent(UShowApp.getInstance(), PersonHomeActivity.class)
				.putExtra("userId", anchor.uid).putExtra("flag", 1));
		// The anchor has two feed posts on the stub, hence a count of 2.
		assertTrue(shows(home, home.getString(R.string.person_feed_count, 2)));
		assertTrue(home.findViewById(R.id.bt_person_feed_more).getVisibility() == android.view.View.VISIBLE);
		// Drawables from one resource share a constant state, which is how the follow button is
		// matched against btn_attention_yes.
		assertTrue(home.findViewById(R.id.iv_person_attention).getBackground().getConstantState() == home
				.getDrawable(R.drawable.btn_attention_yes).getConstantState());
	}

	/** My home, then its details entry, as the user taps it. */
	private static Activity myDetails() throws Exception {
		Activity home = AppDriver.launch(new Intent(UShowApp.getInstance(), MyHomeActivity.class));
		// The details entry is tapped only once it is shown, after my home has loaded.
		assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.ly_person_info).isShown()));
		AppDriver.tap(home.getWindow().getDecorView(), R.id.ly_person_info);
		return AppDriver.next();
	}
}
