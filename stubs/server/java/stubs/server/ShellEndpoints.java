/*
 * Stand-in for the app's server (not the maker's code): the replacement server's answers to the
 * SHELL part of the app: tasks and their rewards, the daily sign-in page, the store pages (VIP and
 * cars for coins: the server checks the balance), search, follow lists, the profile's counts,
 * albums, the image wall and the old message centre. Built on State's users (and the follows SocialEndpoints
 * keeps); the field names are the ones the app's parsers read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ShellEndpoints {

	/**
	 * A task of a user's task list, reward in coins; a step of task 3 (LoginTaskDialog's logins on days
	 * running) has parent 3 and the days it needs.
	 */
	public static final class Task {
		public final int id;
		public final String name;
		public final int gold;
		public final int parent;
		final int days;
		/** The day (State.today()) the reward was taken, -1 not yet. */
		long gotOn = -1;

		Task(int id, String name, int gold, int parent, int days) {
			this.id = id;
			this.name = name;
			this.gold = gold;
			this.parent = parent;
			this.days = days;
		}
	}

	/** A message of the old message centre (polled over HTTP). */
	public static final class Message {
		public final long id;
		public final long from;
		public final long to;
		public final String content;
		public final long time;
		public final boolean official;
		boolean read;

		Message(long id, long from, long to, String content, boolean official) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.content = content;
			this.official = official;
			this.time = System.currentTimeMillis() / 1000;
		}
	}

	/** VIP kinds of the store: price in coins. */
	static final int[] VIP_PRICES = {0, 500, 1000};
	public static final int SIGN_REWARD = 10;

	/** The SHELL data of one server. */
	public static final class Data {
		final Map<Long, List<Task>> tasks = new HashMap<Long, List<Task>>();
		public final Map<Long, Integer> signDays = new HashMap<Long, Integer>();
		public final List<Long> signedToday = new ArrayList<Long>();
		final List<Message> messages = new ArrayList<Message>();
		/** Whether the updater offers the billing plugin (/api.php?a=plugin answers ret 1) or none (ret 0). */
		public volatile boolean offerPlugin = true;

		/** A message from one user to another, as the message centre lists it. */
		public synchronized Message send(long from, long to, String content, boolean official) {
			Message message = new Message(messages.size() + 1, from, to, content, official);
			messages.add(message);
			return message;
		}

		/** The user's tasks, made on first use, with the three steps of the logins on days running. */
		public synchronized List<Task> tasks(long uid) {
			List<Task> list = tasks.get(Long.valueOf(uid));
			if (list == null) {
				list = new ArrayList<Task>();
				list.add(new Task(1, "每日登录", 100, 0, 0));
				list.add(new Task(2, "完善资料", 50, 0, 0));
				list.add(new Task(4, "观看直播10分钟", 200, 0, 0));
				list.add(new Task(3, "连续登录", 100, 0, 0));
				int[] golds = {20, 30, 50};
				for (int day = 1; day <= golds.length; day++) {
					list.add(new Task(30 + day, "第" + day + "天", golds[day - 1], 3, day));
				}
				tasks.put(Long.valueOf(uid), list);
			}
			return list;
		}

		/**
		 * Whether the user has done the task: logged in today (1), put a city in the profile (2), logged
		 * in on a step's days running, or on every step's (3). Nothing tells the server of watching (4).
		 */
		boolean done(Task task, State.User user, SocialEndpoints.Data social) {
			if (task.id == 1) {
				return user.loginDay == State.today();
			} else if (task.id == 2) {
				return !State.isEmpty(social.addresses.get(Long.valueOf(user.uid)));
			} else if (task.id == 3) {
				return tasks(user.uid).stream().allMatch(step -> step.parent != 3 || done(step, user, social));
			}
			return task.parent == 3 && user.loginDay >= State.today() - 1 && user.loginDays >= task.days;
		}

		/** Whether the reward is taken: the daily login's today, task 3's on each of its steps, another's once. */
		boolean got(Task task, long uid) {
			if (task.id == 3) {
				return tasks(uid).stream().allMatch(step -> step.parent != 3 || got(step, uid));
			}
			return task.id == 1 ? task.gotOn == State.today() : task.gotOn >= 0;
		}

	}

	private static final Map<State, Data> DATA = new WeakHashMap<State, Data>();
	private static final Map<State, StubServer> SERVERS = new WeakHashMap<State, StubServer>();

	public static synchronized Data data(StubServer server) {
		return DATA.get(server.state);
	}

	static void register(StubServer server) {
		final State state = server.state;
		final Data data = new Data();
		synchronized (ShellEndpoints.class) {
			DATA.put(state, data);
			SERVERS.put(state, server);
		}
		HttpApi http = server.http;
		String self = "http://" + StubServer.HOST + ":" + server.httpPort;

		// tasks and rewards
		http.on("/api/um/gettasklist.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			JsonArray list = new JsonArray();
			SocialEndpoints.Data social = SocialEndpoints.data(server);
			synchronized (data) {
				for (Task task : data.tasks(user.uid)) {
					JsonObject json = new JsonObject();
					json.addProperty("id", task.id);
					json.addProperty("name", task.name);
					json.addProperty("amount", task.gold);
					json.addProperty("achieve", data.done(task, user, social) ? 1 : 0);
					json.addProperty("got", data.got(task, user.uid) ? 1 : 0);
					json.addProperty("parentid", task.parent);
					json.addProperty("desc", task.name);
					list.add(json);
				}
			}
			JsonObject json = new JsonObject();
			json.addProperty("logintimes", user.loginDay >= State.today() - 1 ? user.loginDays : 0);
			json.add("taskinfo", list);
			return HttpApi.ok(json);
		});
		http.on("/api/um/getusertask.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			int id = (int) StartEndpoints.number(request, "taskid");
			synchronized (data) {
				for (Task task : data.tasks(user.uid)) {
					if (task.id == id && task.id != 3) {
						if (!data.done(task, user, SocialEndpoints.data(server))) {
							throw new State.Refusal(1, "任务还没有完成");
						}
						if (data.got(task, user.uid)) {
							throw new State.Refusal(2, "奖励已经领过了");
						}
						task.gotOn = State.today();
						synchronized (state) {
							user.balance += task.gold;
						}
						JsonObject json = new JsonObject();
						json.addProperty("leftcoins", user.balance);
						return HttpApi.ok(json);
					}
				}
			}
			throw new State.Refusal(3, "没有这个任务");
		});

		// search (type 0 users, 1 families)
		http.on("/api/um/search.php", request -> {
			String key = StartEndpoints.string(request, "key");
			if (key == null || key.trim().isEmpty()) {
				throw new State.Refusal(1, "请输入关键字");
			}
			int pn = Math.max(1, (int) StartEndpoints.number(request, "pn"));
			int ps = Math.max(1, (int) StartEndpoints.number(request, "ps"));
			JsonArray rooms = new JsonArray();
			JsonArray families = new JsonArray();
			if (StartEndpoints.number(request, "type") == 1) {
				List<SocialEndpoints.Family> found = new ArrayList<SocialEndpoints.Family>();
				for (SocialEndpoints.Family family : SocialEndpoints.data(server).families.values()) {
					if (family.name.contains(key)) {
						found.add(family);
					}
				}
				for (SocialEndpoints.Family family : page(found, pn, ps)) {
					JsonObject json = new JsonObject();
					json.addProperty("familyid", family.id);
					json.addProperty("name", family.name);
					json.addProperty("roomid", 0);
					families.add(json);
				}
			} else {
				List<State.User> found = new ArrayList<State.User>();
				for (State.User user : state.users()) {
					if (!user.visitor && (contains(user.nickname, key) || contains(user.username, key))) {
						found.add(user);
					}
				}
				for (State.User user : page(found, pn, ps)) {
					JsonObject json = new JsonObject();
					json.addProperty("uid", user.uid);
					json.addProperty("nickname", user.nickname);
					json.addProperty("users", 0);
					json.addProperty("anchorlevel", user.anchorGrade);
					json.addProperty("newrich", user.richGrade);
					json.addProperty("roompic", "");
					json.addProperty("status", 0);
					rooms.add(json);
				}
			}
			JsonObject json = new JsonObject();
			json.add("roominfo", rooms);
			json.add("familys", families);
			return HttpApi.ok(json);
		});

		// follow lists: type 1 the users uid follows, type 2 its fans
		http.on("/api/um/attentionuserlist.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			boolean fans = StartEndpoints.number(request, "type") == 2;
			SocialEndpoints.Data social = SocialEndpoints.data(server);
			List<State.User> found = new ArrayList<State.User>();
			for (State.User other : state.users()) {
				if (fans ? social.follows(other.uid, user.uid) : social.follows(user.uid, other.uid)) {
					found.add(other);
				}
			}
			JsonArray list = new JsonArray();
			for (State.User other : page(found, (int) StartEndpoints.number(request, "pagenow"),
					(int) StartEndpoints.number(request, "pagesize"))) {
				JsonObject json = new JsonObject();
				json.addProperty("uid", other.uid);
				json.addProperty("nickname", other.nickname);
				json.addProperty("sex", other.gender);
				json.addProperty("anchorlevel", other.anchorGrade);
				json.addProperty("newrich", other.richGrade);
				json.addProperty("hasatt", social.follows(user.uid, other.uid) ? 2 : 0);
				list.add(json);
			}
			JsonObject json = new JsonObject();
			json.addProperty("datacount", found.size());
			json.add("userinfo", list);
			return HttpApi.ok(json);
		});

		// album: the pictures of the user's feed posts (SingEndpoints' feeds), newest first
		http.on("/api/um/photolist.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			JsonArray list = new JsonArray();
			for (long id : page(photos(server, user.uid), (int) StartEndpoints.number(request, "pagenow"),
					(int) StartEndpoints.number(request, "pagesize"))) {
				JsonObject json = new JsonObject();
				json.addProperty("id", id);
				json.addProperty("pic", self + "/files/" + id + ".jpg");
				json.addProperty("smallpic", self + "/files/" + id + "_s.jpg");
				json.addProperty("commentnum", 0);
				json.addProperty("isposter", 0);
				list.add(json);
			}
			JsonObject json = new JsonObject();
			json.add("photos", list);
			return HttpApi.ok(json);
		});
		http.on("/api/um/delphoto.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			Long id = Long.valueOf(StartEndpoints.number(request, "picid"));
			SingEndpoints.Data sing = SingEndpoints.data(server);
			synchronized (sing) {
				for (SingEndpoints.Feed feed : sing.feeds.values()) {
					if (feed.uid == user.uid && feed.photos.remove(id)) {
						return HttpApi.ok(null);
					}
				}
			}
			throw new State.Refusal(1, "照片不存在");
		});

		// image wall tab: the newest feed pictures of everyone
		http.on("/api/trend/feedimagewall.php", request -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			SingEndpoints.Data sing = SingEndpoints.data(server);
			synchronized (sing) {
				List<SingEndpoints.Feed> feeds = new ArrayList<SingEndpoints.Feed>(sing.feeds.values());
				for (int i = feeds.size() - 1; i >= 0; i--) {
					SingEndpoints.Feed feed = feeds.get(i);
					State.User owner = state.user(feed.uid);
					for (Long id : feed.photos) {
						JsonObject json = new JsonObject();
						json.addProperty("feedid", feed.id);
						json.addProperty("uid", feed.uid);
						json.addProperty("nickname", owner == null ? "" : owner.nickname);
						json.addProperty("headurl", "");
						json.addProperty("photourl", self + "/files/" + id + ".jpg");
						json.addProperty("photowidth", 300);
						json.addProperty("photoheight", 300);
						json.addProperty("content", feed.text == null ? "" : feed.text);
						json.addProperty("nums", feed.comments.size());
						items.add(json);
					}
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject item : page(items, (int) StartEndpoints.number(request, "pagenow"),
					(int) StartEndpoints.number(request, "pagesize"))) {
				list.add(item);
			}
			JsonObject json = new JsonObject();
			json.addProperty("ntime", System.currentTimeMillis() / 1000);
			json.add("wallinfo", list);
			return HttpApi.ok(json);
		});

		// the old message centre: conversations (last message of each sender), one sender's messages
		// (newest first, marked read), and the poll for messages after an id
		http.on("/api/um/msglist.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			List<Message> last = new ArrayList<Message>();
			synchronized (data) {
				for (int i = data.messages.size() - 1; i >= 0; i--) {
					Message message = data.messages.get(i);
					if (message.to == user.uid && last.stream().noneMatch(m -> m.from == message.from)) {
						last.add(message);
					}
				}
			}
			return HttpApi.ok(messages(state, data, user, page(last, (int) StartEndpoints.number(request, "pagenow"),
					(int) StartEndpoints.number(request, "pagesize"))));
		});
		http.on("/api/um/msgdetail.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			long from = StartEndpoints.number(request, "tuid");
			List<Message> found = new ArrayList<Message>();
			synchronized (data) {
				for (int i = data.messages.size() - 1; i >= 0; i--) {
					Message message = data.messages.get(i);
					if (message.to == user.uid && message.from == from) {
						found.add(message);
					}
				}
				List<Message> shown = page(found, (int) StartEndpoints.number(request, "pagenow"),
						(int) StartEndpoints.number(request, "pagesize"));
				for (Message message : shown) {
					message.read = true;
				}
				return HttpApi.ok(messages(state, data, user, shown));
			}
		});
		http.on("/api/um/newmsg.php", request -> {
			State.User user = StartEndpoints.caller(state, request);
			long after = StartEndpoints.number(request, "msgid");
			List<Message> found = new ArrayList<Message>();
			synchronized (data) {
				for (Message message : data.messages) {
					if (message.to == user.uid && message.id > after) {
						found.add(message);
					}
				}
			}
			return HttpApi.ok(messages(state, data, user, found));
		});

		// the daily sign-in page (SignActivity): do=1 signs in
		http.onRaw("/api/um/usersign.php", exchange -> {
			Map<String, String> query = StartEndpoints.query(exchange);
			State.User user = state.user(parseLong(query.get("uid")));
			String page;
			if (user == null || user.visitor) {
				page = "请先登录";
			} else {
				synchronized (data) {
					boolean signed = data.signedToday.contains(Long.valueOf(user.uid));
					if ("1".equals(query.get("do"))) {
						if (signed) {
							page = "今天已经签到过了";
						} else {
							data.signedToday.add(Long.valueOf(user.uid));
							data.signDays.merge(Long.valueOf(user.uid), 1, Integer::sum);
							synchronized (state) {
								user.balance += SIGN_REWARD;
							}
							page = "签到成功，获得" + SIGN_REWARD + "金币";
						}
					} else {
						page = signed ? "今天已签到" : "<a href=\"/api/um/usersign.php?uid=" + user.uid + "&do=1\">签到</a>";
					}
					page += "<p>已连续签到" + data.signDays.getOrDefault(Long.valueOf(user.uid), 0) + "天</p>";
				}
			}
			html(exchange, page);
		});

		// the store (StoreActivity: coinmall/mdoumall of the global config): VIP and cars
		http.onRaw("/mall/coin.php", exchange -> {
			Map<String, String> query = StartEndpoints.query(exchange);
			String uid = query.get("uid");
			StringBuilder page = new StringBuilder("<h3>VIP</h3>");
			for (int vip = 1; vip < VIP_PRICES.length; vip++) {
				page.append(link(uid, "vip", vip, "VIP" + vip, VIP_PRICES[vip]));
			}
			page.append("<h3>座驾</h3>");
			for (DialogEndpoints.Car car : DialogEndpoints.CARS) {
				if (!car.closed) {
					page.append(link(uid, "car", car.id, car.name, car.price));
				}
			}
			html(exchange, page.toString());
		});
		http.onRaw("/mall/bean.php", exchange -> html(exchange, "暂无商品"));
		http.onRaw("/mall/buy.php", exchange -> {
			Map<String, String> query = StartEndpoints.query(exchange);
			State.User user = state.user(parseLong(query.get("uid")));
			int id = (int) parseLong(query.get("id"));
			String page;
			try {
				if (user == null || user.visitor) {
					throw new State.Refusal(3, "请先登录");
				}
				if ("car".equals(query.get("kind"))) {
					DialogEndpoints.of(server).buy(user, id);
				} else if (id > 0 && id < VIP_PRICES.length) {
					synchronized (state) {
						if (user.balance < VIP_PRICES[id]) {
							throw new State.Refusal(1, "余额不足");
						}
						user.balance -= VIP_PRICES[id];
						user.vipType = Math.max(user.vipType, id);
					}
				} else {
					throw new State.Refusal(4, "没有这个商品");
				}
				page = "购买成功，余额" + user.balance + "金币";
			} catch (State.Refusal refusal) {
				page = refusal.getMessage();
				if (refusal.code == 1) {
					page += " <a href=\"product:app:ushow_jump:charge{0}\">去充值</a>";
				}
			}
			html(exchange, page);
		});
	}

	/**
	 * The profile for userinfo.php: follows, fans, whether the looker (request puid) follows the user,
	 * city, family, feed posts, pictures, sign-in, VIP.
	 */
	static void profile(StubServer server, JsonObject json, State.User user, JsonObject request) {
		if (server == null) {
			return;
		}
		SocialEndpoints.Data social = SocialEndpoints.data(server);
		Data data = data(server);
		int fans = 0, follows = 0;
		for (State.User other : server.state.users()) {
			fans += social.follows(other.uid, user.uid) ? 1 : 0;
			follows += social.follows(user.uid, other.uid) ? 1 : 0;
		}
		json.addProperty("fansnum", fans);
		json.addProperty("follownum", follows);
		json.addProperty("hasatt", social.follows(StartEndpoints.number(request, "puid"), user.uid) ? 2 : 0);
		json.addProperty("vip", user.vipType);
		json.addProperty("address", social.addresses.getOrDefault(Long.valueOf(user.uid), ""));
		JsonObject family = SocialEndpoints.userFamily(server.state, social, user.uid);
		if (family != null) {
			json.add("family", family);
		}
		SingEndpoints.Data sing = SingEndpoints.data(server);
		synchronized (sing) {
			json.addProperty("feeds", sing.feeds.values().stream().filter(feed -> feed.uid == user.uid).count());
		}
		synchronized (data) {
			List<Long> photos = photos(server, user.uid);
			json.addProperty("piccount", photos.size());
			JsonArray list = new JsonArray();
			String self = "http://" + StubServer.HOST + ":" + server.httpPort;
			for (long id : photos) {
				JsonObject item = new JsonObject();
				item.addProperty("showpicid", id);
				item.addProperty("showpicpath", self + "/files/" + id + ".jpg");
				item.addProperty("showsmallpic", self + "/files/" + id + "_s.jpg");
				item.addProperty("feedcount", 0);
				list.add(item);
			}
			json.add("showpic", list);
			json.addProperty("issign", data.signedToday.contains(Long.valueOf(user.uid)) ? 1 : 0);
			json.addProperty("ssnums", data.signDays.getOrDefault(Long.valueOf(user.uid), 0));
		}
	}

	/** The ids of the pictures of a user's feed posts, newest first. */
	public static List<Long> photos(StubServer server, long uid) {
		List<Long> ids = new ArrayList<Long>();
		SingEndpoints.Data sing = SingEndpoints.data(server);
		synchronized (sing) {
			for (SingEndpoints.Feed feed : sing.feeds.values()) {
				if (feed.uid == uid) {
					ids.addAll(0, feed.photos);
				}
			}
		}
		return ids;
	}

	/** A feed post of one picture for a user (as an upload and addfeed.php leave it); its picture id. */
	public static long addPhoto(StubServer server, long uid) {
		SingEndpoints.Data sing = SingEndpoints.data(server);
		synchronized (sing) {
			SingEndpoints.Feed feed = new SingEndpoints.Feed(sing.id(), uid, "", System.currentTimeMillis() / 1000);
			long id = sing.id();
			feed.photos.add(id);
			sing.feeds.put(feed.id, feed);
			return id;
		}
	}

	/** MessageListPacket's keys: msginfo, unread, servertime. */
	private static JsonObject messages(State state, Data data, State.User user, List<Message> messages) {
		JsonArray list = new JsonArray();
		int unread = 0;
		synchronized (data) {
			for (Message message : data.messages) {
				unread += message.to == user.uid && !message.read ? 1 : 0;
			}
		}
		for (Message message : messages) {
			State.User sender = state.user(message.from);
			JsonObject json = new JsonObject();
			json.addProperty("id", message.id);
			json.addProperty("uid", message.from);
			json.addProperty("nickname", sender == null ? "" : sender.nickname);
			json.addProperty("headpic", "");
			json.addProperty("content", message.content);
			json.addProperty("time", message.time);
			json.addProperty("official", message.official ? 1 : 0);
			list.add(json);
		}
		JsonObject json = new JsonObject();
		json.add("msginfo", list);
		json.addProperty("unread", unread);
		json.addProperty("servertime", System.currentTimeMillis() / 1000);
		return json;
	}

	static synchronized StubServer server(State state) {
		return SERVERS.get(state);
	}

	private static String link(String uid, String kind, int id, String name, int price) {
		return "<p><a href=\"/mall/buy.php?uid=" + uid + "&kind=" + kind + "&id=" + id + "\">" + name + " " + price
				+ "金币</a></p>";
	}

	private static boolean contains(String text, String key) {
		return text != null && text.contains(key);
	}

	private static <T> List<T> page(List<T> list, int page, int size) {
		page = Math.max(page, 1);
		size = size <= 0 ? 20 : size;
		int from = Math.min((page - 1) * size, list.size());
		return list.subList(from, Math.min(from + size, list.size()));
	}

	private static long parseLong(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void html(HttpExchange exchange, String body) throws IOException {
		byte[] out = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}
}
