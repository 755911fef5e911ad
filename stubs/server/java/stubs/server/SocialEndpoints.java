/*
 * Stand-in for the app's server (not the maker's code): the replacement server's answers to the
 * SOCIAL part of the app: password reset, password change, phone binding, profile, login names and
 * QQ accounts, follows, one-to-one and family chat over TCP, families, rankings, the island game and
 * its black market, red envelopes, SMS invites, picture uploads, the update check and the usage
 * statistics. Each answer is built from the server's data (SocialEndpoints.Data beside the State);
 * the field names are the ones the app's parsers read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.um.sec.UMSec;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SocialEndpoints {

	private static final String STATS_HOST_PROPERTY = "ushow.stats.host";
	private static final String UPDATE_HOST_PROPERTY = "ushow.update.host";

	/** A family: its members by uid with their role (1 leader, 2 deputy, 0 member). */
	public static final class Family {
		public final long id;
		public final String name;
		public final Map<Long, Integer> roles = new LinkedHashMap<Long, Integer>();
		public final Set<Long> applicants = new HashSet<Long>();
		public final Set<Long> badges = new HashSet<Long>();
		public final Set<Long> signedToday = new HashSet<Long>();
		public int score;

		Family(long id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** A gift of the island game in a user's hands or on the black market. */
	public static final class Goods {
		public final int id;
		public final String name;
		public final int price;
		public final long owner;
		/** 0 in hand, 1 on the market. */
		public int listed;
		public int sold;
		public boolean collected;

		Goods(int id, String name, int price, long owner) {
			this.id = id;
			this.name = name;
			this.price = price;
			this.owner = owner;
		}
	}

	/** The SOCIAL data of the server. */
	public static final class Data {
		public final Map<Long, String> phones = new LinkedHashMap<Long, String>();
		/** The last verification code sent to each phone (what the SMS would carry). */
		public final Map<String, String> codes = new LinkedHashMap<String, String>();
		final Map<Long, String> pendingPhones = new LinkedHashMap<Long, String>();
		public final Map<Long, String> addresses = new LinkedHashMap<Long, String>();
		public final Map<Long, String> partners = new LinkedHashMap<Long, String>();
		public final Set<String> follows = new HashSet<String>();
		public final Map<Long, Family> families = new LinkedHashMap<Long, Family>();
		public final Map<Long, Integer> power = new LinkedHashMap<Long, Integer>();
		public final Map<Long, Integer> shovels = new LinkedHashMap<Long, Integer>();
		public final List<Goods> goods = new ArrayList<Goods>();
		/** Red envelope activity id to portions left. */
		public final Map<Integer, Integer> redEnvelopes = new LinkedHashMap<Integer, Integer>();
		public final Map<Long, List<JsonObject>> invites = new LinkedHashMap<Long, List<JsonObject>>();
		/** Statistics records received: {event, arg1, arg2, arg3}. */
		public final List<int[]> statistics = new ArrayList<int[]>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		/** The version the update check offers, its type (4: forced) and its APK. */
		public String updateVersion = "9.9.9";
		public int updateType = 1;
		int nextId = 1;
		int nextMessage = 1;

		public boolean follows(long uid, long target) {
			return follows.contains(uid + ":" + target);
		}

		public Family familyOf(long uid) {
			for (Family family : families.values()) {
				if (family.roles.containsKey(Long.valueOf(uid))) {
					return family;
				}
			}
			return null;
		}

		/** A gift the user dug up and put on the market, as the island and its harvest dialog do. */
		public synchronized Goods list(long owner, String name) {
			Goods item = new Goods(nextId++, name, 50, owner);
			item.listed = 1;
			goods.add(item);
			return item;
		}

		/** Puts a gift of the user on sale and marks count of it sold (a buyer's doing). */
		public synchronized void sell(int goodsId, int count) {
			for (Goods item : goods) {
				if (item.id == goodsId) {
					item.listed = 1;
					item.sold += count;
				}
			}
		}
	}

	public static Data data(StubServer server) {
		return DATA.get(server);
	}

	private static final Map<StubServer, Data> DATA = new java.util.concurrent.ConcurrentHashMap<StubServer, Data>();

	private SocialEndpoints() {
	}

	static void register(StubServer server) {
		State state = server.state;
		Data data = new Data();
		DATA.put(server, data);
		seed(state, data);
		HttpApi http = server.http;
		String self = StubServer.HOST + ":" + server.httpPort;
		System.setProperty(STATS_HOST_PROPERTY, self);
		System.setProperty(UPDATE_HOST_PROPERTY, self);

		// account
		http.on("/api/account/findpwdbymobile.php", request -> {
			String mobile = StartEndpoints.string(request, "mobile");
			State.User user = owner(state, data, mobile);
			if (!request.has("verify")) {
				return sendCode(data, mobile);
			}
			checkCode(data, mobile, StartEndpoints.string(request, "verify"));
			setPassword(state, user, UMSec.decrypt(StartEndpoints.string(request, "newpwd"), null));
			return HttpApi.ok(null);
		});
		http.on("/api/account/setpwd.php", request -> {
			State.User user = state.user(StartEndpoints.number(request, "uid"));
			String old = UMSec.decrypt(StartEndpoints.string(request, "userpwd"), null);
			if (user == null || old == null || !state.accepts(user, old)) {
				throw new State.Refusal(1, "原密码错误");
			}
			setPassword(state, user, UMSec.decrypt(StartEndpoints.string(request, "userpwdnew"), null));
			return HttpApi.ok(null);
		});
		http.on("/api/account/bindmobile.php", request -> {
			State.User user = signedIn(state, request, "userpwd");
			if (request.has("mobile")) {
				String mobile = StartEndpoints.string(request, "mobile");
				if (mobile == null || !mobile.matches("1\\d{10}")) {
					throw new State.Refusal(1, "手机号格式不正确");
				}
				if (data.phones.containsValue(mobile)) {
					throw new State.Refusal(2, "该手机号已绑定其他帐号");
				}
				data.pendingPhones.put(Long.valueOf(user.uid), mobile);
				return sendCode(data, mobile);
			}
			// the phone waits for its code until the right one comes
			String mobile = data.pendingPhones.get(Long.valueOf(user.uid));
			checkCode(data, mobile, StartEndpoints.string(request, "verify"));
			data.pendingPhones.remove(Long.valueOf(user.uid));
			data.phones.put(Long.valueOf(user.uid), mobile);
			return HttpApi.ok(userJson(data, user, null));
		});
		http.on("/api/account/unbindmobile.php", request -> {
			State.User user = signedIn(state, request, "userpwd");
			String bound = data.phones.get(Long.valueOf(user.uid));
			if (request.has("mobile")) {
				if (bound == null || !bound.equals(StartEndpoints.string(request, "mobile"))) {
					throw new State.Refusal(1, "手机号与绑定的不一致");
				}
				return sendCode(data, bound);
			}
			checkCode(data, bound, StartEndpoints.string(request, "verify"));
			data.phones.remove(Long.valueOf(user.uid));
			return HttpApi.ok(userJson(data, user, null));
		});
		http.on("/api/account/setinfo.php", request -> {
			State.User user = signedIn(state, request, "userpwd");
			String nickname = StartEndpoints.string(request, "nickname");
			if (State.isEmpty(nickname)) {
				throw new State.Refusal(1, "昵称不能为空");
			}
			user.nickname = nickname;
			user.gender = (int) StartEndpoints.number(request, "gender");
			// the app sends "null" for a profile without a city
			String city = StartEndpoints.string(request, "nativecity");
			if (State.isEmpty(city) || "null".equals(city)) {
				data.addresses.remove(Long.valueOf(user.uid));
			} else {
				data.addresses.put(Long.valueOf(user.uid), city);
			}
			return HttpApi.ok(userJson(data, user, null));
		});
		http.on("/api/account/setusername_partner.php", request -> {
			State.User user = state.user(StartEndpoints.number(request, "uid"));
			if (user == null || !data.partners.containsKey(Long.valueOf(user.uid))) {
				throw new State.Refusal(1, "不是第三方帐号");
			}
			state.rename(user, StartEndpoints.string(request, "username"),
					UMSec.decrypt(StartEndpoints.string(request, "userpwdnew"), null));
			data.partners.remove(Long.valueOf(user.uid));
			return HttpApi.ok(userJson(data, user, state.openSession(user)));
		});
		http.on("/api/account/reg_partner.php", request -> {
			String partner = StartEndpoints.string(request, "partner");
			String openid = StartEndpoints.string(request, "username");
			if (State.isEmpty(partner) || State.isEmpty(openid)) {
				throw new State.Refusal(1, "授权信息不完整");
			}
			// A partner account signs in with a server-made password that the app keeps.
			String secret = Long.toHexString(Double.doubleToLongBits(Math.random()));
			String username = partner + "_" + openid;
			State.User user = state.userNamed(username);
			if (user == null) {
				user = state.register(username, UMSec.encrypt(secret, null),
						StartEndpoints.string(request, "nickname"), (int) StartEndpoints.number(request, "gender"));
				data.partners.put(Long.valueOf(user.uid), partner);
			} else {
				setPassword(state, user, secret);
			}
			JsonObject json = userJson(data, user, state.openSession(user));
			json.addProperty("secpwd", secret);
			return HttpApi.ok(json);
		});
		http.on("/api/um/edituserattention.php", request -> {
			State.User user = state.user(StartEndpoints.number(request, "uid"));
			long target = StartEndpoints.number(request, "attuserid");
			if (user == null || state.user(target) == null || target == user.uid) {
				throw new State.Refusal(1, "用户不存在");
			}
			String key = user.uid + ":" + target;
			if (StartEndpoints.number(request, "type") == 1) {
				data.follows.add(key);
			} else {
				data.follows.remove(key);
			}
			return HttpApi.ok(null);
		});

		// chat: one-to-one (768 -> ack 769 to the sender, 770 to the peer), family (800 -> 801, 802)
		server.tcp.on(768, (session, body) -> {
			long peer = session.destination;
			JsonObject ack = chatAck(body);
			ack.addProperty("followflag", data.follows(session.uid, peer) ? 3 : 1);
			JsonObject message = chatMessage(state, data, session.uid, body);
			message.addProperty("followflag", data.follows(peer, session.uid) ? 3 : 1);
			for (TcpApi.Session other : server.tcp.sessions) {
				if (other.uid == peer) {
					other.send(770, session.uid, peer, message);
				}
			}
			session.send(769, session.uid, peer, ack);
		});
		server.tcp.on(771, (session, body) -> {
			// the app confirms a message it received; nothing is kept for later delivery
		});
		server.tcp.on(800, (session, body) -> {
			Family family = data.families.get(Long.valueOf(session.destination));
			JsonObject ack = chatAck(body);
			if (family == null || !family.roles.containsKey(Long.valueOf(session.uid))) {
				ack.addProperty("rcode", 1);
				ack.addProperty("rdesc", "您不是该家族成员");
			} else {
				JsonObject message = chatMessage(state, data, session.uid, body);
				for (TcpApi.Session other : server.tcp.sessions) {
					if (other.uid != session.uid && family.roles.containsKey(Long.valueOf(other.uid))) {
						other.send(802, family.id, other.uid, message);
					}
				}
			}
			session.send(801, session.destination, session.uid, ack);
		});
		http.on("/api/family/setchat.php", request -> HttpApi.ok(null));

		// families
		http.on("/api/family/index.php", request -> {
			Family family = family(data, StartEndpoints.number(request, "familyid"));
			return HttpApi.ok(familyJson(state, data, family, StartEndpoints.number(request, "uid")));
		});
		http.on("/api/family/users.php", request -> {
			Family family = family(data, StartEndpoints.number(request, "familyid"));
			JsonArray list = new JsonArray();
			for (Long uid : page(new ArrayList<Long>(family.roles.keySet()), request)) {
				JsonObject json = StartEndpoints.user(state.user(uid.longValue()), null);
				json.addProperty("familytype", family.roles.get(uid).intValue());
				json.addProperty("score", family.signedToday.contains(uid) ? "10" : "0");
				json.addProperty("badge", family.badges.contains(uid) ? "badge" : "");
				list.add(json);
			}
			JsonObject json = new JsonObject();
			json.add("alluser", list);
			return HttpApi.ok(json);
		});
		http.on("/api/family/ask.php", request -> familyAsk(state, data, request));
		http.on("/api/family/home.php", request -> {
			long uid = StartEndpoints.number(request, "uid");
			JsonArray list = new JsonArray();
			for (Family family : page(new ArrayList<Family>(data.families.values()), request)) {
				list.add(familyJson(state, data, family, uid));
			}
			JsonObject json = new JsonObject();
			json.add("allfamily", list);
			Family mine = data.familyOf(uid);
			if (mine != null) {
				JsonArray my = new JsonArray();
				my.add(familyJson(state, data, mine, uid));
				json.add("myfamily", my);
			}
			return HttpApi.ok(json);
		});
		http.on("/api/family/rank.php", request -> {
			List<Family> families = new ArrayList<Family>(data.families.values());
			families.sort((a, b) -> b.score - a.score);
			if (families.isEmpty()) {
				throw new State.Refusal(-1, "暂无排行");
			}
			JsonArray list = new JsonArray();
			for (Family family : families) {
				list.add(familyJson(state, data, family, 0));
			}
			JsonObject json = new JsonObject();
			json.add("rankinfo", list);
			return HttpApi.ok(json);
		});

		// rankings: richest (ranktype 1) or best anchors (2) of the users the server has
		http.on("/api/um/rank.php", request -> {
			JsonArray list = new JsonArray();
			for (State.User user : ranked(state, StartEndpoints.number(request, "ranktype"))) {
				list.add(StartEndpoints.user(user, null));
			}
			JsonObject json = new JsonObject();
			json.add("userinfo", list);
			json.addProperty("datacount", list.size());
			return HttpApi.ok(json);
		});
		http.on("/api/um/rankpresent.php", request -> {
			JsonArray list = new JsonArray();
			for (State.User user : page(ranked(state, 2), request)) {
				JsonObject json = StartEndpoints.user(user, null);
				json.addProperty("level", user.anchorGrade);
				json.addProperty("presentnum", user.anchorGrade * 10);
				list.add(json);
			}
			if (list.size() == 0) {
				throw new State.Refusal(-1, "暂无排行");
			}
			JsonObject json = new JsonObject();
			json.add("rankinfo", list);
			return HttpApi.ok(json);
		});

		// the island game and its black market
		http.on("/api/island/islandinfo.php", request -> HttpApi.ok(island(state, data, request)));
		http.on("/api/island/exchange.php", request -> dig(state, data, request));
		http.on("/api/island/getgoods.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			int type = (int) StartEndpoints.number(request, "type");
			int id = Integer.parseInt(StartEndpoints.string(request, "id"));
			int num = (int) StartEndpoints.number(request, "num");
			if (type == 1) {
				if (num <= 0) {
					throw new State.Refusal(2, "数量不正确");
				}
				pay(user, 10L * num);
				data.shovels.merge(Long.valueOf(user.uid), Integer.valueOf(num), Integer::sum);
			} else {
				Goods item = goods(data, id, user.uid);
				item.listed = 1;
			}
			return HttpApi.ok(null);
		});
		http.on("/api/island/backmarket.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			boolean sold = StartEndpoints.number(request, "type") == 2;
			List<Goods> items = new ArrayList<Goods>();
			for (Goods item : data.goods) {
				if (item.owner == user.uid && item.listed == 1 && (item.sold > 0) == sold) {
					items.add(item);
				}
			}
			JsonArray list = new JsonArray();
			for (Goods item : page(items, request)) {
				list.add(goodsJson(item));
			}
			JsonObject json = new JsonObject();
			json.add("goodsinfo", list);
			json.addProperty("count", items.size());
			return HttpApi.ok(json);
		});
		http.on("/api/island/setsale.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			int id = (int) StartEndpoints.number(request, "id");
			if (StartEndpoints.number(request, "type") == 1) {
				Goods item = goods(data, id, user.uid);
				if (item.sold > 0) {
					throw new State.Refusal(1, "已售出，不能取回");
				}
				item.listed = 0;
				return HttpApi.ok(null);
			}
			for (Goods item : data.goods) {
				if (item.owner == user.uid && item.sold > 0 && !item.collected && (id == -1 || item.id == id)) {
					item.collected = true;
					user.balance += (long) item.price * item.sold;
				}
			}
			return HttpApi.ok(null);
		});

		// red envelopes: -4 when the activity has none left
		http.on("/api/um/submitredgiftnum.php", request -> {
			StartEndpoints.caller(state, request);
			Integer actid = Integer.valueOf((int) StartEndpoints.number(request, "actid"));
			Integer left = data.redEnvelopes.get(actid);
			if (left == null || left.intValue() <= 0) {
				throw new State.Refusal(-4, "红包已抢完");
			}
			data.redEnvelopes.put(actid, Integer.valueOf(left.intValue() - 1));
			return HttpApi.ok(null);
		});

		// SMS invites
		http.on("/api/um/inviteinfo.php", request -> HttpApi.ok(inviteInfo(data, StartEndpoints.caller(state, request), null)));
		http.on("/api/um/sendinvite.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			JsonArray phones = request.has("phones") ? request.getAsJsonArray("phones") : new JsonArray();
			if (phones.size() == 0) {
				throw new State.Refusal(1, "请选择联系人");
			}
			List<JsonObject> sent = new ArrayList<JsonObject>();
			for (int i = 0; i < phones.size(); i++) {
				JsonObject entry = new JsonObject();
				entry.addProperty("id", data.nextId++);
				entry.addProperty("phone", phones.get(i).getAsString());
				entry.addProperty("name", phones.get(i).getAsString());
				entry.addProperty("invitecode", "U" + user.uid + "-" + entry.get("id").getAsInt());
				entry.addProperty("status", 0);
				data.invites.computeIfAbsent(Long.valueOf(user.uid), k -> new ArrayList<JsonObject>()).add(entry);
				sent.add(entry);
			}
			return HttpApi.ok(inviteInfo(data, user, sent));
		});
		http.on("/api/um/invitereward.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			long id = StartEndpoints.number(request, "inviteid");
			for (JsonObject entry : data.invites.getOrDefault(Long.valueOf(user.uid), new ArrayList<JsonObject>())) {
				if (entry.get("id").getAsLong() == id) {
					if (entry.get("status").getAsInt() != 1) {
						throw new State.Refusal(1, "好友还未注册或奖励已领取");
					}
					entry.addProperty("status", 3);
					user.balance += 100;
					return HttpApi.ok(null);
				}
			}
			throw new State.Refusal(2, "邀请不存在");
		});

		// files: uploadsource.php (multipart) keeps the picture, /files/ hands it out
		http.onRaw("/api/um/uploadsource.php", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			byte[] file = filePart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
			JsonObject json;
			if (file == null || file.length == 0) {
				json = HttpApi.envelope(HttpApi.error(1, "没有文件"));
			} else {
				int id = data.nextId++;
				String url = "http://" + self + "/files/" + id + ".jpg";
				data.files.put(id + ".jpg", file);
				data.files.put(id + "_s.jpg", file);
				JsonObject photo = new JsonObject();
				photo.addProperty("sorceid", id);
				photo.addProperty("sourceurl", url);
				photo.addProperty("thumpicurl", "http://" + self + "/files/" + id + "_s.jpg");
				json = HttpApi.envelope(HttpApi.ok(photo));
			}
			StartEndpoints.send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
		});
		http.onRaw("/files/", exchange -> {
			byte[] file = data.files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
			StartEndpoints.send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
		});

		// update check (api.php?a=update, body ppp=<app's text cipher>): ret 1 offers the version
		data.files.put("ushow.apk", "stand-in package of the update".getBytes(StandardCharsets.UTF_8));
		data.files.put("plugin.apk", "stand-in package of a billing plugin".getBytes(StandardCharsets.UTF_8));
		http.onRaw("/api.php", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String params = decryptText(body.startsWith("ppp=") ? body.substring(4) : body);
			if ("a=plugin".equals(exchange.getRequestURI().getQuery())) {
				// billing plugin check (SHELL's plugin/PluginManager): a stand-in package for any plugin id
				JsonObject plugin = new JsonObject();
				plugin.addProperty("ret", params == null ? -1 : ShellEndpoints.data(server).offerPlugin ? 1 : 0);
				plugin.addProperty("type", 1);
				plugin.addProperty("msg", "支付插件");
				plugin.addProperty("version", "1.0.0.0");
				plugin.addProperty("name", "plugin.apk");
				plugin.addProperty("size", data.files.get("plugin.apk").length);
				plugin.addProperty("url", "http://" + self + "/files/plugin.apk");
				JsonArray plugins = new JsonArray();
				plugins.add(plugin);
				StartEndpoints.send(exchange, 200, encryptText(plugins.toString()).getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject json = new JsonObject();
			if (params == null) {
				json.addProperty("ret", -1);
			} else if (params.contains("ver=" + data.updateVersion)) {
				json.addProperty("ret", 0);
			} else {
				json.addProperty("ret", 1);
				json.addProperty("type", data.updateType);
				json.addProperty("msg", "新版本 " + data.updateVersion);
				json.addProperty("version", data.updateVersion);
				json.addProperty("name", "ushow.apk");
				json.addProperty("size", data.files.get("ushow.apk").length);
				json.addProperty("url", "http://" + self + "/files/ushow.apk");
			}
			StartEndpoints.send(exchange, 200, encryptText(json.toString()).getBytes(StandardCharsets.UTF_8));
		});

		// statistics: the app's TLV records (tag 10 in tag 257), answered with tag 513 {131329 code}
		http.onRaw("/unistatpenc.php", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			int code;
			try {
				code = readStatistics(Codec.decrypt(body, Codec.KEY), data);
			} catch (IOException undecryptable) {
				code = 1;
			}
			byte[] message = (code == 0 ? "ok" : "bad report").getBytes(StandardCharsets.UTF_8);
			ByteBuffer reply = ByteBuffer.allocate(8 + 12 + 8 + message.length);
			reply.putInt(513).putInt(12 + 8 + message.length).putInt(131329).putInt(4).putInt(code)
					.putInt(131330).putInt(message.length).put(message);
			StartEndpoints.send(exchange, 200, Codec.encrypt(reply.array(), Codec.KEY));
		});
	}

	private static void seed(State state, Data data) {
		State.User leader = state.userNamed("anchor1");
		data.phones.put(Long.valueOf(leader.uid), "13800000001");
		Family star = new Family(1001, "星光家族");
		star.roles.put(Long.valueOf(leader.uid), Integer.valueOf(1));
		star.roles.put(Long.valueOf(state.userNamed("anchor2").uid), Integer.valueOf(2));
		star.roles.put(Long.valueOf(state.userNamed("anchor3").uid), Integer.valueOf(0));
		star.score = 120;
		Family moon = new Family(1002, "月亮家族");
		moon.roles.put(Long.valueOf(state.userNamed("anchor4").uid), Integer.valueOf(1));
		moon.roles.put(Long.valueOf(state.userNamed("anchor5").uid), Integer.valueOf(0));
		moon.score = 80;
		data.families.put(Long.valueOf(star.id), star);
		data.families.put(Long.valueOf(moon.id), moon);
		data.redEnvelopes.put(Integer.valueOf(1), Integer.valueOf(3));
		// the first anchor has a city, a fan, and follows one
		data.addresses.put(Long.valueOf(leader.uid), "广东 深圳");
		data.follows.add(state.userNamed("anchor2").uid + ":" + leader.uid);
		data.follows.add(leader.uid + ":" + state.userNamed("anchor3").uid);
	}

	/** The user object of StartEndpoints with the SOCIAL keys: phone, address, partner. */
	static JsonObject userJson(Data data, State.User user, String ticket) {
		JsonObject json = StartEndpoints.user(user, ticket);
		String phone = data.phones.get(Long.valueOf(user.uid));
		if (phone != null) {
			json.addProperty("phone", phone);
		}
		json.addProperty("isbind", phone == null ? 0 : 1);
		String address = data.addresses.get(Long.valueOf(user.uid));
		if (address != null) {
			json.addProperty("address", address);
		}
		String partner = data.partners.get(Long.valueOf(user.uid));
		if (partner != null) {
			json.addProperty("partner", partner);
			json.addProperty("issetting", 0);
		}
		return json;
	}

	private static State.User owner(State state, Data data, String mobile) throws State.Refusal {
		for (Map.Entry<Long, String> entry : data.phones.entrySet()) {
			if (entry.getValue().equals(mobile)) {
				return state.user(entry.getKey().longValue());
			}
		}
		throw new State.Refusal(1, "该手机号未绑定帐号");
	}

	private static HttpApi.Reply sendCode(Data data, String mobile) {
		data.codes.put(mobile, String.valueOf(100000 + (int) (Math.random() * 900000)));
		return HttpApi.ok(null);
	}

	private static void checkCode(Data data, String mobile, String code) throws State.Refusal {
		if (mobile == null || code == null || !code.equals(data.codes.get(mobile))) {
			throw new State.Refusal(3, "验证码错误");
		}
		data.codes.remove(mobile);
	}

	private static void setPassword(State state, State.User user, String password) throws State.Refusal {
		if (State.isEmpty(password)) {
			throw new State.Refusal(2, "新密码不能为空");
		}
		state.rename(user, user.username, password);
	}

	/** The user of the request's uid whose secret (the app's token) is in key. */
	private static State.User signedIn(State state, JsonObject request, String key) throws State.Refusal {
		State.User user = state.user(StartEndpoints.number(request, "uid"));
		if (!state.accepts(user, StartEndpoints.string(request, key))) {
			throw new State.Refusal(-2, "请重新登录");
		}
		return user;
	}

	private static void pay(State.User user, long coins) throws State.Refusal {
		if (user.balance < coins) {
			throw new State.Refusal(1, "余额不足");
		}
		user.balance -= coins;
	}

	private static <T> List<T> page(List<T> items, JsonObject request) {
		int size = (int) StartEndpoints.number(request, "pagesize");
		int page = (int) Math.max(1, StartEndpoints.number(request, "pagenow"));
		if (size <= 0) {
			return items;
		}
		int from = Math.min((page - 1) * size, items.size());
		return items.subList(from, Math.min(from + size, items.size()));
	}

	private static JsonObject chatAck(JsonObject body) {
		JsonObject ack = new JsonObject();
		ack.addProperty("rcode", 0);
		ack.addProperty("locmsgid", StartEndpoints.number(body, "locmsgid"));
		return ack;
	}

	/** What the receivers of a chat message get: the sender as srcuserinfo (a JSON text). */
	private static JsonObject chatMessage(State state, Data data, long sender, JsonObject body) {
		State.User user = state.user(sender);
		JsonObject from = new JsonObject();
		from.addProperty("uid", sender);
		from.addProperty("nickname", user == null ? "" : user.nickname);
		from.addProperty("headlogo", "");
		from.addProperty("sex", user == null ? 0 : user.gender);
		JsonObject message = new JsonObject();
		message.addProperty("rcode", 0);
		message.addProperty("msgtype", StartEndpoints.number(body, "msgtype"));
		message.addProperty("msgid", data.nextMessage++);
		message.addProperty("srcuserinfo", from.toString());
		message.addProperty("sendtime", System.currentTimeMillis() / 1000);
		message.add("msg", body.get("msg"));
		return message;
	}

	private static Family family(Data data, long id) throws State.Refusal {
		Family family = data.families.get(Long.valueOf(id));
		if (family == null) {
			throw new State.Refusal(1, "家族不存在");
		}
		return family;
	}

	/** FamilyParser's keys; familytype is the viewer's place: -1 none, -2 applied, else the role. */
	private static JsonObject familyJson(State state, Data data, Family family, long viewer) {
		JsonObject json = new JsonObject();
		json.addProperty("familyid", family.id);
		json.addProperty("familyname", family.name);
		json.addProperty("familypic", "");
		json.addProperty("title", family.name + "欢迎你");
		State.User leader = null;
		for (Map.Entry<Long, Integer> entry : family.roles.entrySet()) {
			if (entry.getValue().intValue() == 1) {
				leader = state.user(entry.getKey().longValue());
			}
		}
		json.addProperty("leader", leader == null ? "" : leader.nickname);
		json.addProperty("nums", family.roles.size());
		json.addProperty("badge", "");
		Integer role = family.roles.get(Long.valueOf(viewer));
		json.addProperty("familytype", role != null ? role.intValue() : family.applicants.contains(Long.valueOf(viewer)) ? -2 : -1);
		json.addProperty("signstatus", family.badges.contains(Long.valueOf(viewer)) ? 1 : 0);
		json.addProperty("signprice", 100);
		// feeds of a family are for its members only
		json.addProperty("pubvisit", 0);
		json.addProperty("signed", family.signedToday.contains(Long.valueOf(viewer)) ? 1 : 0);
		json.addProperty("score", String.valueOf(family.score));
		json.addProperty("yesscore", String.valueOf(family.score));
		int rank = 1;
		for (Family other : data.families.values()) {
			if (other.score > family.score) {
				rank++;
			}
		}
		json.addProperty("rank", rank);
		json.addProperty("livestatus", leader != null && role != null && role.intValue() == 1 ? 1 : 0);
		State.Room room = state.familyRoom(family.id);
		json.addProperty("roomid", room != null ? room.id : leader == null ? 0 : leader.uid);
		return json;
	}

	/**
	 * The user's family as userinfo.php sends it (UserDetailPacket's "family"), or null: status is the
	 * user's role, livestatus 1 a member, 3 one who applied.
	 */
	static JsonObject userFamily(State state, Data data, long uid) {
		Family family = data.familyOf(uid);
		boolean applied = false;
		for (Family other : data.families.values()) {
			if (family == null && other.applicants.contains(Long.valueOf(uid))) {
				family = other;
				applied = true;
			}
		}
		if (family == null) {
			return null;
		}
		JsonObject json = familyJson(state, data, family, uid);
		json.addProperty("status", applied ? 0 : family.roles.get(Long.valueOf(uid)).intValue());
		json.addProperty("livestatus", applied ? 3 : 1);
		return json;
	}

	/** ask.php: type 0/3 apply, 1 quit, 2 sign in, 4 buy the badge (RankFamilyParser's keys). */
	private static HttpApi.Reply familyAsk(State state, Data data, JsonObject request) throws State.Refusal {
		State.User user = StartEndpoints.caller(state, request);
		Family family = family(data, StartEndpoints.number(request, "familyid"));
		Long uid = Long.valueOf(user.uid);
		int type = (int) StartEndpoints.number(request, "type");
		JsonObject json = new JsonObject();
		json.addProperty("familyid", family.id);
		json.addProperty("name", family.name);
		if (type == 0 || type == 3) {
			Family mine = data.familyOf(user.uid);
			int refusal = 0;
			if (mine != null) {
				refusal = 2;
			} else if (type == 0) {
				for (Family other : data.families.values()) {
					if (other != family && other.applicants.contains(uid)) {
						refusal = 1;
					}
				}
			}
			if (refusal != 0) {
				json.addProperty("status", refusal);
				return new HttpApi.Reply(1, refusal == 1 ? "已申请其他家族" : "您已加入家族", json);
			}
			for (Family other : data.families.values()) {
				other.applicants.remove(uid);
			}
			family.applicants.add(uid);
		} else if (type == 1) {
			if (!family.roles.containsKey(uid) || family.roles.get(uid).intValue() == 1) {
				throw new State.Refusal(1, "族长不能退出家族");
			}
			family.roles.remove(uid);
			family.badges.remove(uid);
		} else if (!family.roles.containsKey(uid)) {
			throw new State.Refusal(2, "您不是该家族成员");
		} else if (type == 2) {
			if (!family.signedToday.add(uid)) {
				throw new State.Refusal(3, "今天已经签到");
			}
			family.score += 10;
		} else if (type == 4) {
			if (family.badges.contains(uid)) {
				throw new State.Refusal(3, "已有家族徽章");
			}
			pay(user, 100);
			family.badges.add(uid);
			user.richGrade++;
			json.addProperty("newrich", user.richGrade);
		}
		json.addProperty("score", String.valueOf(family.score));
		json.addProperty("rank", familyJson(state, data, family, 0).get("rank").getAsInt());
		return HttpApi.ok(json);
	}

	/** The users with a name, richest (ranktype 1) or by anchor grade. */
	private static List<State.User> ranked(State state, long rankType) {
		List<State.User> users = new ArrayList<State.User>();
		for (State.User user : state.users()) {
			if (!user.visitor) {
				users.add(user);
			}
		}
		if (rankType == 1) {
			users.sort((a, b) -> Long.compare(b.balance, a.balance));
		} else {
			users.sort((a, b) -> b.anchorGrade - a.anchorGrade);
		}
		return users;
	}

	private static final String[][] ISLANDS = {
			{"1", "1", "椰子岛", "玫瑰", "10", "0"},
			{"2", "2", "神秘岛", "", "30", "1"},
			{"3", "1", "海星岛", "海星", "20", "0"}};

	/** IslandInfoParser's keys; a new player starts with 100 power and 2 shovels. */
	private static JsonObject island(State state, Data data, JsonObject request) throws State.Refusal {
		State.User user = StartEndpoints.caller(state, request);
		Long uid = Long.valueOf(user.uid);
		JsonObject json = new JsonObject();
		JsonArray tips = new JsonArray();
		tips.add("挖岛可获得礼物");
		tips.add("礼物可放到黑市出售");
		json.add("tips", tips);
		json.addProperty("helpurl", "");
		json.addProperty("power", data.power.computeIfAbsent(uid, k -> Integer.valueOf(100)).intValue());
		JsonObject shovel = new JsonObject();
		shovel.addProperty("propid", 1);
		shovel.addProperty("propname", "铲子");
		shovel.addProperty("propnum", data.shovels.computeIfAbsent(uid, k -> Integer.valueOf(2)).intValue());
		shovel.addProperty("price", 10);
		JsonArray props = new JsonArray();
		props.add(shovel);
		json.add("propinfo", props);
		JsonArray islands = new JsonArray();
		for (String[] row : ISLANDS) {
			JsonObject island = new JsonObject();
			island.addProperty("islandid", Integer.parseInt(row[0]));
			island.addProperty("type", Integer.parseInt(row[1]));
			island.addProperty("title", row[2]);
			island.addProperty("presentname", row[3]);
			island.addProperty("presentpic", "");
			island.addProperty("blood", Integer.parseInt(row[4]));
			if (!"0".equals(row[5])) {
				JsonObject need = new JsonObject();
				need.addProperty("propid", 1);
				need.addProperty("propnum", Integer.parseInt(row[5]));
				JsonArray needs = new JsonArray();
				needs.add(need);
				island.add("needprop", needs);
			}
			islands.add(island);
		}
		json.add("islandinfo", islands);
		int sold = 0;
		for (Goods item : data.goods) {
			if (item.owner == user.uid && item.sold > 0 && !item.collected) {
				sold++;
			}
		}
		json.addProperty("bmscalecount", sold);
		json.addProperty("phonebound", data.phones.containsKey(uid) ? 1 : 0);
		json.addProperty("gamestarted", 1);
		return json;
	}

	/** exchange.php: digs an island with power (propid 0) or shovels; the gift goes to the user. */
	private static HttpApi.Reply dig(State state, Data data, JsonObject request) throws State.Refusal {
		State.User user = StartEndpoints.caller(state, request);
		Long uid = Long.valueOf(user.uid);
		if (!data.phones.containsKey(uid)) {
			throw new State.Refusal(3, "请先绑定手机");
		}
		String[] island = null;
		for (String[] row : ISLANDS) {
			if (row[0].equals(String.valueOf(StartEndpoints.number(request, "islandid")))) {
				island = row;
			}
		}
		if (island == null) {
			throw new State.Refusal(2, "岛屿不存在");
		}
		island(state, data, request);
		if (StartEndpoints.number(request, "propid") == 0) {
			int left = data.power.get(uid).intValue() - Integer.parseInt(island[4]);
			if (left < 0) {
				throw new State.Refusal(1, "体力不足");
			}
			data.power.put(uid, Integer.valueOf(left));
		} else {
			int left = data.shovels.get(uid).intValue() - Math.max(1, Integer.parseInt(island[5]));
			if (left < 0) {
				throw new State.Refusal(1, "铲子不足");
			}
			data.shovels.put(uid, Integer.valueOf(left));
		}
		Goods gift = new Goods(data.nextId++, island[3].isEmpty() ? "神秘礼物" : island[3], 50, user.uid);
		data.goods.add(gift);
		JsonArray gifts = new JsonArray();
		gifts.add(goodsJson(gift));
		JsonObject json = new JsonObject();
		json.addProperty("prompt", "挖到了" + gift.name);
		json.add("giftinfo", gifts);
		return HttpApi.ok(json);
	}

	private static Goods goods(Data data, int id, long owner) throws State.Refusal {
		for (Goods item : data.goods) {
			if (item.id == id && item.owner == owner) {
				return item;
			}
		}
		throw new State.Refusal(2, "物品不存在");
	}

	/** GoodsInfo's keys. */
	private static JsonObject goodsJson(Goods item) {
		JsonObject json = new JsonObject();
		json.addProperty("id", item.id);
		json.addProperty("presentid", item.id);
		json.addProperty("prename", item.name);
		json.addProperty("preimg", "");
		json.addProperty("prenum", 1);
		json.addProperty("sell", item.collected ? 1 : 0);
		json.addProperty("saled", item.sold);
		json.addProperty("price", item.price);
		json.addProperty("isget", item.collected ? 1 : 0);
		return json;
	}

	/** InviteInfo's keys: the invite text and the user's invites (or those just sent). */
	private static JsonObject inviteInfo(Data data, State.User user, List<JsonObject> entries) {
		JsonObject json = new JsonObject();
		json.addProperty("desc", "邀请好友注册，每位好友奖励 <b>100</b> 金币");
		json.addProperty("apkurl", "http://" + StubServer.HOST + "/ushow.apk");
		json.addProperty("smsmsg", user.nickname + " 邀请你来一起玩");
		JsonArray list = new JsonArray();
		for (JsonObject entry : entries != null ? entries
				: data.invites.getOrDefault(Long.valueOf(user.uid), new ArrayList<JsonObject>())) {
			list.add(entry);
		}
		json.add("entries", list);
		return json;
	}

	/** Reads the records of an upload: an app-info TLV, then tag 257 with records of tag 10. */
	private static int readStatistics(byte[] plain, Data data) {
		try {
			ByteBuffer in = ByteBuffer.wrap(plain);
			if (in.getInt(0) == Integer.MAX_VALUE) {
				in.position(8 + in.getInt(4));
			}
			if (in.getInt() != 257) {
				return 1;
			}
			int end = in.getInt() + in.position();
			while (in.position() < end) {
				in.getInt();
				int recordEnd = in.getInt() + in.position();
				int[] record = new int[4];
				while (in.position() < recordEnd) {
					int tag = in.getInt();
					int length = in.getInt();
					if (tag >= 2562 && tag <= 2565) {
						record[tag - 2562] = in.getInt();
					} else {
						in.position(in.position() + length);
					}
				}
				synchronized (data.statistics) {
					data.statistics.add(record);
				}
			}
			return 0;
		} catch (RuntimeException e) {
			return 1;
		}
	}

	/** The file part of a multipart/form-data body (the part with a filename). */
	private static byte[] filePart(byte[] body, String contentType) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		// the boundary parameter may be followed by others ("; charset=US-ASCII" from the app's httpmime)
		byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim()
				.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String mark = new String(boundary, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("filename=");
		if (part < 0) {
			return null;
		}
		int start = text.indexOf("\r\n\r\n", part) + 4;
		int end = text.indexOf("\r\n" + mark, start);
		return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
	}

	/** The app's text cipher: URL-encoded Base64 (CryptoUtil.encrypt/decrypt(Context, String)). */
	static String encryptText(String plain) {
		try {
			return URLEncoder.encode(Base64.getEncoder().encodeToString(
					Codec.encrypt(plain.getBytes(StandardCharsets.UTF_8), Codec.KEY)), "utf-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String decryptText(String text) {
		try {
			byte[] plain = Codec.decrypt(Base64.getDecoder().decode(URLDecoder.decode(text.trim(), "utf-8")), Codec.KEY);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}
}
