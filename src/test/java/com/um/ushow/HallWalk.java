/*
 * Starts from the hall of a logged-in start and walks each tab of the tab indicator strip. For
 * each tab it taps the tab and finds the page fragment by the ViewPager's switcher tag. It prints
 * whether the retry row shows and, for a web page, the last URL its WebView loaded. For feed and
 * picture-wall pages it also opens the first row's detail. Then it returns to the first tab and
 * plays the treasure island through the first room: a dig, the harvested gift put on the black
 * market, and the market's list. Every activity it opens is finished again, so the hall stays
 * underneath.
 */
package com.um.ushow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.um.ushow.feed.FeedHost;
import com.um.ushow.game.STIslandActivity;
import com.um.ushow.main.fragment.CustomTabFragment;
import com.um.ushow.main.pulltorefresh.webview.PullToRefreshWebView;
import com.ys.youshow.R;

import org.robolectric.RuntimeEnvironment;

import stubs.server.SocialEndpoints;

/** Part of the start command (AppStart): from the hall, the user's taps to the jobs it shows. */
final class HallWalk {
	private HallWalk() {
	}

	static void walk(Activity hall) throws Exception {
		View root = hall.getWindow().getDecorView();
		// The count is read once, but each tab view is fetched again from strip(root), because the
		// strip is rebuilt when the hall comes back after a detail closes.
		int tabs = strip(root).getChildCount();
		for (int i = 0; i < tabs; i++) {
			View tab = strip(root).getChildAt(i);
			System.out.println("(the user taps the tab " + AppDriver.texts(tab) + ")");
			AppDriver.tap(tab);
			AppStart.show(hall);
			// FragmentPagerAdapter tags page i's fragment "android:switcher:" + pager id + ":" +
			// i, so the page is found without reaching into the adapter.
			Fragment page = ((FragmentActivity) hall).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager_fragments + ":" + i);
			View failed = page.getView().findViewById(R.id.load_failed);
			View web = page.getView().findViewById(R.id.webview_link);
			System.out.println("tab " + i + ": " + page.getClass().getSimpleName() + ", retry row "
					+ (failed != null && failed.isShown() ? "shown" : "not shown")
					+ (web == null ? "" : ", page " + shadowOf(((PullToRefreshWebView) web).getRefreshableView()).getLastLoadedUrl()));
			if (page instanceof FeedHost) {
				openRow(page, "a feed row");
			} else if (page instanceof CustomTabFragment) {
				openRow(page, "a picture-wall item");
			}
		}
		System.out.println("(the user goes back to the first tab)");
		AppDriver.tap(strip(root).getChildAt(0));
		AppStart.show(hall);
		island(hall);
	}

	/** The tab indicator's strip, a view for each tab (rebuilt when the hall comes back). */
	private static ViewGroup strip(View root) {
		return (ViewGroup) ((ViewGroup) root.findViewById(R.id.tab_indicator)).getChildAt(0);
	}

	/** Taps the first item of the page's list; the feed's detail opens. */
	private static void openRow(Fragment page, String what) throws Exception {
		ListView list = (ListView) page.getView().findViewById(R.id.list_view);
		// Real rows start after the header views. The wait below holds once the count exceeds
		// headers plus footers. Example: with 1 header, 1 footer and a count of 3, one row exists,
		// at position 1.
		int first = list.getHeaderViewsCount();
		if (!AppDriver.waitFor(() -> list.getCount() > first + list.getFooterViewsCount())) {
			System.out.println("(" + page.getClass().getSimpleName() + " lists nothing to tap)");
			return;
		}
		System.out.println("(the user taps " + what + ")");
		AppDriver.tapRow(list, first);
		// next() gives null when no activity starts within its wait, and this prints as "nothing".
		Activity detail = AppStart.show(AppDriver.next());
		System.out.println(what + " opens " + (detail == null ? "nothing" : detail.getClass().getSimpleName()));
		if (detail != null) {
			// Finishing the detail brings the hall back before the next tab is tapped.
			detail.finish();
		}
	}

	/**
	 * A room of the hall, its treasure menu, the game list's island; a dig, the gift put on the
	 * black market, and the black market showing it.
	 */
	private static void island(Activity hall) throws Exception {
		long uid = UShowApp.getInstance().getUid();
		// The phone is bound in the replacement server's data for the logged-in uid before the
		// room opens; putIfAbsent leaves an existing binding as it is.
		SocialEndpoints.data(AppStart.server).phones.putIfAbsent(uid, "13800000001");
		System.out.println("(the user's phone is bound on the server; the user opens the first room)");
		// Tag ending ":0" is the first tab's page, shown again by the tap above; the first shown
		// room photo in it is tapped.
		View first = ((FragmentActivity) hall).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_fragments + ":0").getView();
		AppDriver.tap(first, R.id.iv_room_photo_press);
		Activity room = AppStart.show(AppDriver.next());
		System.out.println("(the user opens the treasure menu, its game list and the island)");
		AppDriver.tap(room.getWindow().getDecorView(), R.id.room_tab_treasure);
		// popup() settles before reading, so the treasure menu has opened; the second call then
		// gets the game list that the game entry opens.
		tapText(popup().getContentView(), room.getString(R.string.game));
		PopupWindow games = popup();
		// The game list fills later than the popup shows. Without this wait, tapText could find no
		// island entry and fail the run.
		AppDriver.waitFor(() -> AppDriver.withText(games.getContentView(), room.getString(R.string.stroe_treasure_island)) != null);
		tapText(games.getContentView(), room.getString(R.string.stroe_treasure_island));
		STIslandActivity island = (STIslandActivity) AppStart.show(AppDriver.next());
		View game = island.getWindow().getDecorView();
		System.out.println("(the user taps the first island twice: it is chosen, then dug)");
		// The taps wait until the power value shows text, so the island screen has its state
		// before it is tapped.
		AppDriver.waitFor(() -> ((TextView) island.findViewById(R.id.power_value_tv)).length() > 0);
		AppDriver.tap(game, R.id.island_1);
		AppDriver.tap(game, R.id.island_1);
		// Other dialogs can show first; the wait is for the dialog that holds put_blackmarket_btn.
		AppDriver.waitFor(() -> AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.put_blackmarket_btn) != null);
		Dialog harvest = AppDriver.dialog();
		AppStart.show(harvest);
		System.out.println("(the user puts the gift on the black market and opens the black market)");
		AppDriver.tap(harvest.getWindow().getDecorView(), R.id.put_blackmarket_btn);
		// Settling gives the put-on-market step the app's time to finish before the black market
		// opens and lists its goods.
		AppStart.settle();
		AppDriver.tap(game, R.id.blackmarket_btn);
		Activity market = AppStart.show(AppDriver.next());
		ListView onSale = (ListView) market.findViewById(R.id.lv_handing);
		System.out.println("black market, on sale: " + AppDriver.texts(onSale));
		// Finishing the market, island and room returns to the hall.
		market.finish();
		island.finish();
		room.finish();
	}

	private static PopupWindow popup() {
		// getLatestPopupWindow gives the last popup shown; settling first lets a popup that was
		// just tapped open.
		AppStart.settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the shown text's nearest clickable view, as a finger on the words does. */
	private static void tapText(View root, String text) {
		View view = AppDriver.withText(root, text);
		if (view == null) {
			throw new AssertionError("no shown text " + text);
		}
		// Climbs from the text to its first clickable ancestor. If none is clickable, it stops at
		// the top view, and tap clicks that view.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		AppDriver.tap(view);
	}
}
