package com.um.ushow.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SocialEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** The island game behind its visitor and bound-phone gates, a dig, and the black market. */
@RunWith(RobolectricTestRunner.class)
public class IslandGameTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static STIslandActivity island() throws Exception {
		return (STIslandActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), STIslandActivity.class));
	}

	private static boolean dialogSays(int text) {
		return AppDriver.waitFor(() -> AppDriver.dialog() != null && AppDriver.texts(
				AppDriver.dialog().getWindow().getDecorView()).contains(UShowApp.getInstance().getString(text)));
	}

	/** The rows a list shows, its headers and footers left out. */
	private static int items(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The end of the list is reached offline (its footer offers the page again), then again back on wifi. */
	private static void loadMoreOfflineThenOnWifi(ListView list) {
		for (boolean online : new boolean[] {false, true}) {
			if (online) {
				AppDriver.onWifi();
			} else {
				AppDriver.offline();
			}
			assertTrue(AppDriver.waitFor(() -> {
				list.setSelection(list.getCount() - 1);
				return list.getLastVisiblePosition() == list.getCount() - 1;
			}));
			((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertTrue(online || AppDriver.waitFor(() -> AppDriver.texts(list).contains(
					UShowApp.getInstance().getString(R.string.ptr_load_more))));
		}
	}

	/** A visitor is asked to log in, an unbound phone to bind; then a dig finds a gift that goes on the market. */
	@Test
	public void islandGameBehindItsGates() throws Exception {
		State.User visitor = server.state.visitor();
		UserInfo guest = new UserInfo();
		guest.setUid(visitor.uid);
		UShowApp.getInstance().getPrefs().setCurrentUser(guest);
		island();
		assertTrue(dialogSays(R.string.stisland_visitor_tip));

		server.state.register("fan_island", UMSec.encrypt("secret1", null), "挖宝", 0);
		long uid = SignedIn.as(server, "fan_island", "secret1", false).getUid();
		island();
		assertTrue(dialogSays(R.string.stisland_bindphone_tip));

		SocialEndpoints.Data data = SocialEndpoints.data(server);
		data.phones.put(uid, "13700000003");
		STIslandActivity game = island();
		assertTrue(AppDriver.waitFor(() -> game.islands != null));
		assertEquals(3, game.islands.length);
		AppDriver.tap(game.findViewById(R.id.island_1));
		AppDriver.tap(game.findViewById(R.id.island_1));
		assertTrue(AppDriver.waitFor(() -> data.goods.size() == 1));
		assertEquals(90, data.power.get(uid).intValue());
		assertEquals("玫瑰", data.goods.get(0).name);

		// the harvest goes on the black market, which then shows it
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() instanceof com.um.ushow.dialog.HarvestDialog));
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.put_blackmarket_btn);
		assertTrue(AppDriver.waitFor(() -> data.goods.get(0).listed == 1));
		AppDriver.tap(game.getWindow().getDecorView(), R.id.blackmarket_btn);
		BlackMarketRecordActivity market = (BlackMarketRecordActivity) AppDriver.next();
		ListView hanging = (ListView) market.findViewById(R.id.lv_handing);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(hanging).contains("玫瑰x1")));
		// someone buys it: a refresh shows it under the sold tab
		data.goods.get(0).sold = 1;
		View screen = market.getWindow().getDecorView();
		AppDriver.tap(screen, R.id.ib_black_refresh);
		AppDriver.tap(screen, R.id.tv_black_sale);
		ListView sold = (ListView) market.findViewById(R.id.lv_sale);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(sold).contains("玫瑰")));
		AppDriver.png(screen, new java.io.File("target/screens/blackmarket.png"));

		// 35 more on sale and 35 sold: a second page of either list that fails offline loads once back on wifi
		for (int i = 0; i < 35; i++) {
			data.list(uid, "宝物" + i);
			data.sell(data.list(uid, "卖出" + i).id, 1);
		}
		AppDriver.tap(screen, R.id.ib_black_refresh);
		assertTrue(AppDriver.waitFor(() -> items(sold) == 30));
		loadMoreOfflineThenOnWifi(sold);
		assertTrue(AppDriver.waitFor(() -> items(sold) == 36));
		AppDriver.tap(screen, R.id.tv_black_hanging);
		assertEquals(30, items(hanging));
		loadMoreOfflineThenOnWifi(hanging);
		assertTrue(AppDriver.waitFor(() -> items(hanging) == 35));
		AppDriver.tap(screen, R.id.ib_black_back);
		assertTrue(market.isFinishing());
	}
}
