/*
 * Stand-in for the app's server (not the maker's code): the live room of the replacement server.
 * HTTP: room info, the gift catalogue, the bag and gift sending (paid from State's coin balances),
 * emoticons and gift pictures, up-mic settings, fans and gift-star rankings, the anchor's songs and
 * song orders, full-server broadcasts and the list of them, claws for the anchor, bets on a room's
 * guess game, room admin and reports. TCP: room login and logout, the member list, the
 * mic queue and play list, chat relayed between the clients in a room, mute and kick. Field names are
 * the ones the app's parsers (httppacket, tcppacket) read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class RoomEndpoints {

	/** The gift catalogue: id, name, price in coins, tab (1 常用, 2 豪华). */
	private static final Object[][] GIFTS = {
			{1, "玫瑰", 1, 1}, {2, "棒棒糖", 10, 1}, {3, "香吻", 100, 1}, {11, "跑车", 1000, 2}, {12, "城堡", 5000, 2}};
	private static final String[] TABS = {"常用", "豪华"};
	private static final String[] EMOTICONS = {"/wx", "/dx", "/ku", "/zt"};
	private static final String[] GAMES = {"猜拳", "砸金蛋"};
	/** Up-mic kinds of uppms.php: 1 audio, 2 video, 4 video with audio. */
	private static final int[] MIC_KINDS = {1, 2, 4};
	static final int SONG_PRICE = 100;
	static final int TRUMPET_PRICE = 100;
	static final int BAG_START = 5;

	/** A room's live side: who is in it, the mic queue, who is on which mic, who is muted or kicked. */
	static final class Live {
		final State.Room room;
		final Map<Long, TcpApi.Session> members = new LinkedHashMap<Long, TcpApi.Session>();
		final List<Long> queue = new ArrayList<Long>();
		final Map<Integer, Long> mics = new TreeMap<Integer, Long>();
		final Map<Long, Long> mutedUntil = new HashMap<Long, Long>();
		final Map<Long, Long> kickedUntil = new HashMap<Long, Long>();
		final Map<Long, Long> coinsFrom = new HashMap<Long, Long>();
		final Map<Integer, Integer> giftsGot = new TreeMap<Integer, Integer>();
		final List<Object[]> songs = new ArrayList<Object[]>();
		final List<Object[]> orders = new ArrayList<Object[]>();
		/** The claws the anchor got (gtalons.php). */
		int talons;

		Live(State.Room room) {
			this.room = room;
			songs.add(new Object[] {1L, "月亮代表我的心", "邓丽君"});
			songs.add(new Object[] {2L, "小幸运", "田馥甄"});
		}
	}

	private final StubServer server;
	private final State state;
	private final Map<Long, Live> lives = new HashMap<Long, Live>();
	private final Map<TcpApi.Session, Live> sessionRoom = new HashMap<TcpApi.Session, Live>();
	/** Bag gifts: uid -> gift id -> count; every user's bag starts with BAG_START roses (gift 1). */
	private final Map<Long, Map<Integer, Integer>> bags = new HashMap<Long, Map<Integer, Integer>>();
	private long nextSongId = 100;
	/** The full-server broadcasts, newest first (getnotice.php): tpid, roomid, fuid, fnickname, info. */
	private final List<JsonObject> trumpets = new ArrayList<JsonObject>();
	private final String base;

	private RoomEndpoints(StubServer server) {
		this.server = server;
		this.state = server.state;
		this.base = "http://" + StubServer.HOST + ":" + server.httpPort;
	}

	static void register(StubServer server) {
		new RoomEndpoints(server).registerAll();
	}

	private void registerAll() {
		HttpApi http = server.http;
		http.on("/api/um/roominfo.php", request -> HttpApi.ok(roomInfo(live(StartEndpoints.number(request, "roomid")), StartEndpoints.number(request, "uid"))));
		http.on("/api/um/presentlist.php", request -> HttpApi.ok(presentList(StartEndpoints.number(request, "typeid"))));
		http.on("/api/um/userbag.php", request -> HttpApi.ok(bag(StartEndpoints.number(request, "uid"))));
		http.on("/api/um/sendpresent.php", this::sendPresent);
		http.on("/api/um/expression.php", request -> HttpApi.ok(emoticons(base)));
		// an emoticon's or a gift's picture
		http.onRaw("/face/", StartEndpoints::picture);
		http.onRaw("/gift/", StartEndpoints::picture);
		http.on("/api/room/uppms.php", request -> HttpApi.ok(upMicSettings()));
		http.on("/api/um/fans.php", request -> HttpApi.ok(fans(live(StartEndpoints.number(request, "uid")))));
		http.on("/api/um/stars.php", request -> HttpApi.ok(stars(live(StartEndpoints.number(request, "uid")))));
		http.on("/api/um/songlist.php", request -> HttpApi.ok(songList(live(StartEndpoints.number(request, "uid")))));
		http.on("/api/um/single.php", this::orderSong);
		http.on("/api/anchoradmin/songrecord.php", request -> HttpApi.ok(songOrders(anchorLive(request))));
		http.on("/api/anchoradmin/songstatus.php", request -> {
			Live live = anchorLive(request);
			synchronized (this) {
				for (Object[] order : live.orders) {
					if (((Long) order[0]).longValue() == StartEndpoints.number(request, "rid")) {
						order[5] = 1;
					}
				}
			}
			return HttpApi.ok(new JsonObject());
		});
		http.on("/api/anchoradmin/addsong.php", request -> {
			Live live = anchorLive(request);
			String name = StartEndpoints.string(request, "songname");
			if (State.isEmpty(name)) {
				return HttpApi.error(1, "歌名不能为空");
			}
			JsonObject data = new JsonObject();
			synchronized (this) {
				long id = nextSongId++;
				live.songs.add(new Object[] {id, name, StartEndpoints.string(request, "singer")});
				data.addProperty("songid", id);
			}
			return HttpApi.ok(data);
		});
		http.on("/api/anchoradmin/delsong.php", request -> {
			Live live = anchorLive(request);
			synchronized (this) {
				live.songs.removeIf(song -> ((Long) song[0]).longValue() == StartEndpoints.number(request, "songid"));
			}
			return HttpApi.ok(new JsonObject());
		});
		http.on("/api/um/sendtrumpetmsg.php", this::sendTrumpet);
		http.on("/api/um/getnotice.php", this::notices);
		http.on("/api/um/gtalons.php", this::sendClaw);
		http.on("/api/guess/submitguess.php", this::submitGuess);
		http.on("/api/room/admin.php", request -> HttpApi.ok(new JsonObject()));
		// H5 games: the list and each game's page
		http.on("/api/game/list.php", request -> {
			JsonArray games = new JsonArray();
			for (int i = 0; i < GAMES.length; i++) {
				JsonObject game = new JsonObject();
				game.addProperty("gid", i + 1);
				game.addProperty("title", GAMES[i]);
				game.addProperty("h5url", base + "/game/" + (i + 1) + ".html");
				game.addProperty("width", 320);
				game.addProperty("height", 240);
				game.addProperty("type", 2);
				games.add(game);
			}
			JsonObject data = new JsonObject();
			data.add("gamelist", games);
			return HttpApi.ok(data);
		});
		http.onRaw("/game/", exchange -> {
			byte[] page = ("<html><body><h1>" + exchange.getRequestURI().getPath() + "</h1></body></html>")
					.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			try (java.io.OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});

		TcpApi tcp = server.tcp;
		tcp.on(10, (session, body) -> { });
		tcp.on(16, (session, body) -> { });
		tcp.on(262, this::login);
		tcp.on(264, (session, body) -> leave(session));
		tcp.on(266, this::userList);
		tcp.on(1032, this::micList);
		tcp.on(12, this::publicChat);
		tcp.on(20, this::privateChat);
		tcp.on(268, this::liveState);
		tcp.on(274, (session, body) -> punish(session, body, 275, 278, false));
		tcp.on(280, (session, body) -> punish(session, body, 281, 282, true));
		tcp.on(1024, this::micQueue);
		tcp.on(1027, this::micOwner);
		tcp.on(1034, this::micSwitch);
		tcp.on(284, (session, body) -> session.send(285, ack(0, null)));
	}

	// ---- rooms and members

	private synchronized Live live(long roomId) throws State.Refusal {
		Live live = lives.get(roomId);
		if (live == null) {
			State.User anchor = state.user(roomId);
			State.Room room = null;
			for (State.Tab tab : state.tabs()) {
				for (State.Room r : state.rooms(tab)) {
					if (anchor != null && r.anchor == anchor) {
						room = r;
					}
				}
			}
			if (room == null) {
				throw new State.Refusal(1, "房间不存在");
			}
			live = new Live(room);
			lives.put(roomId, live);
		}
		return live;
	}

	/** The anchor's own room (anchoradmin requests): uid must be the room's anchor. */
	private Live anchorLive(JsonObject request) throws State.Refusal {
		Live live = live(StartEndpoints.number(request, "roomid"));
		if (live.room.anchor.uid != StartEndpoints.number(request, "uid")) {
			throw new State.Refusal(2, "只有主播可以操作");
		}
		return live;
	}

	/** A room member as tcppacket/InPacket.parseRoomMember reads it. */
	private JsonObject member(long uid) {
		State.User user = state.user(uid);
		JsonObject json = new JsonObject();
		json.addProperty("uid", uid);
		if (user != null) {
			json.addProperty("nickname", user.nickname);
			json.addProperty("sex", user.gender);
			json.addProperty("anchorlv", user.anchorGrade);
			json.addProperty("newrich", user.richGrade);
			json.addProperty("usertype", user.visitor ? 2 : 0);
		}
		return json;
	}

	private JsonObject roomInfo(Live live, long uid) {
		State.Room room = live.room;
		JsonObject json = new JsonObject();
		json.addProperty("uid", room.anchor.uid);
		json.addProperty("roomid", room.anchor.uid);
		json.addProperty("roomtitle", room.title);
		json.addProperty("fmsurl", "");
		json.addProperty("announcement", "");
		json.addProperty("livestatus", room.live ? 1 : 0);
		json.addProperty("islock", 0);
		json.addProperty("hasatt", SocialEndpoints.data(server).follows(uid, room.anchor.uid) ? 2 : 0);
		json.addProperty("nickname", room.anchor.nickname);
		json.addProperty("anchorgrade", room.anchor.anchorGrade);
		json.addProperty("pchatmsg", "欢迎来到" + room.title);
		json.addProperty("privatemsg", "欢迎你来看我的直播");
		json.addProperty("type", 1);
		json.addProperty("talons", live.talons);
		// roomtype 1: a guess room, whose optioninfo the app reads
		json.addProperty("roomtype", room.guess == null ? 3 : 1);
		if (room.guess != null) {
			json.add("optioninfo", guessInfo(room.guess));
		}
		json.addProperty("rtype", 1);
		json.addProperty("rstype", 1);
		json.addProperty("toptips", "");
		JsonArray share = new JsonArray();
		JsonObject invite = new JsonObject();
		invite.addProperty("type", 2);
		invite.addProperty("title", room.title);
		invite.addProperty("content", room.anchor.nickname + "正在直播");
		invite.addProperty("url", "http://" + StubServer.HOST + ":" + server.httpPort + "/room/" + room.anchor.uid);
		share.add(invite);
		json.add("share", share);
		json.addProperty("poster", "");
		return json;
	}

	// ---- gifts

	private static Object[] gift(int id) {
		for (Object[] gift : GIFTS) {
			if (((Integer) gift[0]).intValue() == id) {
				return gift;
			}
		}
		return null;
	}

	private JsonObject giftJson(Object[] gift) {
		JsonObject json = new JsonObject();
		json.addProperty("presentid", (Integer) gift[0]);
		json.addProperty("presentname", (String) gift[1]);
		json.addProperty("imageurl", base + "/gift/" + gift[0] + ".png");
		json.addProperty("needamount", (Integer) gift[2]);
		json.addProperty("getamount", (Integer) gift[2]);
		json.addProperty("description", (String) gift[1]);
		json.addProperty("num", 0);
		json.addProperty("showtype", 0);
		json.addProperty("specialimg", "");
		json.addProperty("position", 0);
		json.addProperty("isshowprice", 0);
		json.addProperty("property", 1);
		json.addProperty("type", 0);
		return json;
	}

	/** GiftTypeParser: typecount, typedata[typeid, typename, presentcount, presentdata]. Type 29 (node gifts) is empty. */
	private JsonObject presentList(long typeId) {
		JsonArray types = new JsonArray();
		for (int t = 1; typeId != 29 && t <= TABS.length; t++) {
			JsonArray gifts = new JsonArray();
			for (Object[] gift : GIFTS) {
				if (((Integer) gift[3]).intValue() == t) {
					gifts.add(giftJson(gift));
				}
			}
			JsonObject type = new JsonObject();
			type.addProperty("typeid", t);
			type.addProperty("typename", TABS[t - 1]);
			type.addProperty("presentcount", gifts.size());
			type.add("presentdata", gifts);
			types.add(type);
		}
		JsonObject json = new JsonObject();
		json.addProperty("typecount", types.size());
		json.add("typedata", types);
		return json;
	}

	/** userbag.php: presentdata[gift keys + nums]. */
	private synchronized JsonObject bag(long uid) {
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, Integer> e : bagOf(uid).entrySet()) {
			if (e.getValue() > 0) {
				JsonObject json = giftJson(gift(e.getKey()));
				json.addProperty("nums", e.getValue());
				list.add(json);
			}
		}
		JsonObject json = new JsonObject();
		json.add("presentdata", list);
		return json;
	}

	/**
	 * sendpresent.php: the payer pays nums gifts from the bag (type "bag") or in coins; the room
	 * hears it as a gift message (14, msgtype 5). Success is rcode 1 (GiftSendManager checks 1) with
	 * the new balance; too few coins or bag gifts give rcode 2.
	 */
	private HttpApi.Reply sendPresent(JsonObject request) throws State.Refusal, IOException {
		State.User payer = state.user(StartEndpoints.number(request, "payuid"));
		Object[] gift = gift((int) StartEndpoints.number(request, "presentid"));
		int nums = (int) StartEndpoints.number(request, "nums");
		long receiver = StartEndpoints.number(request, "receiveuid");
		Live live = live(StartEndpoints.number(request, "roomid"));
		if (payer == null || gift == null) {
			return HttpApi.error(4, "礼物不存在");
		}
		if (nums <= 0) {
			return HttpApi.error(3, "礼物数量不对");
		}
		long cost = (long) nums * (Integer) gift[2];
		synchronized (this) {
			if ("bag".equals(StartEndpoints.string(request, "type"))) {
				Map<Integer, Integer> bag = bagOf(payer.uid);
				if (bag.getOrDefault(gift[0], 0) < nums) {
					return HttpApi.error(2, "背包里的礼物不够");
				}
				bag.merge((Integer) gift[0], -nums, Integer::sum);
			} else {
				synchronized (state) {
					if (payer.balance < cost) {
						return HttpApi.error(2, "余额不足，请充值");
					}
					payer.balance -= cost;
				}
			}
			live.coinsFrom.merge(payer.uid, cost, Long::sum);
			live.giftsGot.merge((Integer) gift[0], nums, Integer::sum);
		}
		JsonObject prop = new JsonObject();
		prop.addProperty("id", (Integer) gift[0]);
		prop.addProperty("type", 1);
		prop.addProperty("classify", (Integer) gift[3]);
		prop.addProperty("name", (String) gift[1]);
		prop.addProperty("url", base + "/gift/" + gift[0] + ".png");
		prop.addProperty("count", nums);
		prop.addProperty("price", (Integer) gift[2]);
		JsonArray msg = new JsonArray();
		msg.add(node(2, member(payer.uid)));
		msg.add(node(2, member(receiver)));
		msg.add(node(3, prop));
		toRoom(live, roomMessage(live, payer.uid, receiver, 5, msg, 0));
		JsonObject data = new JsonObject();
		data.addProperty("roomid", live.room.anchor.uid);
		data.addProperty("presentid", (Integer) gift[0]);
		data.addProperty("curramount", payer.balance);
		data.addProperty("isluckywin", 0);
		return new HttpApi.Reply(1, "", data);
	}

	private synchronized Map<Integer, Integer> bagOf(long uid) {
		return bags.computeIfAbsent(uid, k -> {
			Map<Integer, Integer> bag = new TreeMap<Integer, Integer>();
			bag.put(1, BAG_START);
			return bag;
		});
	}

	/** expression.php: the emoticons, each with its mark and picture address. */
	private static JsonObject emoticons(String base) {
		JsonArray list = new JsonArray();
		for (int i = 0; i < EMOTICONS.length; i++) {
			JsonObject json = new JsonObject();
			json.addProperty("id", i + 1);
			json.addProperty("mark", EMOTICONS[i]);
			json.addProperty("url", base + "/face/" + EMOTICONS[i].substring(1) + ".png");
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.add("infos", list);
		return json;
	}

	/** uppms.php: the upstream settings of the three kinds of mic. */
	private JsonObject upMicSettings() {
		JsonArray list = new JsonArray();
		for (int kind : MIC_KINDS) {
			JsonObject json = new JsonObject();
			json.addProperty("id", kind);
			json.addProperty("type", kind);
			json.addProperty("name", kind == 1 ? "audio" : "video");
			json.addProperty("value", "");
			json.addProperty("url", stream(kind));
			json.addProperty("width", 320);
			json.addProperty("height", 240);
			json.addProperty("fps", 15);
			json.addProperty("videobps", 300000);
			json.addProperty("videoqp", 26);
			json.addProperty("channels", 1);
			json.addProperty("samplerate", 44100);
			json.addProperty("audiobps", 32000);
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.add("infos", list);
		return json;
	}

	private String stream(long id) {
		return "rtmp://" + StubServer.HOST + ":" + server.tcpPort + "/live/" + id;
	}

	// ---- rankings and songs

	/** fans.php: the room's givers, most coins first (UserListPacket rankinfo). */
	private synchronized JsonObject fans(Live live) {
		List<Map.Entry<Long, Long>> givers = new ArrayList<Map.Entry<Long, Long>>(live.coinsFrom.entrySet());
		givers.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		JsonArray list = new JsonArray();
		for (Map.Entry<Long, Long> e : givers) {
			State.User user = state.user(e.getKey());
			JsonObject json = new JsonObject();
			json.addProperty("uid", user.uid);
			json.addProperty("nickname", user.nickname);
			json.addProperty("newrich", user.richGrade);
			json.addProperty("roomcost", e.getValue());
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.add("rankinfo", list);
		json.addProperty("datacount", list.size());
		return json;
	}

	/** stars.php: each gift the anchor got, with its count (GiftStarInfo). */
	private synchronized JsonObject stars(Live live) {
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, Integer> e : live.giftsGot.entrySet()) {
			JsonObject json = new JsonObject();
			json.addProperty("name", (String) gift(e.getKey())[1]);
			json.addProperty("icon", "");
			json.addProperty("rank", 1);
			json.addProperty("count", e.getValue());
			json.addProperty("gap", 0);
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.add("starinfo", list);
		return json;
	}

	/** songlist.php (SongListPacket2): songprice, explain, songlist[songid, songname, songer]. */
	private synchronized JsonObject songList(Live live) {
		JsonArray list = new JsonArray();
		for (Object[] song : live.songs) {
			JsonObject json = new JsonObject();
			json.addProperty("songid", (Long) song[0]);
			json.addProperty("songname", (String) song[1]);
			json.addProperty("songer", (String) song[2]);
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.addProperty("songprice", SONG_PRICE);
		json.addProperty("explain", "点歌每首" + SONG_PRICE + "金币");
		json.add("songlist", list);
		return json;
	}

	/** single.php: orders a song of the room's list for SONG_PRICE coins (rcode 1: too few coins). */
	private HttpApi.Reply orderSong(JsonObject request) throws State.Refusal {
		Live live = live(StartEndpoints.number(request, "uid"));
		State.User user = state.user(StartEndpoints.number(request, "puid"));
		long songId = StartEndpoints.number(request, "songid");
		synchronized (this) {
			Object[] song = null;
			for (Object[] s : live.songs) {
				if (((Long) s[0]).longValue() == songId) {
					song = s;
				}
			}
			if (user == null || song == null) {
				return HttpApi.error(2, "歌曲不存在");
			}
			synchronized (state) {
				if (user.balance < SONG_PRICE) {
					return HttpApi.error(1, "余额不足，请充值");
				}
				user.balance -= SONG_PRICE;
			}
			live.orders.add(new Object[] {nextSongId++, song[1], song[2], user.uid, user.nickname, 0});
		}
		return new HttpApi.Reply(0, "点歌成功", new JsonObject());
	}

	/** songrecord.php (SongListPacket): the songs ordered in the anchor's room. */
	private synchronized JsonObject songOrders(Live live) {
		JsonArray list = new JsonArray();
		for (Object[] order : live.orders) {
			JsonObject json = new JsonObject();
			json.addProperty("id", (Long) order[0]);
			json.addProperty("songname", (String) order[1]);
			json.addProperty("singer", (String) order[2]);
			json.addProperty("uid", (Long) order[3]);
			json.addProperty("username", (String) order[4]);
			json.addProperty("status", (Integer) order[5]);
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.add("songlist", list);
		return json;
	}

	/** sendtrumpetmsg.php: a paid message to every room (14, msgtype 10, broadcast); rcode 1: too few coins. */
	private HttpApi.Reply sendTrumpet(JsonObject request) throws State.Refusal, IOException {
		State.User user = state.user(StartEndpoints.number(request, "uid"));
		String text = StartEndpoints.string(request, "msg");
		if (user == null || State.isEmpty(text)) {
			return HttpApi.error(2, "内容不能为空");
		}
		synchronized (state) {
			if (user.balance < TRUMPET_PRICE) {
				return HttpApi.error(1, "余额不足，请充值");
			}
			user.balance -= TRUMPET_PRICE;
		}
		Live live = live(StartEndpoints.number(request, "roomid"));
		JsonObject trumpet = new JsonObject();
		trumpet.addProperty("roomid", live.room.anchor.uid);
		trumpet.addProperty("fuid", user.uid);
		trumpet.addProperty("fnickname", user.nickname);
		trumpet.addProperty("info", text);
		synchronized (this) {
			trumpet.addProperty("tpid", trumpets.size() + 1);
			trumpets.add(0, trumpet);
		}
		JsonArray msg = new JsonArray();
		msg.add(node(2, member(user.uid)));
		msg.add(text(text));
		JsonObject packet = roomMessage(live, user.uid, 0, 10, msg, 1);
		for (TcpApi.Session session : server.tcp.sessions) {
			if (session.uid != 0) {
				session.send(14, 0, session.uid, packet);
			}
		}
		return HttpApi.ok(new JsonObject());
	}

	/** getnotice.php (TrumpetInfo): the user's balance, the broadcast price and the last ten broadcasts, newest first. */
	private synchronized HttpApi.Reply notices(JsonObject request) {
		State.User user = state.user(StartEndpoints.number(request, "uid"));
		JsonArray list = new JsonArray();
		trumpets.stream().limit(10).forEach(list::add);
		JsonObject json = new JsonObject();
		json.addProperty("balance", user == null ? 0 : user.balance);
		json.addProperty("price", TRUMPET_PRICE);
		json.add("trumpetinfo", list);
		return HttpApi.ok(json);
	}

	/**
	 * gtalons.php: the user gives the anchor a claw (the app counts the minute down); the room hears it
	 * as a claw message (14, msgtype 16) whose prop carries the anchor's claw count (pawcount).
	 */
	private HttpApi.Reply sendClaw(JsonObject request) throws State.Refusal, IOException {
		State.User user = state.user(StartEndpoints.number(request, "uid"));
		Live live = live(StartEndpoints.number(request, "roomid"));
		if (user == null || user.visitor) {
			return HttpApi.error(2, "请先登录");
		}
		int talons;
		synchronized (this) {
			talons = ++live.talons;
		}
		JsonObject prop = new JsonObject();
		prop.addProperty("id", 0);
		prop.addProperty("name", "娃娃");
		prop.addProperty("count", 1);
		prop.addProperty("pawcount", talons);
		JsonArray msg = new JsonArray();
		msg.add(node(2, member(user.uid)));
		msg.add(node(2, member(live.room.anchor.uid)));
		msg.add(node(3, prop));
		toRoom(live, roomMessage(live, user.uid, live.room.anchor.uid, 16, msg, 0));
		JsonObject data = new JsonObject();
		data.addProperty("talons", talons);
		return HttpApi.ok(data);
	}

	/** A guess as RoomInfoPacket's optioninfo reads it (GuessTips): each option's share of the coins bet. */
	private synchronized JsonObject guessInfo(State.Guess guess) {
		long total = java.util.Arrays.stream(guess.pools).sum();
		JsonArray options = new JsonArray();
		for (int i = 0; i < guess.options.length; i++) {
			JsonObject option = new JsonObject();
			option.addProperty("optionid", i + 1);
			option.addProperty("showname", guess.options[i]);
			option.addProperty("proportion", total == 0 ? 100 / guess.options.length : guess.pools[i] * 100 / total);
			option.addProperty("iswin", 0);
			option.addProperty("sort", i + 1);
			options.add(option);
		}
		JsonObject info = new JsonObject();
		info.addProperty("guessid", guess.id);
		info.addProperty("showname", guess.title);
		info.addProperty("status", guess.status);
		info.add("guessoption", options);
		JsonObject json = new JsonObject();
		json.addProperty("tips", "竞猜用金币下注");
		json.add("guessinfo", info);
		return json;
	}

	/**
	 * submitguess.php: num coins on option optionid of the room's open guess; the answer (ProportionPacket)
	 * is the option's new share and the balance left. rcode 1: too few coins.
	 */
	private HttpApi.Reply submitGuess(JsonObject request) throws State.Refusal {
		State.User user = state.user(StartEndpoints.number(request, "uid"));
		State.Guess guess = live(StartEndpoints.number(request, "roomid")).room.guess;
		int option = (int) StartEndpoints.number(request, "optionid") - 1;
		long num = StartEndpoints.number(request, "num");
		if (user == null || guess == null || guess.id != StartEndpoints.number(request, "guessid")
				|| option < 0 || option >= guess.options.length) {
			return HttpApi.error(2, "竞猜不存在");
		}
		if (num <= 0) {
			return HttpApi.error(3, "请输入下注金币");
		}
		JsonObject data = new JsonObject();
		synchronized (this) {
			if (guess.status != 11) {
				return HttpApi.error(4, "竞猜已封盘");
			}
			synchronized (state) {
				if (user.balance < num) {
					return HttpApi.error(1, "余额不足，请充值");
				}
				user.balance -= num;
			}
			guess.pools[option] += num;
			data.addProperty("proportion", guess.pools[option] * 100 / java.util.Arrays.stream(guess.pools).sum());
			data.addProperty("curramount", user.balance);
		}
		return HttpApi.ok(data);
	}

	// ---- TCP room

	private void login(TcpApi.Session session, JsonObject body) throws IOException {
		long roomId = StartEndpoints.number(body, "roomid");
		Live live;
		try {
			live = live(roomId);
		} catch (State.Refusal e) {
			session.send(263, roomId, session.uid, ack(e.code, e.getMessage()));
			return;
		}
		State.User user = state.user(session.uid);
		List<TcpApi.Session> others;
		synchronized (this) {
			Long until = live.kickedUntil.get(session.uid);
			if (until != null && until > System.currentTimeMillis()) {
				session.send(263, roomId, session.uid, ack(2, "你已被踢出房间，请稍后再来"));
				return;
			}
			leave(session);
			others = new ArrayList<TcpApi.Session>(live.members.values());
			live.members.put(session.uid, session);
			sessionRoom.put(session, live);
			if (!live.room.audience.contains(session.uid)) {
				live.room.audience.add(session.uid);
			}
		}
		JsonObject ack = ack(0, "");
		ack.addProperty("livestat", live.room.live ? 1 : 0);
		ack.addProperty("fmsflag", 0);
		ack.addProperty("usertype", user == null || user.visitor ? 0 : 7);
		ack.add("userinfo", member(session.uid));
		session.send(263, roomId, session.uid, ack);
		JsonObject notice = new JsonObject();
		notice.addProperty("roomid", roomId);
		notice.addProperty("flag", 0);
		notice.addProperty("usercount", others.size() + 1);
		notice.add("userinfo", member(session.uid));
		for (TcpApi.Session other : others) {
			other.send(270, roomId, other.uid, notice);
		}
	}

	/** Takes a session out of its room: off the mics and the queue too. */
	private synchronized void leave(TcpApi.Session session) {
		Live live = sessionRoom.remove(session);
		if (live != null && live.members.get(session.uid) == session) {
			live.members.remove(session.uid);
			live.room.audience.remove(Long.valueOf(session.uid));
			live.queue.remove(Long.valueOf(session.uid));
			live.mics.values().removeIf(uid -> uid == session.uid);
		}
	}

	private synchronized Live roomOf(TcpApi.Session session) {
		return sessionRoom.get(session);
	}

	private void userList(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		if (live == null) {
			return;
		}
		JsonArray list = new JsonArray();
		int offset = (int) StartEndpoints.number(body, "offset");
		int count;
		synchronized (this) {
			List<Long> uids = new ArrayList<Long>(live.members.keySet());
			count = (int) Math.max(0, Math.min(StartEndpoints.number(body, "count") == 0 ? uids.size() : StartEndpoints.number(body, "count"), uids.size() - offset));
			for (int i = offset; i < offset + count; i++) {
				list.add(member(uids.get(i)));
			}
			JsonObject ack = ack(0, "");
			ack.addProperty("roomid", live.room.anchor.uid);
			ack.addProperty("usercount", uids.size());
			ack.addProperty("gettype", StartEndpoints.number(body, "gettype"));
			ack.addProperty("total", uids.size());
			ack.addProperty("offset", offset);
			ack.addProperty("count", count);
			ack.addProperty("userinfolist", list.toString());
			session.send(267, live.room.anchor.uid, session.uid, ack);
		}
	}

	/** 1032: gettype 2 the players on the mics, otherwise the queue (MPListInfo keys). */
	private void micList(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		if (live == null) {
			return;
		}
		long type = StartEndpoints.number(body, "gettype");
		JsonArray list = new JsonArray();
		synchronized (this) {
			if (type == 2) {
				for (Map.Entry<Integer, Long> e : live.mics.entrySet()) {
					list.add(micEntry(e.getKey(), e.getValue()));
				}
			} else {
				for (long uid : live.queue) {
					list.add(micEntry(0, uid));
				}
			}
		}
		JsonObject ack = ack(0, "");
		ack.addProperty("gettype", type);
		ack.addProperty("count", list.size());
		ack.addProperty("offset", 0);
		ack.add("mplist", list);
		session.send(1033, live.room.anchor.uid, session.uid, ack);
	}

	private JsonObject micEntry(int position, long uid) {
		JsonObject json = new JsonObject();
		json.addProperty("sortflag", position);
		json.addProperty("muteflag", 0);
		json.addProperty("dffmsflag", 2);
		json.addProperty("downfms1", stream(uid));
		json.addProperty("downfms2", stream(uid));
		json.addProperty("downfms3", stream(uid));
		json.add("userinfo", member(uid));
		return json;
	}

	/** 12: a public message (13 acknowledges: rcode 5 while muted), relayed to everyone in the room as 14. */
	private void publicChat(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		if (live == null) {
			session.send(13, ack(1, "不在房间里"));
			return;
		}
		if (isMuted(live, session.uid)) {
			session.send(13, ack(5, "你已被禁言"));
			return;
		}
		session.send(13, ack(0, ""));
		long to = StartEndpoints.number(body, "touid");
		JsonArray msg = new JsonArray();
		msg.add(node(2, member(session.uid)));
		if (to != 0) {
			msg.add(node(2, member(to)));
		}
		msg.addAll(body.getAsJsonArray("msg"));
		toRoom(live, roomMessage(live, session.uid, to, 1, msg, 0));
	}

	/** 20: a private message (21 acknowledges), relayed as 14 (msgtype 2) to the receiver in the room. */
	private void privateChat(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		long to = StartEndpoints.number(body, "destuid");
		TcpApi.Session target;
		synchronized (this) {
			target = live == null ? null : live.members.get(to);
		}
		if (target == null) {
			session.send(21, ack(1, "对方不在房间里"));
			return;
		}
		session.send(21, ack(0, ""));
		JsonArray msg = new JsonArray();
		msg.add(node(2, member(session.uid)));
		msg.add(node(2, member(to)));
		msg.addAll(body.getAsJsonArray("msg"));
		target.send(14, live.room.anchor.uid, to, roomMessage(live, session.uid, to, 2, msg, 0));
	}

	/** 268: the anchor opens (livestat 1) or closes (0) the room's mic; 269 acknowledges, 272 tells the room. */
	private void liveState(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		if (live == null || live.room.anchor.uid != session.uid) {
			session.send(269, ack(1, "只有主播可以开麦"));
			return;
		}
		int stat = (int) StartEndpoints.number(body, "livestat");
		live.room.live = stat != 0;
		JsonObject ack = ack(0, "");
		ack.addProperty("livestat", stat);
		session.send(269, ack);
		JsonObject notice = new JsonObject();
		notice.addProperty("roomid", live.room.anchor.uid);
		notice.addProperty("uid", session.uid);
		notice.addProperty("livestat", stat);
		notice.addProperty("chntype", "");
		notice.addProperty("micid", StartEndpoints.number(body, "micid"));
		toRoom(live, 272, notice);
	}

	/** 274 mute / 280 kick of destuid for exptime seconds, by the anchor only (rcode 3 otherwise). */
	private void punish(TcpApi.Session session, JsonObject body, int ackCmd, int noticeCmd, boolean kick)
			throws IOException {
		Live live = roomOf(session);
		if (live == null || live.room.anchor.uid != session.uid) {
			session.send(ackCmd, ack(3, "没有权限"));
			return;
		}
		long target = StartEndpoints.number(body, "destuid");
		long until = System.currentTimeMillis() + StartEndpoints.number(body, "exptime") * 1000;
		TcpApi.Session targetSession;
		synchronized (this) {
			(kick ? live.kickedUntil : live.mutedUntil).put(target, until);
			targetSession = live.members.get(target);
		}
		session.send(ackCmd, ack(0, ""));
		if (targetSession != null) {
			JsonObject notice = new JsonObject();
			notice.add("srcuserinfo", member(session.uid));
			notice.addProperty("destuid", target);
			notice.addProperty("roomid", live.room.anchor.uid);
			notice.addProperty("exptime", StartEndpoints.number(body, "exptime"));
			targetSession.send(noticeCmd, live.room.anchor.uid, target, notice);
			if (kick) {
				leave(targetSession);
			}
		}
	}

	private synchronized boolean isMuted(Live live, long uid) {
		Long until = live.mutedUntil.get(uid);
		return until != null && until > System.currentTimeMillis();
	}

	/** 1024: flag 1 joins the mic queue, flag 2 leaves it; 1025 acknowledges, 1026 tells the room. */
	private void micQueue(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		int flag = (int) StartEndpoints.number(body, "flag");
		if (live == null || !live.room.live) {
			session.send(1025, ack(1, "主播还没开麦"));
			return;
		}
		synchronized (this) {
			live.queue.remove(Long.valueOf(session.uid));
			if (flag == 1) {
				live.queue.add(session.uid);
			}
		}
		JsonObject ack = ack(0, "");
		ack.addProperty("flag", flag);
		session.send(1025, ack);
		JsonObject notice = ack(0, "");
		notice.addProperty("flag", flag == 1 ? 1 : 2);
		notice.addProperty("sortflag", StartEndpoints.number(body, "fmstype"));
		notice.addProperty("usertotal", live.members.size());
		notice.add("userinfo", member(session.uid));
		toRoom(live, 1026, notice);
	}

	/**
	 * 1027: flag 1 the anchor puts touid on mic micid (1028 to the anchor), flag 2 the user takes it
	 * (1029 to the room, 1030 to the user), flag 4/5 the anchor and flag 6 the user take them off.
	 */
	private void micOwner(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		if (live == null) {
			return;
		}
		int flag = (int) StartEndpoints.number(body, "flag");
		long target = StartEndpoints.number(body, "touid");
		int mic = (int) StartEndpoints.number(body, "micid");
		boolean anchor = live.room.anchor.uid == session.uid;
		if ((flag == 1 || flag == 4 || flag == 5) && !anchor || flag == 6 && target != session.uid) {
			session.send(1028, ack(3, "没有权限"));
			return;
		}
		if (flag == 1) {
			JsonObject ack = micEntry(mic, target);
			ack.addProperty("rcode", 0);
			ack.addProperty("flag", 1);
			ack.addProperty("micid", mic);
			session.send(1028, ack);
			return;
		}
		if (flag == 3) {
			return;
		}
		boolean on = flag == 2;
		TcpApi.Session targetSession;
		synchronized (this) {
			live.queue.remove(Long.valueOf(target));
			live.mics.values().removeIf(uid -> uid == target);
			if (on) {
				live.mics.put(mic, target);
			}
			targetSession = live.members.get(target);
		}
		JsonObject change = micEntry(mic, target);
		change.addProperty("rcode", 0);
		change.addProperty("flag", on ? 1 : 2);
		change.addProperty("usertotal", live.members.size());
		change.addProperty("encfms1", stream(target));
		change.addProperty("encfms2", stream(target));
		change.addProperty("encfms3", stream(target));
		toRoom(live, 1029, change);
		if (targetSession != null) {
			JsonObject play = new JsonObject();
			play.addProperty("flag", on ? 1 : 2);
			play.addProperty("micid", mic);
			play.addProperty("dffmsflag", 2);
			targetSession.send(1030, live.room.anchor.uid, target, play);
		}
	}

	/** 1034: moves the user on mic frommicid to mic tomicid (swapping with who was there). */
	private void micSwitch(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		if (live == null || live.room.anchor.uid != session.uid) {
			session.send(1035, ack(3, "没有权限"));
			return;
		}
		int from = (int) StartEndpoints.number(body, "frommicid");
		int to = (int) StartEndpoints.number(body, "tomicid");
		Long fromUid;
		Long toUid;
		synchronized (this) {
			fromUid = live.mics.remove(from);
			toUid = live.mics.remove(to);
			if (fromUid != null) {
				live.mics.put(to, fromUid);
			}
			if (toUid != null) {
				live.mics.put(from, toUid);
			}
		}
		session.send(1035, ack(0, ""));
		JsonObject change = ack(0, "");
		change.addProperty("usertotal", live.members.size());
		change.addProperty("fromuid", toUid == null ? 0 : toUid);
		change.addProperty("frommicid", from);
		change.addProperty("fdffmsflag", 2);
		change.add("fuserinfo", toUid == null ? new JsonObject() : member(toUid));
		change.addProperty("touid", fromUid == null ? 0 : fromUid);
		change.addProperty("tomicid", to);
		change.addProperty("tdffmsflag", 2);
		change.add("tuserinfo", fromUid == null ? new JsonObject() : member(fromUid));
		toRoom(live, 1036, change);
		JsonObject notice = new JsonObject();
		notice.addProperty("frommicid", from);
		notice.addProperty("tomicid", to);
		notice.addProperty("dffmsflag", 2);
		toRoom(live, 1037, notice);
	}

	// ---- helpers

	private static JsonObject ack(int code, String desc) {
		JsonObject json = new JsonObject();
		json.addProperty("rcode", code);
		if (desc != null) {
			json.addProperty("other", desc);
		}
		return json;
	}

	/** One node of a room message (data/RoomMsg): objtype and data. */
	private static JsonObject node(int type, JsonObject data) {
		JsonObject json = new JsonObject();
		json.addProperty("objtype", type);
		json.add("data", data);
		return json;
	}

	private static JsonObject text(String text) {
		JsonObject data = new JsonObject();
		data.addProperty("txttype", 1);
		data.addProperty("txt", text);
		return node(1, data);
	}

	/** A message of the room (tcppacket/UserMsgRecvPacket). */
	private static JsonObject roomMessage(Live live, long from, long to, int type, JsonArray msg, int broadcast) {
		JsonObject json = new JsonObject();
		json.addProperty("srcuid", from);
		json.addProperty("touid", to);
		json.addProperty("roomid", live.room.anchor.uid);
		json.addProperty("msgtype", type);
		json.addProperty("globlead", broadcast);
		json.addProperty("time", System.currentTimeMillis() / 1000);
		json.add("msg", msg);
		return json;
	}

	private void toRoom(Live live, JsonObject message) throws IOException {
		toRoom(live, 14, message);
	}

	/** Sends a packet to everyone in the room, with the room as its source (as the app checks). */
	private void toRoom(Live live, int command, JsonObject body) throws IOException {
		List<TcpApi.Session> members;
		synchronized (this) {
			members = new ArrayList<TcpApi.Session>(live.members.values());
		}
		for (TcpApi.Session member : members) {
			member.send(command, live.room.anchor.uid, member.uid, body);
		}
	}
}
