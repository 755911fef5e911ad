/*
 * Stand-in for the app's server (not the maker's code): the replacement server's answers to what the
 * app sends from its start to the hall: global config, login info, register, password and visitor
 * login, user info, the splash pictures, the hall's tabs and their rooms, and the TCP login. Each answer is built from
 * the server's State; the field names are the ones the app's parsers read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class StartEndpoints {

	private static final int PAGE_SIZE = 20;

	private StartEndpoints() {
	}

	static void register(StubServer server) {
		State state = server.state;
		HttpApi http = server.http;
		http.on("/api/um/globalconfig.php", request -> HttpApi.ok(globalConfig(server)));
		// WelcomeActivity's "login info" (requestLoginInfo) reads the sing config (SecSingCfgParser).
		http.on("/sing/client/cfg", request -> {
			JsonObject cfg = new JsonObject();
			cfg.addProperty("bindphone", 0);
			cfg.addProperty("limittime", 300);
			// SING: the recorder's song pages and share links (SingEndpoints serves /music/)
			String base = "http://" + StubServer.HOST + ":" + server.httpPort;
			JsonObject search = new JsonObject();
			search.addProperty("result", base + "/music/search?key=%s");
			search.addProperty("default", base + "/music/hot");
			cfg.add("search", search);
			JsonArray shared = new JsonArray();
			for (int type = 0; type < 3; type++) {
				JsonObject share = new JsonObject();
				share.addProperty("type", type);
				share.addProperty("url", base + "/music/hot?ssid=%ssid");
				shared.add(share);
			}
			cfg.add("shared", shared);
			// the recorder's encoder settings (httppacket.UppmsInfo)
			JsonObject params = new JsonObject();
			params.addProperty("width", 480);
			params.addProperty("height", 480);
			params.addProperty("fps", 15);
			params.addProperty("videobps", 400000);
			params.addProperty("videoqp", 30);
			params.addProperty("channels", 1);
			params.addProperty("samplerate", 44100);
			params.addProperty("audiobps", 64000);
			cfg.add("params", params);
			return HttpApi.ok(cfg);
		});
		// the splash pictures (StartLogoPacket: imginfo[imgid, imgurl, btime, etime])
		http.on("/api/um/startlogo.php", request -> {
			JsonArray list = new JsonArray();
			for (State.StartLogo logo : state.startLogos) {
				JsonObject item = new JsonObject();
				item.addProperty("imgid", logo.id);
				item.addProperty("imgurl", "http://" + StubServer.HOST + ":" + server.httpPort + "/pic/startlogo" + logo.id + ".png");
				item.addProperty("btime", logo.btime);
				item.addProperty("etime", logo.etime);
				list.add(item);
			}
			JsonObject json = new JsonObject();
			json.add("imginfo", list);
			return HttpApi.ok(json);
		});
		// the pictures of the splash, the hall's banners and rooms and the cars
		http.onRaw("/pic/", StartEndpoints::picture);
		http.on("/api/account/reg.php", request -> loggedIn(state, state.register(string(request, "username"),
				string(request, "userpwd"), string(request, "nickname"), (int) number(request, "gender"))));
		http.on("/api/account/login.php", request -> loggedIn(state,
				state.login(string(request, "username"), string(request, "userpwd"))));
		http.on("/api/account/makevisitor.php", request -> loggedIn(state, state.visitor()));
		http.on("/api/um/userinfo.php", request -> {
			State.User user = state.user(number(request, "uid"));
			return user == null ? HttpApi.error(1, "用户不存在") : HttpApi.ok(user(user, null));
		});
		http.on("/api/um/indextabs.php", request -> HttpApi.ok(tabs(state, server)));
		// the web tab's page: the rooms live now, each a link the app opens (ushow_jump:room)
		http.onRaw("/pages/", exchange -> {
			StringBuilder page = new StringBuilder("<html><body><h3>正在直播</h3>");
			for (State.Room room : state.rooms(state.tab(1))) {
				page.append("<p><a href=\"ushow_jump:room{").append(room.id).append("}\">").append(room.title).append("</a></p>");
			}
			html(exchange, page.append("</body></html>").toString());
		});
		// the page a shared link opens: whose feed or picture it is, or the app to install
		http.onRaw("/share/", exchange -> {
			Map<String, String> query = query(exchange);
			State.User owner = state.user(String.valueOf(query.get("r")).matches("\\d+") ? Long.parseLong(query.get("r")) : 0);
			String what = exchange.getRequestURI().getPath().endsWith("/install") ? "<a href=\"/files/ushow.apk\">下载</a>"
					: (owner == null ? "" : owner.nickname + "的") + (query.containsKey("p") ? "照片 " + query.get("p")
							: "动态 " + query.get("f"));
			html(exchange, "<html><body><p>" + what + "</p></body></html>");
		});
		http.on("/api/um/tabdetail.php", request -> {
			State.Tab tab = state.tab((int) number(request, "tabid"));
			return tab == null ? HttpApi.error(1, "栏目不存在")
					: HttpApi.ok(tabDetail(tab, state.rooms(tab), (int) number(request, "pagenow"), server));
		});
		server.tcp.on(0, (session, body) -> {
			State.User user = state.user(number(body, "uid"));
			// a visitor (account type 2 or 3, as the room login sends it) has no password to give
			boolean visitor = user != null && user.visitor && number(body, "accounttype") != 0;
			if (!visitor && !state.accepts(user, string(body, "passwd"))) {
				JsonObject refused = new JsonObject();
				refused.addProperty("rcode", 1);
				refused.addProperty("tip", "登录验证失败");
				session.send(4, refused);
				return;
			}
			// A second login of the same account ends the first one with the tip the app shows as
			// "logged in elsewhere" (packet 4; a login ack with rcode 1 only drops the connection).
			for (TcpApi.Session other : server.tcp.sessions) {
				if (other != session && other.uid == user.uid) {
					JsonObject kicked = new JsonObject();
					kicked.addProperty("rcode", 1);
					kicked.addProperty("tip", "您的账号已在别处登录");
					other.send(4, kicked);
					other.close();
				}
			}
			session.uid = user.uid;
			JsonObject ack = new JsonObject();
			ack.addProperty("rcode", 0);
			session.send(1, ack);
		});
	}

	private static JsonObject globalConfig(StubServer server) {
		JsonObject json = new JsonObject();
		json.addProperty("time", System.currentTimeMillis() / 1000);
		json.addProperty("csip", StubServer.HOST);
		json.addProperty("csport", String.valueOf(server.tcpPort));
		json.addProperty("imip", StubServer.HOST);
		json.addProperty("import", String.valueOf(server.tcpPort));
		json.addProperty("apihost", StubServer.HOST + ":" + server.httpPort);
		json.addProperty("fdfshost", "http://" + StubServer.HOST + ":" + server.httpPort);
		long stamp = server.state.startTime;
		json.addProperty("presenttime", stamp);
		json.addProperty("chargetime", stamp);
		json.addProperty("logotime", stamp);
		json.addProperty("expressiontime", stamp);
		json.addProperty("adstatus", server.state.adStatus);
		// the links of shared feeds and pictures (FeedDetailActivity fills %f / %p and %r) and of the app
		String shares = "http://" + StubServer.HOST + ":" + server.httpPort + "/share/";
		json.addProperty("feedurl", shares + "feed?f=%f&r=%r");
		json.addProperty("picurl", shares + "photo?p=%p&r=%r");
		json.addProperty("installurl", shares + "install");
		json.addProperty("island", 0);
		json.addProperty("islandphone", 0);
		json.addProperty("micbind", 0);
		json.addProperty("coinmall", "http://" + StubServer.HOST + ":" + server.httpPort + "/mall/coin.php");
		json.addProperty("mdoumall", "http://" + StubServer.HOST + ":" + server.httpPort + "/mall/bean.php");
		JsonArray prevent = new JsonArray();
		for (String name : server.state.preventNames) {
			JsonObject item = new JsonObject();
			item.addProperty("pname", name);
			prevent.add(item);
		}
		json.add("preventstr", prevent);
		// SING: the room music's hot-song and search pages (SingEndpoints serves /music/)
		JsonObject search = new JsonObject();
		search.addProperty("url1", "http://" + StubServer.HOST + ":" + server.httpPort + "/music/search?key=%s");
		search.addProperty("url2", "http://" + StubServer.HOST + ":" + server.httpPort + "/music/search?key=%s");
		search.addProperty("default", "http://" + StubServer.HOST + ":" + server.httpPort + "/music/hot");
		json.add("search", search);
		return json;
	}

	/** A successful login: the user object with a new session ticket in "timestamp". */
	private static HttpApi.Reply loggedIn(State state, State.User user) {
		return HttpApi.ok(user(user, state.openSession(user)));
	}

	/** The user object as data/UserInfo(JSONObject) reads it. */
	static JsonObject user(State.User user, String ticket) {
		JsonObject json = new JsonObject();
		json.addProperty("uid", user.uid);
		json.addProperty("status", 0);
		if (user.username != null) {
			json.addProperty("username", user.username);
		}
		json.addProperty("nickname", user.nickname);
		json.addProperty("sex", user.gender);
		json.addProperty("balance", user.balance);
		json.addProperty("anchorgrade", user.anchorGrade);
		json.addProperty("newrich", user.richGrade);
		json.addProperty("viptype", 0);
		// issetting 0 marks an account without its own user name (a visitor).
		json.addProperty("issetting", user.visitor ? 0 : 1);
		json.addProperty("isbind", 0);
		if (ticket != null) {
			json.addProperty("timestamp", ticket);
		}
		return json;
	}

	/** MainTabInfoParser: tabinfo[tabid, name, default, style, sign]; an html tab's page on this server is a path. */
	private static JsonObject tabs(State state, StubServer server) {
		JsonArray list = new JsonArray();
		for (State.Tab tab : state.tabs()) {
			JsonObject json = new JsonObject();
			json.addProperty("tabid", tab.tabid);
			json.addProperty("name", tab.name);
			json.addProperty("default", tab.isDefault ? 1 : 0);
			json.addProperty("style", tab.style);
			json.addProperty("sign", tab.sign);
			if (tab.htmlUrl != null) {
				json.addProperty("htmlurl", (tab.htmlUrl.startsWith("/") ? "http://" + StubServer.HOST + ":" + server.httpPort : "")
						+ tab.htmlUrl);
			}
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.add("tabinfo", list);
		return json;
	}

	/**
	 * One page of a tab's rooms, with the room keys RoomListPacket reads (a family's room with its
	 * family, sign and etype), and the tab's banners.
	 */
	private static JsonObject tabDetail(State.Tab tab, List<State.Room> rooms, int page, StubServer server) {
		String pictures = "http://" + StubServer.HOST + ":" + server.httpPort + "/pic/";
		page = Math.max(page, 1);
		int from = Math.min((page - 1) * PAGE_SIZE, rooms.size());
		int to = Math.min(from + PAGE_SIZE, rooms.size());
		JsonArray list = new JsonArray();
		for (State.Room room : rooms.subList(from, to)) {
			JsonObject json = new JsonObject();
			json.addProperty("uid", room.id);
			json.addProperty("roomid", room.id);
			json.addProperty("nickname", room.familyId > 0 ? room.title : room.anchor.nickname);
			json.addProperty("roomtitle", room.title);
			json.addProperty("anchorlevel", room.anchor.anchorGrade);
			json.addProperty("newrich", room.anchor.richGrade);
			json.addProperty("roompic", pictures + "room" + room.id + ".png");
			json.addProperty("status", room.live ? 1 : 0);
			json.addProperty("users", room.audience.size());
			json.addProperty("rtype", room.rtype);
			json.addProperty("etype", room.enterType);
			if (room.familyId > 0) {
				json.addProperty("familyid", room.familyId);
				json.addProperty("signurl", pictures + "family" + room.familyId + ".png");
			}
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.add("roominfo", list);
		JsonArray banners = new JsonArray();
		for (int i = 0; i < tab.bannerLinks.size(); i++) {
			JsonObject banner = new JsonObject();
			banner.addProperty("pic", pictures + "banner" + tab.tabid + "_" + i + ".png");
			banner.addProperty("url", tab.bannerLinks.get(i));
			banners.add(banner);
		}
		json.add("bannerinfo", banners);
		json.addProperty("showbanner", banners.size() > 0 ? 1 : 0);
		json.addProperty("stype", 2);
		json.addProperty("endpage", to >= rooms.size() ? 1 : 0);
		return json;
	}

	static String string(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	static long number(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsLong();
	}

	/** The user the request's uid names, or a refusal when there is none. */
	static State.User caller(State state, JsonObject request) throws State.Refusal {
		State.User user = state.user(number(request, "uid"));
		if (user == null) {
			throw new State.Refusal(1, "用户不存在");
		}
		return user;
	}

	/** The decoded parameters of the URL's query. */
	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> map = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	static void html(HttpExchange exchange, String page) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		send(exchange, 200, page.getBytes(StandardCharsets.UTF_8));
	}

	/** A picture the server hands out: a plain 48 x 80 PNG, one colour for each path. */
	static void picture(HttpExchange exchange) throws IOException {
		// not image/png: the JVM's URL.getContent() would answer an AWT image source, not the stream the
		// app's room/catalog/ImageLoader reads (as Android answers)
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		send(exchange, 200, png(exchange.getRequestURI().getPath()));
	}

	private static byte[] png(String key) throws IOException {
		BufferedImage image = new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(0x3070C0 ^ (key.hashCode() & 0x3F3F3F)));
		graphics.fillRect(0, 0, 48, 80);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** The hall's starting data that the other parts keep: 夏夏's (anchor6's) picture on the picture wall. */
	static void seed(StubServer server) throws IOException {
		long photo = ShellEndpoints.addPhoto(server, server.state.userNamed("anchor6").uid);
		SocialEndpoints.data(server).files.put(photo + ".jpg", png("/files/" + photo + ".jpg"));
	}

	/** A raw answer: the status and the body (none when empty). */
	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
