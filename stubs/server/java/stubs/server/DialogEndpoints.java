/*
 * Stand-in for the app's server (not the maker's code): the replacement server's answers to the
 * room's sofas and parking slots, the car store (car info, buy or renew, set as driver), the room
 * lottery, an anchor's weekly gifts, a visitor's own user name and the push notices (State's). Coins
 * are the balances of State's users: the server checks them before it takes any. The field names
 * are the ones the app's parsers read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public final class DialogEndpoints {

	/** A car of the store; days 0 means it is kept for good. */
	static final class Car {
		final int id;
		final String name;
		final int price;
		final int days;
		final boolean closed;

		Car(int id, String name, int price, int days, boolean closed) {
			this.id = id;
			this.name = name;
			this.price = price;
			this.days = days;
			this.closed = closed;
		}
	}

	/** One of a room's four sofas or parking slots: its holder (null when free), price and car. */
	static final class Seat {
		State.User user;
		int price;
		Car car;
	}

	/** A room lottery: its sponsor pays the prize, room members join, the sponsor draws. */
	public static final class Draw {
		public final int id;
		public final long roomId;
		public final long sponsorUid;
		public final int price;
		/** The prize the sponsor pays for. */
		public String prize = "神秘大奖";
		/** 1 invited, 2 accepted (open to join), 3 drawn, 0 refused. */
		public int state = 1;
		public final List<Long> joined = new ArrayList<Long>();
		public long winnerUid;

		Draw(int id, long roomId, long sponsorUid, int price) {
			this.id = id;
			this.roomId = roomId;
			this.sponsorUid = sponsorUid;
			this.price = price;
		}
	}

	static final int SOFA_STEP = 100;
	static final int PARKING_STEP = 50;
	static final long DAY = 24 * 3600;
	static final Car[] CARS = {new Car(1, "小跑车", 300, 30, false), new Car(2, "越野车", 800, 30, false),
			new Car(3, "加长轿车", 5000, 0, false), new Car(4, "老爷车", 200, 30, true)};
	/** The gifts the weekly star rotates through, one set a week. */
	static final String[] WEEK_GIFTS = {"玫瑰", "棒棒糖", "香吻", "钻戒", "跑车", "城堡", "彩虹"};

	private static final Map<StubServer, DialogEndpoints> BY_SERVER = new WeakHashMap<StubServer, DialogEndpoints>();

	private final State state;
	private final Map<Long, Seat[]> sofas = new HashMap<Long, Seat[]>();
	private final Map<Long, Seat[]> parkings = new HashMap<Long, Seat[]>();
	/** uid -> car id -> until (s, 0 = for good). */
	private final Map<Long, Map<Integer, Long>> garages = new HashMap<Long, Map<Integer, Long>>();
	private final Map<Long, Integer> drivers = new HashMap<Long, Integer>();
	private final Map<Integer, Draw> draws = new LinkedHashMap<Integer, Draw>();
	private final Random random = new Random();
	private int nextDraw = 1;
	/**
	 * Tells a draw's room of its new state (RoomEndpoints): 1 invites its sponsor (room message 18), 2 opens
	 * it to join (20), 3 its result (21).
	 */
	Announcer announcer = draw -> { };

	interface Announcer {
		void tell(Draw draw) throws Exception;
	}

	/** Where the server's pictures are (StartEndpoints' /pic/). */
	private final String pictures;

	private DialogEndpoints(StubServer server) {
		this.state = server.state;
		this.pictures = "http://" + StubServer.HOST + ":" + server.httpPort + "/pic/";
		// the server starts with a lottery open to join in 夏夏's room, sponsored by her
		long xiaxia = state.userNamed("anchor6").uid;
		newDraw(xiaxia, xiaxia, 100).state = 2;
	}

	/** This server's sofas, cars and lotteries. */
	public static synchronized DialogEndpoints of(StubServer server) {
		return BY_SERVER.get(server);
	}

	static void register(StubServer server) {
		DialogEndpoints d = new DialogEndpoints(server);
		synchronized (DialogEndpoints.class) {
			BY_SERVER.put(server, d);
		}
		HttpApi http = server.http;
		http.on("/api/room/getsitelist.php", request -> HttpApi.ok(d.siteList(room(d.state, request))));
		http.on("/api/room/occupysite.php", request -> {
			d.occupy(room(d.state, request), caller(d.state, request, "puid"), (int) StartEndpoints.number(request, "typeid"),
					(int) StartEndpoints.number(request, "index"), (int) StartEndpoints.number(request, "price"),
					(int) StartEndpoints.number(request, "commid"));
			return HttpApi.ok(null);
		});
		// START's user object, with the user's cars (UserDetailPacket's "carpic").
		http.on("/api/um/userinfo.php", request -> {
			State.User user = d.state.user(StartEndpoints.number(request, "uid"));
			if (user == null) {
				return HttpApi.error(1, "用户不存在");
			}
			JsonObject json = StartEndpoints.user(user, null);
			json.add("carpic", d.garage(user));
			ShellEndpoints.profile(ShellEndpoints.server(d.state), json, user, request);
			return HttpApi.ok(json);
		});
		http.on("/api/um/carinfo.php", request -> HttpApi.ok(d.car(car((int) StartEndpoints.number(request, "carid")))));
		http.on("/api/um/buycar.php", request -> {
			State.User user = caller(d.state, request, "uid");
			d.buy(user, (int) StartEndpoints.number(request, "carid"));
			JsonObject json = new JsonObject();
			json.addProperty("leftcoins", user.balance);
			json.addProperty("newrich", user.richGrade);
			return HttpApi.ok(json);
		});
		http.on("/api/um/setcomm.php", request -> {
			d.setDriver(caller(d.state, request, "uid"), (int) StartEndpoints.number(request, "type"),
					(int) StartEndpoints.number(request, "commid"));
			return HttpApi.ok(null);
		});
		http.on("/api/um/draw.php", request -> {
			d.draw(caller(d.state, request, "uid"), (int) StartEndpoints.number(request, "type"),
					(int) StartEndpoints.number(request, "drawid"), (int) StartEndpoints.number(request, "status"));
			return HttpApi.ok(null);
		});
		// A visitor's account takes its own user name (RegisterWithInviteCodeDialog, SetUserNameActivity);
		// userpwd is the visitor's ticket, userpwdnew the new password.
		http.on("/api/account/bindusersetting.php", request -> {
			State.User user = d.state.user(StartEndpoints.number(request, "uid"));
			if (!d.state.accepts(user, StartEndpoints.string(request, "userpwd"))) {
				return HttpApi.error(-1, "登录验证失败");
			}
			d.state.bind(user.uid, StartEndpoints.string(request, "username"),
					StartEndpoints.string(request, "userpwdnew"), StartEndpoints.string(request, "nickname"));
			return HttpApi.ok(StartEndpoints.user(user, null));
		});
		http.on("/api/um/gstar.php", request -> HttpApi.ok(d.weekGifts(room(d.state, request))));
		http.on("/api/um/push.php", request -> HttpApi.ok(d.push((int) StartEndpoints.number(request, "noticeid"),
				(int) StartEndpoints.number(request, "times"))));
	}

	/**
	 * PushNoticePacket: the app tells the last notice it showed and how often; it gets that notice
	 * again while it allows more shows, else the next newer one, or only the polling interval.
	 */
	private JsonObject push(int lastId, int shown) {
		JsonObject json = new JsonObject();
		json.addProperty("perminutes", 30);
		synchronized (state) {
			for (State.Notice notice : state.notices) {
				if (notice.id > lastId || notice.id == lastId && shown < notice.times) {
					json.addProperty("noticeid", notice.id);
					json.addProperty("titletype", 1);
					json.addProperty("title", notice.title);
					json.addProperty("pushexplain", notice.text);
					json.addProperty("pushbutton", "知道了");
					json.addProperty("buttontype", 0);
					json.addProperty("jumpurl", "");
					json.addProperty("source", "");
					break;
				}
			}
		}
		return json;
	}

	private static State.User room(State state, JsonObject request) throws State.Refusal {
		State.User anchor = state.user(StartEndpoints.number(request, "roomid"));
		if (anchor == null) {
			throw new State.Refusal(-1, "房间不存在");
		}
		return anchor;
	}

	private static State.User caller(State state, JsonObject request, String key) throws State.Refusal {
		State.User user = state.user(StartEndpoints.number(request, key));
		if (user == null || user.visitor) {
			throw new State.Refusal(-1, "请先登录");
		}
		return user;
	}

	private static Car car(int id) throws State.Refusal {
		for (Car car : CARS) {
			if (car.id == id) {
				return car;
			}
		}
		throw new State.Refusal(-3, "座驾不存在");
	}

	private Seat[] seats(Map<Long, Seat[]> rooms, State.User room) {
		Seat[] seats = rooms.get(Long.valueOf(room.uid));
		if (seats == null) {
			seats = new Seat[4];
			for (int i = 0; i < 4; i++) {
				seats[i] = new Seat();
			}
			rooms.put(Long.valueOf(room.uid), seats);
		}
		return seats;
	}

	/** RoomSeatInfo: the taken seats of roomsofas/roomcars (user object + index, currprice, car). */
	private JsonObject siteList(State.User room) {
		synchronized (state) {
			JsonObject json = new JsonObject();
			json.add("roomsofas", seatList(seats(sofas, room)));
			json.add("roomcars", seatList(seats(parkings, room)));
			json.addProperty("basesofaprice", SOFA_STEP);
			json.addProperty("baseroomprice", PARKING_STEP);
			return json;
		}
	}

	private JsonArray seatList(Seat[] seats) {
		JsonArray list = new JsonArray();
		for (int i = 0; i < seats.length; i++) {
			if (seats[i].user != null) {
				JsonObject json = StartEndpoints.user(seats[i].user, null);
				json.addProperty("index", i + 1);
				json.addProperty("currprice", seats[i].price);
				if (seats[i].car != null) {
					json.addProperty("carid", seats[i].car.id);
					json.addProperty("carname", seats[i].car.name);
					json.addProperty("carpic", pictures + "car" + seats[i].car.id + ".png");
				}
				list.add(json);
			}
		}
		return list;
	}

	/**
	 * Takes sofa (typeid 1) or parking slot (typeid 2) index 1..4: the bid must pass the holder's
	 * price by a step (a free parking slot is taken for nothing); rcode 1 tells the app the seat has
	 * changed since it was shown. A parking slot needs one of the bidder's own cars.
	 */
	private void occupy(State.User room, State.User user, int typeid, int index, int price, int carId)
			throws State.Refusal {
		synchronized (state) {
			if ((typeid != 1 && typeid != 2) || index < 1 || index > 4) {
				throw new State.Refusal(-1, "座位不存在");
			}
			Seat seat = seats(typeid == 1 ? sofas : parkings, room)[index - 1];
			int least = seat.user == null && typeid == 2 ? 0 : seat.price + (typeid == 1 ? SOFA_STEP : PARKING_STEP);
			if (price < least) {
				throw new State.Refusal(1, "座位已被别人抢走");
			}
			Car car = null;
			if (typeid == 2) {
				car = car(carId);
				if (!owns(user, car.id)) {
					throw new State.Refusal(3, "请先购买座驾");
				}
			}
			if (user.balance < price) {
				throw new State.Refusal(2, "余额不足");
			}
			user.balance -= price;
			seat.user = user;
			seat.price = price;
			seat.car = car;
		}
	}

	private boolean owns(State.User user, int carId) {
		Map<Integer, Long> garage = garages.get(Long.valueOf(user.uid));
		Long until = garage == null ? null : garage.get(Integer.valueOf(carId));
		return until != null && (until.longValue() == 0 || until.longValue() > System.currentTimeMillis() / 1000);
	}

	/** UserDetailPacket's carpic: the cars the user owns now, the driver marked setornot 1. */
	private JsonArray garage(State.User user) {
		synchronized (state) {
			JsonArray list = new JsonArray();
			Map<Integer, Long> garage = garages.get(Long.valueOf(user.uid));
			if (garage != null) {
				for (Map.Entry<Integer, Long> owned : garage.entrySet()) {
					if (owns(user, owned.getKey().intValue())) {
						Car car = CARS[owned.getKey().intValue() - 1];
						JsonObject json = new JsonObject();
						json.addProperty("carpicid", car.id);
						json.addProperty("carpicname", car.name);
						json.addProperty("carpicpath", pictures + "car" + car.id + ".png");
						json.addProperty("setornot", owned.getKey().equals(drivers.get(Long.valueOf(user.uid))) ? 1 : 0);
						json.addProperty("outtime", owned.getValue());
						list.add(json);
					}
				}
			}
			return list;
		}
	}

	/** CarInfo's keys. */
	private JsonObject car(Car car) {
		JsonObject json = new JsonObject();
		json.addProperty("carid", car.id);
		json.addProperty("carname", car.name);
		json.addProperty("carpic", pictures + "car" + car.id + ".png");
		json.addProperty("coin", car.price);
		json.addProperty("days", car.days);
		json.addProperty("btype", 1);
		json.addProperty("tlimit", 0);
		json.addProperty("countlimit", 0);
		json.addProperty("isclose", car.closed ? 1 : 0);
		return json;
	}

	/**
	 * Buys a car, or renews one the user has for its days more; a car kept for good can't be bought
	 * twice (rcode 2), too few coins give rcode 1. The first car becomes the driver.
	 */
	public void buy(State.User user, int carId) throws State.Refusal {
		Car car = car(carId);
		synchronized (state) {
			if (car.closed) {
				throw new State.Refusal(-3, "该座驾已下架");
			}
			Map<Integer, Long> garage = garages.get(Long.valueOf(user.uid));
			if (garage == null) {
				garage = new LinkedHashMap<Integer, Long>();
				garages.put(Long.valueOf(user.uid), garage);
			}
			boolean owned = owns(user, carId);
			if (owned && car.days == 0) {
				throw new State.Refusal(2, "你已拥有该座驾");
			}
			if (user.balance < car.price) {
				throw new State.Refusal(1, "余额不足");
			}
			user.balance -= car.price;
			long now = System.currentTimeMillis() / 1000;
			long from = owned ? garage.get(Integer.valueOf(carId)).longValue() : now;
			garage.put(Integer.valueOf(carId), car.days == 0 ? 0 : from + car.days * DAY);
			if (!drivers.containsKey(Long.valueOf(user.uid))) {
				drivers.put(Long.valueOf(user.uid), Integer.valueOf(carId));
			}
		}
	}

	/** setcomm.php type 0: the car the user drives into rooms, one of the user's own. */
	private void setDriver(State.User user, int type, int carId) throws State.Refusal {
		synchronized (state) {
			if (type != 0 || !owns(user, carId)) {
				throw new State.Refusal(1, "你还没有这辆座驾");
			}
			drivers.put(Long.valueOf(user.uid), Integer.valueOf(carId));
		}
	}

	/** The server invites a room member to sponsor a lottery whose prize costs price coins. */
	public Draw openDraw(long roomId, long sponsorUid, int price) throws Exception {
		Draw draw = newDraw(roomId, sponsorUid, price);
		announcer.tell(draw);
		return draw;
	}

	private Draw newDraw(long roomId, long sponsorUid, int price) {
		synchronized (state) {
			Draw draw = new Draw(nextDraw++, roomId, sponsorUid, price);
			draws.put(Integer.valueOf(draw.id), draw);
			return draw;
		}
	}

	/** The draw of the room open to join (state 2), or null. */
	public Draw openIn(long roomId) {
		synchronized (state) {
			for (Draw draw : draws.values()) {
				if (draw.roomId == roomId && draw.state == 2) {
					return draw;
				}
			}
			return null;
		}
	}

	/**
	 * draw.php: type 3 the sponsor accepts (status 1: pays the prize, rcode 1 when short of coins) or
	 * refuses (status 0); type 1 a member joins; type 2 the sponsor draws the winner among those who
	 * joined (with nobody joined the prize stays with the sponsor). An accepted and a drawn draw are
	 * announced to its room.
	 */
	private void draw(State.User user, int type, int drawId, int status) throws Exception {
		Draw draw;
		synchronized (state) {
			draw = draws.get(Integer.valueOf(drawId));
			if (draw == null) {
				throw new State.Refusal(-1, "抽奖不存在");
			}
			boolean sponsor = draw.sponsorUid == user.uid;
			if (type == 3 && sponsor && draw.state == 1) {
				if (status == 1) {
					if (user.balance < draw.price) {
						throw new State.Refusal(1, "余额不足");
					}
					user.balance -= draw.price;
					draw.state = 2;
				} else {
					draw.state = 0;
				}
			} else if (type == 1 && draw.state == 2) {
				if (!draw.joined.contains(Long.valueOf(user.uid))) {
					draw.joined.add(Long.valueOf(user.uid));
				}
			} else if (type == 2 && sponsor && draw.state == 2) {
				draw.state = 3;
				draw.winnerUid = draw.joined.isEmpty() ? draw.sponsorUid
						: draw.joined.get(random.nextInt(draw.joined.size())).longValue();
			} else {
				throw new State.Refusal(2, "抽奖已结束");
			}
		}
		if (type == 3 && status == 1 || type == 2) {
			announcer.tell(draw);
		}
	}

	/** GiftListPacket: this week's star gifts, three of WEEK_GIFTS by the week of the year. */
	private JsonObject weekGifts(State.User anchor) {
		JsonArray list = new JsonArray();
		long week = System.currentTimeMillis() / 1000 / (7 * DAY);
		for (int i = 0; i < 3; i++) {
			int id = (int) ((week + i) % WEEK_GIFTS.length);
			JsonObject gift = new JsonObject();
			gift.addProperty("presentid", id + 1);
			gift.addProperty("presentname", WEEK_GIFTS[id]);
			gift.addProperty("imageurl", pictures + "gift" + (id + 1) + ".png");
			list.add(gift);
		}
		JsonObject json = new JsonObject();
		json.addProperty("title", anchor.nickname + "的本周礼物");
		json.add("presentinfo", list);
		return json;
	}
}
