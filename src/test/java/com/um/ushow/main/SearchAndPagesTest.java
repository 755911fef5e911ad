/*
 * Tests the search screen and the store and sign-in web pages against a stub server shared by the
 * class. The web views' pages are fetched over HTTP by `get`, and links cut from their HTML are
 * fed back to the server or to the web view's client, standing in for taps inside the page.
 * Balances are then read from the server's state.
 */
package com.um.ushow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.GlobalConfigParser;
import com.ys.youshow.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ShellEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** Search with its history, and the web pages of the store and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPagesTest {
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
	 * Registers the name again on each call, so each test uses its own name.
	 */
	private static UserInfo signIn(String name) throws Exception {
		server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		return SignedIn.as(server, name, "secret1", false);
	}

	/**
	 * Reads the whole response as UTF-8; the stream is closed by try-with-resources.
	 */
	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A search lists the matching users, keeps the keyword in the history, and an empty box asks for one. */
	@Test
	public void searchListsUsersAndKeepsHistory() throws Exception {
		signIn("search_user");
		SearchActivity search = (SearchActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), SearchActivity.class));
		EditText box = (EditText) search.findViewById(R.id.ed_search);
		// With the box still empty, the search only shows the toast asking for a keyword.
		AppDriver.tap(search.getWindow().getDecorView(), R.id.bt_search);
		assertEquals(search.getString(R.string.search_input), ShadowToast.getTextOfLatestToast());

		box.setText("anchor");
		AppDriver.tap(search.getWindow().getDecorView(), R.id.bt_search);
		ListView results = (ListView) search.findViewById(R.id.lv_search);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(results).contains("小鱼")));
		// Six user rows, not counting header or footer views, match "anchor" in the server's
		// state.
		assertEquals(6, results.getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
		// Emptying the box brings up the history list, which now holds the last keyword.
		box.setText("");
		ListView history = (ListView) search.findViewById(R.id.lv_local_search);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(history).contains("anchor")));
	}

	/** The store opens the config's mall for the user; it sells a car for coins and sends a poor user to charge. */
	@Test
	public void storeSellsAndSendsPoorUserToCharge() throws Exception {
		UserInfo me = signIn("store_user");
		// The config is fetched and parsed here and set on the gift state, so the store reads its
		// `coinMall` URL from it.
		JSONObject config = new JSONObject(get("http://127.0.0.1:" + server.httpPort + "/api/um/globalconfig.php"))
				.getJSONObject("data");
		GlobalConfigParser parsed = new GlobalConfigParser();
		parsed.parser(config);
		UShowApp.getInstance().getGiftState().setGlobalConfig(parsed);
		SearchActivity from = (SearchActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), SearchActivity.class));
		StoreActivity.start(from, 2, -1, null, 1);
		StoreActivity store = (StoreActivity) AppDriver.launch(shadowOf(from).getNextStartedActivity());
		String url = shadowOf(store.webView).getLastLoadedUrl();
		// The 2 passed to `start` shows in the URL as type=2.
		assertTrue(url.startsWith(parsed.coinMall + "?uid=" + me.getUid() + "&type=2"));

		String shelf = get(url);
		assertTrue(shelf.contains("小跑车"));
		State.User user = server.state.userNamed("store_user");
		String buy = "http://127.0.0.1:" + server.httpPort + "/mall/buy.php?uid=" + me.getUid() + "&kind=car&id=1";
		String refused = get(buy);
		assertTrue(refused.contains("余额不足"));
		// Cuts the charge link out of the refusal page: from just after `href="` (6 characters) to
		// the `">去充值` that ends it.
		String charge = refused.substring(refused.indexOf("href=\"") + 6, refused.indexOf("\">去充值"));
		// The web view's client takes over the link, returning true, and starts a charge screen
		// instead.
		assertTrue(shadowOf(store.webView).getWebViewClient().shouldOverrideUrlLoading(store.webView, charge));
		assertTrue(shadowOf(store).getNextStartedActivity().getComponent().getClassName().contains("Charge"));

		user.balance = 500;
		assertTrue(get(buy).contains("购买成功"));
		// 500 coins minus the car's price leaves 200, so the car costs 300.
		assertEquals(200, user.balance);
	}

	/** The sign-in page of the user signs in once a day and pays its coins. */
	@Test
	public void signInOncePerDay() throws Exception {
		UserInfo me = signIn("sign_user");
		SignActivity sign = (SignActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), SignActivity.class));
		String url = shadowOf(sign.webView).getLastLoadedUrl();
		assertTrue(url.contains("/api/um/usersign.php?uid=" + me.getUid()));
		String page = get(url);
		// The link is the first href on the page.
		String link = page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">"));
		String base = "http://127.0.0.1:" + server.httpPort;
		assertTrue(get(base + link).contains("签到成功"));
		assertTrue(get(base + link).contains("已经签到"));
		// The balance equals one reward, so the second call did not pay again.
		assertEquals(ShellEndpoints.SIGN_REWARD, server.state.userNamed("sign_user").balance);
	}
}
