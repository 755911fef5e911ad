package com.um.ushow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.um.h5game.AndroidWebSocket;
import com.um.h5game.H5WebView;
import com.um.h5game.WebSocketFactory;
import com.um.ushow.dialog.LuckDrawDialog;
import com.ys.youshow.R;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ChatClient;
import stubs.server.DialogEndpoints;
import stubs.server.StubServer;

/**
 * Part of the start command (AppStart): from the hall, the user's taps to the server's tabs of each
 * style, a family's page and room, a phone anchor's room (video on mobile data, week gifts, songs,
 * invites), room admin and an H5 game that talks over the server's socket.
 */
final class ServerRoomsWalk {
	/**
	 * Numbers the pictures in drawing order; it is raised before use, so the first is 01.
	 */
	private static int shot;

	private ServerRoomsWalk() {
	}

	static void walk(Activity hall) throws Exception {
		View decor = hall.getWindow().getDecorView();
		System.out.println("(the user opens the floating menu's box and taps its market item)");
		AppDriver.tap(decor, R.id.btn_task_box);
		AppStart.show(hall);
		AppDriver.tap(decor, R.id.rly_push);
		Activity market = AppStart.show(AppDriver.next());
		System.out.println("RESULT market item opens " + market.getClass().getSimpleName());
		market.finish();

		System.out.println("(on 新秀, the user taps 月亮家族, then 星光家族's room)");
		// The tab's text is inside the tab view, so its parent takes the tap.
		AppDriver.tap((View) withText(decor, "新秀").getParent());
		AppStart.show(hall);
		AppStart.tapRoom(hall, "月亮家族的房间");
		Activity family = AppStart.show(AppDriver.next());
		System.out.println("RESULT family entry opens " + family.getClass().getSimpleName() + ": "
				+ AppDriver.texts(family.getWindow().getDecorView()));
		System.out.println("(the user goes to the family's room)");
		AppDriver.tap(family.findViewById(R.id.go_family_room_btn));
		Activity moonRoom = AppStart.show(AppDriver.next());
		System.out.println("RESULT family page's room: " + ((com.um.ushow.room.ChatRoomActivity) moonRoom).getRoomInfo().roomName
				+ " rtype " + ((com.um.ushow.room.ChatRoomActivity) moonRoom).getRoomType());
		moonRoom.finish();
		family.finish();
		AppStart.tapRoom(hall, "星光家族的房间");
		Activity familyRoom = AppStart.show(AppDriver.next());
		familyRoomJobs(familyRoom);
		familyRoom.finish();
		AppStart.settle();

		System.out.println("(the phone is on mobile data; on 热门 the user opens 阿星's room)");
		AppDriver.tap((View) withText(decor, "热门").getParent());
		AppStart.show(hall);
		AppStart.tapRoom(hall, "阿星");
		Activity room = AppDriver.next();
		// Switched to mobile data after the room is created but before it is shown and settled.
		AppDriver.onMobileData();
		AppStart.show(room);
		Dialog tip = AppDriver.dialog();
		System.out.println("RESULT video playing on mobile data: " + (tip == null ? "no dialog" : tip.getClass().getSimpleName()));
		if (tip != null) {
			AppStart.show(tip);
			tip.dismiss();
		}
		phoneRoomJobs(room);
		room.finish();
		AppStart.settle();
		lotteryJobs(hall);
	}

	/** 夏夏's room has a lottery open: its dialog shows as the user comes in; the user joins and waits for the draw. */
	private static void lotteryJobs(Activity hall) throws Exception {
		System.out.println("(on 新秀 the user opens 夏夏's room, where a lottery is open, and taps Join)");
		AppDriver.tap((View) withText(hall.getWindow().getDecorView(), "新秀").getParent());
		AppStart.show(hall);
		AppStart.tapRoom(hall, "夏夏");
		Activity room = AppStart.show(AppDriver.next());
		// The lottery dialog shows by itself as the room opens.
		AppDriver.waitFor(() -> AppDriver.dialog() instanceof LuckDrawDialog);
		LuckDrawDialog lottery = (LuckDrawDialog) AppDriver.dialog();
		View screen = lottery.getWindow().getDecorView();
		AppStart.show(lottery);
		AppDriver.tap(screen, R.id.gok);
		String waiting = room.getString(R.string.close_join_luckydraw_tip);
		// Joined once the same dialog, still showing, has the waiting text.
		AppDriver.waitFor(() -> lottery.isShowing() && AppDriver.withText(screen, waiting) != null);
		AppStart.show(lottery);
		long sponsor = AppStart.server.state.userNamed("anchor6").uid;
		DialogEndpoints.Draw draw = DialogEndpoints.of(AppStart.server).openIn(sponsor);
		System.out.println("RESULT lottery joined: " + (lottery.isShowing() && AppDriver.withText(screen, waiting) != null
				? "waiting screen" : "no waiting screen") + "; the server has the join: "
				+ draw.joined.contains(UShowApp.getInstance().getUid()));
		System.out.println("(夏夏's app draws; the room hears the result, room message 21)");
		// The sponsor's uid also serves as the room id.
		AppDriver.post(AppStart.server, "/api/um/draw.php", "{\"uid\":" + sponsor + ",\"type\":2,\"roomid\":" + sponsor
				+ ",\"drawid\":" + draw.id + "}");
		String won = room.getString(R.string.congratulations);
		TextView[] tip = {null};
		// The result is a second LuckDrawDialog, not the join one, whose shown tip starts with the
		// congratulations text; tip[0] keeps the last one found.
		AppDriver.waitFor(() -> AppDriver.dialog() instanceof LuckDrawDialog && AppDriver.dialog() != lottery
				&& (tip[0] = AppDriver.dialog().findViewById(R.id.dl_timeout20tips)).isShown()
				&& tip[0].getText().toString().startsWith(won));
		System.out.println("RESULT lottery result screen: " + (tip[0] == null ? "none" : tip[0].getText()) + "; public chat: "
				+ chatLine(room, R.id.public_chat_view) + "; winner's private chat: " + chatLine(room, R.id.private_chat_view));
		AppStart.show(AppDriver.dialog());
		room.finish();
	}

	/** The last line the room's chat view (public or private) got, as its page shows it. */
	private static String chatLine(Activity room, int chat) {
		String url = shadowOf((WebView) room.findViewById(chat).findViewById(R.id.id_webview)).getLastLoadedUrl();
		// Strips tags and the javascript:appendItem("...") wrapper; a null url gives "null".
		return String.valueOf(url).replaceAll("<[^>]*>|^javascript:appendItem\\(\"|\"\\)$", "");
	}

	/** The family's room (rtype 3): its treasure menu and star/wealth ranking, and a room controller set by its leader. */
	private static void familyRoomJobs(Activity room) throws Exception {
		System.out.println("RESULT family room menu: " + AppDriver.texts(treasureMenu(room).getContentView()));
		System.out.println("(米粒 of the family comes in and gives 小鱼 two roses from her bag)");
		StubServer server = AppStart.server;
		long member = server.state.userNamed("anchor3").uid;
		try (ChatClient client = new ChatClient(server, member, "anchor3")) {
			// Room 1001 here is the same id the present below names.
			client.send(262, 1001, JsonParser.parseString("{\"roomid\":1001}").getAsJsonObject());
			client.expect(263);
			AppDriver.post(server, "/api/um/sendpresent.php", "{\"payuid\":" + member + ",\"receiveuid\":" + UShowApp.getInstance().getUid()
					+ ",\"roomid\":1001,\"presentid\":1,\"nums\":2,\"type\":\"bag\"}");
			AppStart.settle();
			System.out.println("(the leader makes 米粒 a room controller from the member list)");
			tapText(treasureMenu(room).getContentView(), room.getString(R.string.treasure_members));
			AppStart.settle();
			PopupWindow members = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			View row = withText(members.getContentView(), "米粒");
			// Climbs from the name to its member row.
			while (row.getId() != R.id.roommember_item) {
				row = (View) row.getParent();
			}
			AppDriver.tap(row);
			// the member's actions: the last is the room controller's (offered to who runs the room)
			AbsListView actions = (AbsListView) row.findViewById(R.id.actions);
			AppStart.settle();
			// The last action is the room controller's.
			AppDriver.tapRow(actions, actions.getCount() - 1);
			AppStart.settle();
			draw(members.getContentView().getRootView(), "members");
			System.out.println("RESULT admin: toast " + ShadowToast.getTextOfLatestToast() + "; 米粒's client hears adminid "
					+ client.expect(5).body.get("userinfo").getAsString().replaceAll(".*\"adminid\":(\\d+).*", "$1"));
			members.dismiss();
		}
		tapText(treasureMenu(room).getContentView(), room.getString(R.string.star_weath_ranking));
		Activity ranking = AppStart.show(AppDriver.next());
		System.out.println("RESULT star/wealth ranking: " + AppDriver.texts(ranking.getWindow().getDecorView()));
		ranking.finish();
	}

	/** 阿星's room (portrait, its own streams, a week star): songs, week gifts, invites, an H5 game. */
	private static void phoneRoomJobs(Activity room) throws Exception {
		PopupWindow menu = treasureMenu(room);
		System.out.println("RESULT phone room menu: " + AppDriver.texts(menu.getContentView()));
		tapText(menu.getContentView(), room.getString(R.string.order_song));
		Activity songs = AppStart.show(AppDriver.next());
		System.out.println("RESULT order song: " + AppDriver.texts(songs.getWindow().getDecorView()));
		songs.finish();

		System.out.println("(the user taps the video: the anchor's info hides and the week star shows; the user taps it)");
		AppDriver.tap(room.findViewById(R.id.video_fragment));
		// One more tap on the video when the star did not show after the first.
		if (!AppDriver.waitFor(() -> weekStar() != null)) {
			AppDriver.tap(room.findViewById(R.id.video_fragment));
			AppDriver.waitFor(() -> weekStar() != null);
		}
		PopupWindow star = weekStar();
		System.out.println("RESULT week star: " + (star == null ? "none" : "shown"));
		if (star != null) {
			AppDriver.tap(((ViewGroup) star.getContentView()).getChildAt(0));
			Dialog gifts = AppDriver.dialog();
			AppStart.show(gifts);
			System.out.println("RESULT week gifts: " + AppDriver.texts(gifts.getWindow().getDecorView()));
			gifts.dismiss();
		}

		System.out.println("(the user invites friends by QQ and WeChat, which this phone has)");
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a WeChat package makes the phone have WeChat for the invite.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		AppDriver.tap(shown(room, R.id.id_invitation));
		Dialog invite = AppDriver.dialog();
		AppStart.show(invite);
		for (int button : new int[] {R.id.qq_btn, R.id.weixin_btn}) {
			// Reset before each button, so the toast read belongs to that button; none means no
			// toast.
			ShadowToast.reset();
			AppDriver.tap(invite.findViewById(button));
			AppStart.settle();
			System.out.println("RESULT invite " + room.getResources().getResourceEntryName(button) + ": "
					+ (ShadowToast.getTextOfLatestToast() == null ? "sent through the stand-in" : ShadowToast.getTextOfLatestToast()));
		}
		invite.dismiss();

		System.out.println("(the user opens the game 猜拳; its page talks to the server's game socket)");
		tapText(treasureMenu(room).getContentView(), room.getString(R.string.game));
		PopupWindow gameList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppStart.settle();
		draw(gameList.getContentView().getRootView(), "games");
		ListView games = (ListView) gameList.getContentView().findViewById(R.id.list_view);
		// Row 0's second child takes the tap that opens the game.
		AppDriver.tap(((ViewGroup) AppDriver.row(games, 0)).getChildAt(1));
		AppStart.show(room);
		gamePage((WebView) room.findViewById(R.id.id_gameswebview));
	}

	/**
	 * Does what the game's page script does in a browser (Robolectric runs no script): opens the
	 * socket its page names through the app's bridge, logs in with the app's parameters, picks 石头.
	 */
	private static void gamePage(WebView view) throws Exception {
		String url = shadowOf(view).getLastLoadedUrl();
		// The page is fetched from its URL to find the socket address its script names.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher socketUrl = Pattern.compile("getInstance\\(\"(ws://[^\"]+)\"\\)").matcher(page);
		socketUrl.find();
		AndroidWebSocket socket = ((WebSocketFactory) shadowOf(view).getJavascriptInterface("WebSocketFactory"))
				.getInstance(socketUrl.group(1));
		// The bridge reports the opened socket by loading a URL with "open".
		AppDriver.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("\"open\""));
		// Logs in with the app's own parameters, as the page's script would.
		socket.send(((H5WebView.H5AndroidInterface) shadowOf(view).getJavascriptInterface("android")).getParam());
		System.out.println("RESULT game page " + url + " socket " + socketUrl.group(1) + ": " + message(view));
		// Messages go over the socket Base64-encoded with NO_WRAP.
		socket.send(Base64.encodeToString("{\"pick\":1}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		System.out.println("RESULT game round: " + message(view));
		socket.close();
	}

	/** The text of the next message event the bridge hands the page. */
	private static String message(WebView view) {
		String[] seen = {shadowOf(view).getLastLoadedUrl()};
		AppDriver.waitFor(() -> {
			String now = shadowOf(view).getLastLoadedUrl();
			// Only a new URL carrying "message" counts; the assignment records it and is never
			// null there.
			return now != null && now.contains("\"message\"") && !now.equals(seen[0]) && (seen[0] = now) != null;
		});
		Matcher data = Pattern.compile("\"data\":\"([^\"]+)\"").matcher(seen[0]);
		// Decodes the message's Base64 data; without a data field the whole URL is returned.
		return data.find() ? new String(Base64.decode(data.group(1), Base64.NO_WRAP), StandardCharsets.UTF_8) : seen[0];
	}

	/** The weekly star's popup: the latest popup when it holds only the star's picture. */
	private static PopupWindow weekStar() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The star's popup is the latest popup, showing, with an ImageView as its first child.
		return popup != null && popup.isShowing() && popup.getContentView() instanceof ViewGroup
				&& ((ViewGroup) popup.getContentView()).getChildAt(0) instanceof android.widget.ImageView ? popup : null;
	}

	/** Opens the room's treasure menu (showing the bottom bar first when it has hidden) and gives it back. */
	private static PopupWindow treasureMenu(Activity room) {
		// The tab may be hidden with the bars, so it is shown again before the tap.
		AppDriver.tap(shown(room, R.id.room_tab_treasure));
		// taken as the tap opens it: a phone room's week star may pop up over the room while it loads
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppStart.settle();
		draw(menu.getContentView().getRootView(), "treasure");
		return menu;
	}

	/** The room's view of this id, with the room's bars shown again (a tap on the video) when they hid. */
	private static View shown(Activity room, int id) {
		// A tap on the video brings the room's bars back.
		if (!room.findViewById(id).isShown()) {
			AppDriver.tap(room.findViewById(R.id.video_fragment));
			AppStart.settle();
		}
		return room.findViewById(id);
	}

	/** Taps the view showing this text, or its nearest parent that takes taps. */
	private static void tapText(View root, String text) {
		View view = withText(root, text);
		// Climbs to the nearest view with a click listener; stops at the root.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		AppDriver.tap(view);
	}

	/** The shown view with this text under root. */
	private static TextView withText(View root, String text) {
		View view = AppDriver.withText(root, text);
		if (view == null) {
			throw new AssertionError("no text " + text + " in " + AppDriver.texts(root));
		}
		return (TextView) view;
	}

	/** Prints a popup's texts and draws it to target/start/rooms-NN-name.png. */
	private static void draw(View root, String name) {
		System.out.println("--- popup " + name);
		System.out.println("    " + AppDriver.texts(root));
		try {
			AppDriver.png(root, new File("target/start", String.format("rooms-%02d-%s.png", ++shot, name)));
		} catch (Exception e) {
			System.out.println("(not drawn: " + e + ")");
		}
	}

}
