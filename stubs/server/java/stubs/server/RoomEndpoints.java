/*
 * Stand-in for the app's server (not the maker's code): the live room of the replacement server.
 * HTTP: room info, the gift catalogue, the bag and gift sending (paid from State's coin balances),
 * emoticons and gift pictures, up-mic settings, fans and gift-star rankings, the anchor's songs and
 * song orders, full-server broadcasts and the list of them, claws for the anchor, bets on a room's
 * guess game, room controllers set by who runs the room, and reports. TCP: room login and logout
 * (a dropped connection leaves its room), the member list with its roles, the mic queue and play list
 * and the mics' channels, chat relayed between the clients in a room, mute and kick, a room's lottery
 * (DialogEndpoints): its invitation to the sponsor, and when open to join and drawn, to the room (and
 * when open, to who comes in). WebSocket: the
 * H5 games' socket. Field names are the ones the app's parsers (httppacket, tcppacket) read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class RoomEndpoints {

	/** The gift catalogue: id, name, price in coins, tab (1 常用, 2 豪华). */
	private static final Object[][] GIFTS = {
			{1, "玫瑰", 1, 1}, {2, "棒棒糖", 10, 1}, {3, "香吻", 100, 1}, {11, "跑车", 1000, 2}, {12, "城堡", 5000, 2}};
	private static final String[] TABS = {"常用", "豪华"};
	private static final String[] EMOTICONS = {"/wx", "/dx", "/ku", "/zt"};
	private static final String[] GAMES = {"猜拳", "砸金蛋"};
	/** The three picks of each game: 猜拳's gestures (each beats the next), 砸金蛋's eggs. */
	private static final String[][] PICKS = {{"石头", "剪刀", "布"}, {"金蛋1", "金蛋2", "金蛋3"}};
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
		/** The coins each receiver got in the room (the stars of a family's room). */
		final Map<Long, Long> coinsTo = new HashMap<Long, Long>();
		/** The members the room's anchor or family heads made room controllers (admin.php). */
		final java.util.Set<Long> controllers = new java.util.HashSet<Long>();
		/** The channel (h, l, a) each mic's owner last switched to (284). */
		final Map<Integer, String> channels = new HashMap<Integer, String>();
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
	/** Each player's rounds and wins in each game: "gid:uid" -> {rounds, wins}. */
	private final Map<String, int[]> scores = new HashMap<String, int[]>();
	private final GameSocket games = new GameSocket();
	private final Random random = new Random();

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
		http.on("/api/um/fans.php", request -> HttpApi.ok(fans(live(StartEndpoints.number(request, "uid")),
				StartEndpoints.number(request, "type") == 1)));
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
		http.on("/api/room/admin.php", this::admin);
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
		// a game's page opens the game socket through the app's bridge (WebSocketFactory), logs in with
		// the app's parameters (android.getParam) and sends the player's picks
		games.start();
		server.onStop.add(() -> {
			try {
				games.stop();
			} catch (Exception e) {
				// already stopped
			}
		});
		http.onRaw("/game/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			int gid = path.matches("/game/\\d+\\.html") ? Integer.parseInt(path.replaceAll("\\D", "")) : 0;
			if (gid < 1 || gid > GAMES.length) {
				StartEndpoints.send(exchange, 404, new byte[0]);
				return;
			}
			StringBuilder page = new StringBuilder("<html><body><h1>").append(GAMES[gid - 1]).append("</h1><p id=\"result\"></p>");
			for (int pick = 1; pick <= 3; pick++) {
				page.append("<button onclick=\"pick(").append(pick).append(")\">").append(PICKS[gid - 1][pick - 1]).append("</button>");
			}
			page.append("<script>var socket = WebSocketFactory.getInstance(\"ws://").append(StubServer.HOST).append(':')
					.append(games.getPort()).append("/game/").append(gid).append("\");\n")
					.append("var AndroidWebSocket = {trigger: function(e) {if (e.event == \"open\") socket.send(android.getParam());")
					.append(" if (e.event == \"message\") document.getElementById(\"result\").textContent = decodeURIComponent(escape(atob(e.data)));}};\n")
					.append("function pick(n) {socket.send(btoa(JSON.stringify({pick: n})));}</script></body></html>");
			StartEndpoints.html(exchange, page.toString());
		});

		TcpApi tcp = server.tcp;
		tcp.on(10, (session, body) -> { });
		tcp.on(16, (session, body) -> { });
		tcp.on(262, this::login);
		tcp.on(264, (session, body) -> leave(session));
		tcp.onClose(this::leave);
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
		tcp.on(284, this::micChannel);
		DialogEndpoints.of(server).announcer = draw -> {
			Live live = live(draw.roomId);
			TcpApi.Session sponsor;
			synchronized (this) {
				sponsor = live.members.get(draw.sponsorUid);
			}
			if (draw.state == 1 && sponsor != null) {
				sponsor.send(14, live.room.id, sponsor.uid, lottery(live, draw, 18));
			} else if (draw.state != 1) {
				toRoom(live, lottery(live, draw, draw.state == 2 ? 20 : 21));
			}
		};
	}

	// ---- rooms and members

	private synchronized Live live(long roomId) throws State.Refusal {
		Live live = lives.get(roomId);
		if (live == null) {
			State.Room room = state.room(roomId);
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

	/** A member with its roles in the room (adminid): 2 the family's leader, 4 its deputy, 8 a room controller. */
	private JsonObject member(Live live, long uid) {
		JsonObject json = member(uid);
		json.addProperty("adminid", familyRole(live, uid) + (isController(live, uid) ? 8 : 0));
		return json;
	}

	/** 2 for the leader and 4 for the deputy of the family whose room this is, else 0. */
	private int familyRole(Live live, long uid) {
		SocialEndpoints.Family family = SocialEndpoints.data(server).families.get(live.room.familyId);
		Integer role = family == null ? null : family.roles.get(uid);
		return role == null ? 0 : role.intValue() == 1 ? 2 : role.intValue() == 2 ? 4 : 0;
	}

	private synchronized boolean isController(Live live, long uid) {
		return live.controllers.contains(uid);
	}

	/** Who runs the room: its anchor, or the leader or deputy of the family whose room it is. */
	private boolean runs(Live live, long uid) {
		return live.room.anchor.uid == uid || familyRole(live, uid) != 0;
	}

	/**
	 * admin.php: who runs the room makes member tuid a room controller (type 1) or no longer one
	 * (type 0); the room hears the member's new roles (5).
	 */
	private HttpApi.Reply admin(JsonObject request) throws State.Refusal, IOException {
		Live live = live(StartEndpoints.number(request, "roomid"));
		long target = StartEndpoints.number(request, "tuid");
		if (!runs(live, StartEndpoints.number(request, "uid"))) {
			return HttpApi.error(3, "没有权限");
		}
		if (state.user(target) == null || runs(live, target)) {
			return HttpApi.error(2, "不能设置该用户");
		}
		synchronized (this) {
			if (StartEndpoints.number(request, "type") == 1) {
				live.controllers.add(target);
			} else {
				live.controllers.remove(target);
			}
		}
		JsonObject notice = new JsonObject();
		notice.addProperty("roomid", live.room.id);
		notice.addProperty("userinfo", member(live, target).toString());
		toRoom(live, 5, notice);
		return HttpApi.ok(new JsonObject());
	}

	private JsonObject roomInfo(Live live, long uid) {
		State.Room room = live.room;
		JsonObject json = new JsonObject();
		json.addProperty("uid", room.anchor.uid);
		json.addProperty("roomid", room.id);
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
		// type 2: the video plays the room's own streams (neturldata), type 1 the streams of the mics
		json.addProperty("type", room.streams.isEmpty() ? 1 : 2);
		JsonArray streams = new JsonArray();
		for (String name : room.streams) {
			JsonObject stream = new JsonObject();
			stream.addProperty("url", stream(name));
			stream.addProperty("width", room.rstype == 2 ? 360 : 640);
			stream.addProperty("height", room.rstype == 2 ? 640 : 360);
			streams.add(stream);
		}
		json.add("neturldata", streams);
		json.addProperty("weekstar", room.weekStar);
		if (room.familyId > 0) {
			SocialEndpoints.Family family = SocialEndpoints.data(server).families.get(room.familyId);
			json.addProperty("familyid", room.familyId);
			json.addProperty("famname", family == null ? room.title : family.name);
			json.addProperty("famsignurl", base + "/pic/family" + room.familyId + ".png");
		}
		json.addProperty("talons", live.talons);
		// roomtype 1: a guess room, whose optioninfo the app reads
		json.addProperty("roomtype", room.guess == null ? 3 : 1);
		if (room.guess != null) {
			json.add("optioninfo", guessInfo(room.guess));
		}
		json.addProperty("rtype", room.rtype);
		json.addProperty("rstype", room.rstype);
		json.addProperty("toptips", "");
		// the invites of InviteView: 0 QQ, 1 WeChat, 2 a message in the app
		JsonArray share = new JsonArray();
		for (int type = 0; type <= 2; type++) {
			JsonObject invite = new JsonObject();
			invite.addProperty("type", type);
			invite.addProperty("title", room.title);
			invite.addProperty("content", room.anchor.nickname + "正在直播");
			invite.addProperty("url", "http://" + StubServer.HOST + ":" + server.httpPort + "/room/" + room.id);
			share.add(invite);
		}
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
			live.coinsTo.merge(receiver, cost, Long::sum);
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
		data.addProperty("roomid", live.room.id);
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
		return stream(String.valueOf(id));
	}

	private String stream(String name) {
		return "rtmp://" + StubServer.HOST + ":" + server.tcpPort + "/live/" + name;
	}

	// ---- rankings and songs

	/**
	 * fans.php (UserListPacket rankinfo): type 1 the stars, who got the most coins in the room; otherwise
	 * the givers, most coins first.
	 */
	private synchronized JsonObject fans(Live live, boolean stars) {
		List<Map.Entry<Long, Long>> givers = new ArrayList<Map.Entry<Long, Long>>((stars ? live.coinsTo : live.coinsFrom).entrySet());
		givers.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		JsonArray list = new JsonArray();
		for (Map.Entry<Long, Long> e : givers) {
			State.User user = state.user(e.getKey());
			if (user == null) {
				continue;
			}
			JsonObject json = new JsonObject();
			json.addProperty("uid", user.uid);
			json.addProperty("nickname", user.nickname);
			json.addProperty("newrich", user.richGrade);
			json.addProperty("anchorlevel", user.anchorGrade);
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
		trumpet.addProperty("roomid", live.room.id);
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
		}
		leave(session);
		synchronized (this) {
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
		ack.add("userinfo", member(live, session.uid));
		session.send(263, roomId, session.uid, ack);
		JsonObject notice = new JsonObject();
		notice.addProperty("roomid", roomId);
		notice.addProperty("flag", 1);
		notice.addProperty("usercount", others.size() + 1);
		notice.add("userinfo", member(live, session.uid));
		for (TcpApi.Session other : others) {
			other.send(270, roomId, other.uid, notice);
		}
		DialogEndpoints.Draw draw = DialogEndpoints.of(server).openIn(roomId);
		if (draw != null) {
			session.send(14, roomId, session.uid, lottery(live, draw, 20));
		}
	}

	/**
	 * A room message of a lottery (activity type 1), with the prize and the draw: 18 invites its sponsor,
	 * from the room's anchor; 20 is open to join, from its sponsor; 21 its result, the sponsor then the winner.
	 */
	private JsonObject lottery(Live live, DialogEndpoints.Draw draw, int type) {
		JsonObject prize = new JsonObject();
		prize.addProperty("name", draw.prize);
		prize.addProperty("url", base + "/pic/prize.png");
		prize.addProperty("count", 1);
		prize.addProperty("price", draw.price);
		prize.addProperty("pawcount", draw.price);
		JsonObject activity = new JsonObject();
		activity.addProperty("id", draw.id);
		activity.addProperty("roomid", draw.roomId);
		activity.addProperty("type", 1);
		long from = type == 18 ? live.room.anchor.uid : draw.sponsorUid;
		JsonArray msg = new JsonArray();
		msg.add(node(2, member(from)));
		if (type == 21) {
			msg.add(node(2, member(draw.winnerUid)));
		}
		msg.add(node(3, prize));
		msg.add(node(9, activity));
		return roomMessage(live, from, type == 18 ? draw.sponsorUid : 0, type, msg, 0);
	}

	/**
	 * Takes a session out of its room (logout, kick, a new room, a dropped connection): off the mics
	 * and the queue too; the others hear it (270, flag 0).
	 */
	private void leave(TcpApi.Session session) throws IOException {
		Live live;
		synchronized (this) {
			live = sessionRoom.remove(session);
			if (live == null || live.members.get(session.uid) != session) {
				return;
			}
			live.members.remove(session.uid);
			live.room.audience.remove(Long.valueOf(session.uid));
			live.queue.remove(Long.valueOf(session.uid));
			live.mics.values().removeIf(uid -> uid == session.uid);
		}
		JsonObject notice = new JsonObject();
		notice.addProperty("roomid", live.room.id);
		notice.addProperty("flag", 0);
		notice.addProperty("usercount", live.members.size());
		notice.add("userinfo", member(session.uid));
		toRoom(live, 270, notice);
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
				list.add(member(live, uids.get(i)));
			}
			JsonObject ack = ack(0, "");
			ack.addProperty("roomid", live.room.id);
			ack.addProperty("usercount", uids.size());
			ack.addProperty("gettype", StartEndpoints.number(body, "gettype"));
			ack.addProperty("total", uids.size());
			ack.addProperty("offset", offset);
			ack.addProperty("count", count);
			ack.addProperty("userinfolist", list.toString());
			session.send(267, live.room.id, session.uid, ack);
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
				// a live room with its own streams: its anchor plays them on mic 0 while no one else is on it
				if (live.room.live && !live.room.streams.isEmpty() && !live.mics.containsKey(0)) {
					JsonObject anchor = micEntry(0, live.room.anchor.uid);
					for (int i = 1; i <= 3; i++) {
						anchor.addProperty("downfms" + i, stream(live.room.streams.get(0)));
					}
					list.add(anchor);
				}
				for (Map.Entry<Integer, Long> e : live.mics.entrySet()) {
					JsonObject entry = micEntry(e.getKey(), e.getValue());
					entry.addProperty("dffmsflag", dffms(live.channels.get(e.getKey())));
					list.add(entry);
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
		session.send(1033, live.room.id, session.uid, ack);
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
		target.send(14, live.room.id, to, roomMessage(live, session.uid, to, 2, msg, 0));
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
		notice.addProperty("roomid", live.room.id);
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
		if (live == null || !runs(live, session.uid) && !isController(live, session.uid)) {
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
			notice.addProperty("roomid", live.room.id);
			notice.addProperty("exptime", StartEndpoints.number(body, "exptime"));
			targetSession.send(noticeCmd, live.room.id, target, notice);
			if (kick) {
				leave(targetSession);
			}
		}
	}

	private synchronized boolean isMuted(Live live, long uid) {
		Long until = live.mutedUntil.get(uid);
		return until != null && until > System.currentTimeMillis();
	}

	/**
	 * 284: the owner of mic micid switches its channel (chntype h, l or a); 285 acknowledges (rcode 3
	 * for someone not on that mic) and the room hears it (272, livestat 2).
	 */
	private void micChannel(TcpApi.Session session, JsonObject body) throws IOException {
		Live live = roomOf(session);
		int mic = (int) StartEndpoints.number(body, "micid");
		String channel = StartEndpoints.string(body, "chntype");
		synchronized (this) {
			if (live == null || !Long.valueOf(session.uid).equals(live.mics.get(mic))) {
				live = null;
			} else {
				live.channels.put(mic, channel == null ? "" : channel);
			}
		}
		if (live == null) {
			session.send(285, ack(3, "你不在这个麦上"));
			return;
		}
		session.send(285, ack(0, ""));
		JsonObject notice = new JsonObject();
		notice.addProperty("roomid", live.room.id);
		notice.addProperty("uid", session.uid);
		notice.addProperty("livestat", 2);
		notice.addProperty("chntype", channel == null ? "" : channel);
		notice.addProperty("micid", mic);
		toRoom(live, 272, notice);
	}

	/** The dffmsflag of a mic's channel as the app maps it: a 1 (audio), l 2, h 4; none yet 2. */
	private static int dffms(String channel) {
		return channel == null ? 2 : "a".equals(channel) ? 1 : "l".equals(channel) ? 2 : "h".equals(channel) ? 4 : 0;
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
			targetSession.send(1030, live.room.id, target, play);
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
		json.addProperty("roomid", live.room.id);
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
			member.send(command, live.room.id, member.uid, body);
		}
	}

	// ---- the H5 games' socket

	/**
	 * ws://127.0.0.1:port/game/<gid>: a page first sends the app's parameters (H5Param: uid with the
	 * session ticket as timestamp, or the password as ps), then picks (1..3); each pick is answered with the server's draw,
	 * the result and the player's tally, as text.
	 */
	private final class GameSocket extends WebSocketServer {
		GameSocket() {
			super(new InetSocketAddress(StubServer.HOST, 0));
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			onMessage(conn, ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)));
		}

		@Override
		public void onMessage(WebSocket conn, ByteBuffer message) {
			String path = conn.getResourceDescriptor();
			int gid = path != null && path.matches("/game/\\d+") ? Integer.parseInt(path.substring(6)) : 0;
			JsonObject answer = new JsonObject();
			try {
				JsonObject json = JsonParser.parseString(StandardCharsets.UTF_8.decode(message).toString()).getAsJsonObject();
				State.User user = conn.getAttachment();
				if (json.has("uid")) {
					user = state.user(StartEndpoints.number(json, "uid"));
					if (!state.accepts(user, StartEndpoints.string(json, "timestamp")) && !state.accepts(user, StartEndpoints.string(json, "ps"))) {
						user = null;
					}
					conn.setAttachment(user);
					answer.addProperty("event", user == null ? "refused" : "login");
					if (user != null) {
						answer.addProperty("nickname", user.nickname);
					}
				} else if (user == null || gid < 1 || gid > GAMES.length) {
					answer.addProperty("event", "refused");
				} else {
					int pick = (int) StartEndpoints.number(json, "pick");
					int draw = 1 + random.nextInt(3);
					// 猜拳: a gesture beats the next one (石头 > 剪刀 > 布 > 石头); 砸金蛋: the golden egg is found
					boolean won = gid == 1 ? draw == pick % 3 + 1 : draw == pick;
					String result = won ? "win" : gid == 1 && draw == pick ? "draw" : "lose";
					int[] score;
					synchronized (RoomEndpoints.this) {
						score = scores.computeIfAbsent(gid + ":" + user.uid, k -> new int[2]);
						score[0]++;
						score[1] += won ? 1 : 0;
					}
					answer.addProperty("event", "round");
					answer.addProperty("pick", PICKS[gid - 1][Math.floorMod(pick - 1, 3)]);
					answer.addProperty("draw", PICKS[gid - 1][draw - 1]);
					answer.addProperty("result", result);
					answer.addProperty("rounds", score[0]);
					answer.addProperty("wins", score[1]);
				}
			} catch (RuntimeException e) {
				answer.addProperty("event", "refused");
			}
			conn.send(answer.toString());
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
		}

		@Override
		public void onStart() {
		}
	}
}
