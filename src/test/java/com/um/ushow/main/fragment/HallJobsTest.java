package com.um.ushow.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.Room;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.main.TaskActivity;
import com.um.ushow.main.UShow;
import com.um.ushow.main.adapter.RoomAdapter;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.room.ChatRoomActivity;
import com.ys.youshow.R;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ShellEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** The hall in the main screen: tabs by style, a room list that refreshes and pages, the floating menu. */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server is started once for the class, so every test shares its state. That is why
		// each test signs in under a name of its own.
		server = StubServer.start(0);
		// more live rooms than a page (20), and a web tab beside the room tabs
		for (int i = 0; i < 24; i++) {
			server.state.addAnchor("hall_anchor" + i, "主播" + i, true);
		}
		// Style "web" gives this tab an HtmlTabFragment at pager index 2, and "wall" gives index 3
		// a CustomTabFragment.
		State.Tab web = server.state.addTab(3, "活动", 2, "web");
		web.htmlUrl = "http://" + StubServer.HOST + ":" + server.httpPort + "/files/activity.html";
		server.state.addTab(4, "图片墙", 5, "wall");
		// This photo is the second of the wall's two items counted in tabsGetPagesByStyle.
		ShellEndpoints.addPhoto(server, server.state.userNamed("anchor3").uid);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static UShow hall(String name) throws Exception {
		// Registering by name means a name may be used by only one test, since the server state is
		// shared.
		server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		SignedIn.as(server, name, "secret1", false);
		UShow main = (UShow) AppDriver.launch(new Intent(UShowApp.getInstance(), UShow.class));
		// All four titles must be shown before the tests look up the pager's fragments by tag.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main.getWindow().getDecorView())
				.containsAll(Arrays.asList("热门", "新秀", "活动", "图片墙"))));
		return main;
	}

	/** A finger's tap (down, up) in the middle of a view that shows inside its window. */
	private static void touch(View view) {
		Rect shown = new Rect();
		// Clipping to the root's bounds keeps only the part inside the window. A view wholly
		// outside it fails here instead of receiving a tap that lands elsewhere.
		assertTrue(view.getGlobalVisibleRect(shown) && shown.intersect(0, 0, view.getRootView().getWidth(),
				view.getRootView().getHeight()));
		long now = SystemClock.uptimeMillis();
		// Down and up carry the same time, so no time passes between them and the pair reads as a
		// tap.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0);
			// Dispatched from the root, the event goes through the normal hit testing down to
			// whatever lies at that point.
			view.getRootView().dispatchTouchEvent(event);
			// Hands the event back to MotionEvent's pool after use.
			event.recycle();
		}
	}

	/** The default tab lists the first page of live rooms, the end of the list loads the next, a room opens. */
	@Test
	public void roomTabPagesAndOpensRoom() throws Exception {
		UShow main = hall("hall_user1");
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". Position 0
		// is the default room tab.
		NativeTabFragment tab = (NativeTabFragment) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_fragments + ":0");
		// One page holds 20 rooms.
		assertTrue(AppDriver.waitFor(() -> tab.rooms.size() == 20));
		PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.lv_roomlist);
		// (pictures coming in may lay the list out again)
		assertTrue(AppDriver.waitFor(() -> {
			// The selection is set again on each try, because pictures arriving can lay the list
			// out anew.
			list.setSelection(list.getCount() - 1);
			return list.getLastVisiblePosition() == list.getCount() - 1;
		}));
		// Called directly, since setSelection fires no scroll-state change. Idle at the list's end
		// is what asks for the next page.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 28 covers every live room: the 24 added in startServer plus those the stub already has.
		// So the second page, of 8, is the last.
		assertTrue(AppDriver.waitFor(() -> tab.rooms.size() == 28));
		// the last page is in (endpage): the end of the list asks for nothing more
		int page = tab.pageNo;
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(page, tab.pageNo);

		Room room = (Room) tab.rooms.get(0);
		AppDriver.row(list, 0);
		AppDriver.tap(tab.getView(), R.id.iv_room_photo_press);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(room.getRoomId(), opened.getLongExtra("roomid", 0));
	}

	/** The default tab shows the server's banners; a tap on one follows its link (a room). */
	@Test
	public void bannerShowsPicturesAndOpensItsLink() throws Exception {
		ChatRoomActivity.currentRoomId = 0; // no room is open (an earlier test's room may be)
		UShow main = hall("hall_user4");
		NativeTabFragment tab = (NativeTabFragment) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_fragments + ":0");
		assertTrue(AppDriver.waitFor(() -> tab.rooms.size() == 20));
		PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.lv_roomlist);
		RoomAdapter rooms = (RoomAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The stub serves two banners. One picture per banner is expected in the gallery below.
		assertEquals(2, rooms.banners.length);
		// the banner row (its gallery holds a picture for each banner)
		ViewGroup[] gallery = new ViewGroup[1];
		// The gallery is written into a one-slot array because the lambda may only capture
		// effectively final locals.
		assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.vp) != null
				&& ((ViewGroup) (gallery[0] = (ViewGroup) ((ViewGroup) list.findViewById(R.id.vp)).getChildAt(0))
						.getChildAt(0)).getChildCount() == 2));
		touch(gallery[0]);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), opened.getComponent().getClassName());
		// The banner's link is anchor1's room, whose room id is anchor1's uid.
		assertEquals(server.state.userNamed("anchor1").uid, opened.getLongExtra("roomid", 0));
	}

	/** Each tab gets the page of its style: rooms, a web page, the picture wall (which loads the wall). */
	@Test
	public void tabsGetPagesByStyle() throws Exception {
		UShow main = hall("hall_user3");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager_fragments);
		TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
		assertTrue(pages.getItem(0) instanceof NativeTabFragment);
		assertTrue(pages.getItem(2) instanceof com.um.ushow.main.HtmlTabFragment);
		assertTrue(pages.getItem(3) instanceof CustomTabFragment);
		// the user taps the wall's tab; the pager scrolls to its page as frames are drawn
		AppDriver.tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(3));
		// computeScroll steps the pager's scroller by one frame. Each page is one pager width
		// wide, so page 3 sits at 3 × width.
		assertTrue(AppDriver.waitFor(() -> {
			pager.computeScroll();
			return pager.getScrollX() == 3 * pager.getWidth();
		}));
		CustomTabFragment wall = (CustomTabFragment) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_fragments + ":3");
		// Header and footer views are subtracted so that only the wall's items are counted. The
		// first item sits right after the headers.
		PullToRefreshListView list = (PullToRefreshListView) wall.getView().findViewById(R.id.list_view);
		// the server's starting picture and the one added here
		assertTrue(AppDriver.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
		// a tap on the wall's item opens its feed
		AppDriver.tapRow(list, list.getHeaderViewsCount());
		assertEquals(com.um.ushow.feed.FeedDetailActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The box of the floating menu opens the store and the tasks. */
	@Test
	public void floatingMenuOpensStoreAndTasks() throws Exception {
		UShow main = hall("hall_user2");
		assertFalse(LiveHallFragment.hallView.isMenuOpen());
		View window = main.getWindow().getDecorView();
		AppDriver.tap(window, R.id.btn_task_box);
		assertTrue(LiveHallFragment.hallView.isMenuOpen());
		AppDriver.tap(window, R.id.rly_store);
		assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AppDriver.tap(window, R.id.btn_task_box);
		AppDriver.tap(window, R.id.rly_task);
		assertEquals(TaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The server's default tabs give a page of each style; the web tab's page links the live rooms. */
	@Test
	public void defaultTabsGiveEachPageStyle() throws Exception {
		UShow main = hall("hall_user5");
		TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) main.findViewById(R.id.pager_fragments)).getAdapter();
		// A set of classes, so the check only needs each style at least once, whatever the order
		// or number of tabs.
		java.util.Set<Class<?>> styles = new java.util.HashSet<Class<?>>();
		for (int i = 0; i < pages.getCount(); i++) {
			styles.add(pages.getItem(i).getClass());
		}
		assertTrue(styles.containsAll(Arrays.asList(NativeTabFragment.class, com.um.ushow.main.HtmlTabFragment.class,
				CustomTabFragment.class, com.um.ushow.feed.FeedHost.class, um.marketsdk.android.ui.app.RecommendFragment.class)));
		// The page is read straight from the stub's HTTP server, not through the app.
		String page = new String(new java.net.URL("http://" + StubServer.HOST + ":" + server.httpPort + "/pages/activity.html")
				.openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		// The link form ushow_jump:room{uid} is what the web page uses to open a room.
		assertTrue(page.contains("ushow_jump:room{" + server.state.userNamed("anchor1").uid + "}"));
		assertFalse(page.contains("ushow_jump:room{" + server.state.userNamed("anchor6").uid + "}"));
	}

	/** The server's adstatus puts the market in the floating menu's box; it opens the recommended apps. */
	@Test
	public void floatingMenuOffersTheMarket() throws Exception {
		// Loaded before the hall is built, so the floating menu is laid out with the server's
		// adstatus.
		com.um.ushow.Configured.load();
		UShow main = hall("hall_user7");
		AppDriver.tap(main.getWindow().getDecorView(), R.id.btn_task_box);
		assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.rly_push).isShown()));
		AppDriver.tap(main.getWindow().getDecorView(), R.id.rly_push);
		assertEquals(um.marketsdk.android.ui.app.RecommendActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
