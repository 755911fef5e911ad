/*
 * Stand-in for the app's server (not the maker's code): the in-memory state of the replacement
 * server in stubs/server: users, login sessions, the hall's tabs and the rooms.
 */
package stubs.server;

import com.um.sec.UMSec;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Users, sessions, hall tabs and rooms, kept in memory; every method is synchronized on the state. */
public final class State {

	/** A refused request: the message is what the app shows. */
	public static final class Refusal extends Exception {
		public final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static final class User {
		public final long uid;
		/** Null for a visitor until it binds a user name of its own. */
		public String username;
		/** The password in the app's login form, UMSec.b(password, username, null). */
		String password;
		public String nickname;
		public int gender;
		public boolean visitor;
		public long balance;
		public int anchorGrade;
		public int richGrade;
		/** The VIP kind bought in the store (0 none). */
		public int vipType;
		/** The day (State.today()) of the user's last login, and how many days running the user has logged in up to it. */
		public long loginDay = -1;
		public int loginDays;

		User(long uid, String username, String password, String nickname, int gender, boolean visitor) {
			this.uid = uid;
			this.username = username;
			this.password = password;
			this.nickname = nickname;
			this.gender = gender;
			this.visitor = visitor;
		}
	}

	/** A hall tab; sign tells which rooms it lists ("hot": by audience, "new": newest first). */
	public static final class Tab {
		public final int tabid;
		public final String name;
		public final int style;
		public final String sign;
		public final boolean isDefault;
		/** The page of an html tab (style 2 or 7). */
		public String htmlUrl;
		/** The links of the tab's banners, one picture each. */
		public final List<String> bannerLinks = new ArrayList<String>();

		Tab(int tabid, String name, int style, String sign, boolean isDefault) {
			this.tabid = tabid;
			this.name = name;
			this.style = style;
			this.sign = sign;
			this.isDefault = isDefault;
		}
	}

	/** A push notice (push.php), shown by the app at most times times. */
	public static final class Notice {
		public final int id;
		public final int times;
		public final String title;
		public final String text;

		public Notice(int id, int times, String title, String text) {
			this.id = id;
			this.times = times;
			this.title = title;
			this.text = text;
		}
	}

	/** A splash picture (startlogo.php), shown from btime to etime (seconds). */
	public static final class StartLogo {
		public final int id;
		public final long btime;
		public final long etime;

		public StartLogo(int id, long btime, long etime) {
			this.id = id;
			this.btime = btime;
			this.etime = etime;
		}
	}

	/**
	 * A room: an anchor's, whose id is the anchor's uid as the app's room lists take it, or a family's,
	 * with an id of its own and the family's leader as its anchor.
	 */
	public static final class Room {
		public final long id;
		public final User anchor;
		public String title;
		public boolean live;
		public final List<Long> audience = new ArrayList<Long>();
		/** The guess game running in the room (roominfo.php then makes it a guess room), or null. */
		public Guess guess;
		/** rtype: 1 an anchor's room, 3 a family's room; rstype: 1 landscape (a PC's camera), 2 portrait (a phone's). */
		public int rtype = 1;
		public int rstype = 1;
		/** The family whose room this is (0 none), and how the hall opens it (etype 1 the room, 2 the family's page). */
		public long familyId;
		public int enterType = 1;
		/** The anchor's place among this week's stars (weekstar; 0 none). */
		public int weekStar;
		/** The names of the room's own streams (neturldata), best first; empty: the mics' streams only. */
		public final List<String> streams = new ArrayList<String>();

		Room(User anchor, String title, boolean live) {
			this(anchor.uid, anchor, title, live);
		}

		Room(long id, User anchor, String title, boolean live) {
			this.id = id;
			this.anchor = anchor;
			this.title = title;
			this.live = live;
		}
	}

	/** A room's guess game: its options (ids 1, 2, ...) and the coins bet on each; status 11 open, 12 locked, 13 decided. */
	public static final class Guess {
		public final int id;
		public final String title;
		public final String[] options;
		public final long[] pools;
		public int status = 11;

		public Guess(int id, String title, String... options) {
			this.id = id;
			this.title = title;
			this.options = options;
			this.pools = new long[options.length];
		}
	}

	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<String, User> usersByName = new LinkedHashMap<String, User>();
	private final Map<String, User> sessions = new LinkedHashMap<String, User>();
	private final List<Tab> tabs = new ArrayList<Tab>();
	private final List<Room> rooms = new ArrayList<Room>();
	private final SecureRandom random = new SecureRandom();
	private long nextUid = 10001;
	public final long startTime = System.currentTimeMillis() / 1000;
	/** Process names the global config lists as cheating tools ("preventstr"). */
	public final List<String> preventNames = new ArrayList<String>();
	/** The push notices, oldest (lowest id) first. */
	public final List<Notice> notices = new ArrayList<Notice>();
	/** The splash pictures, one for a day from the server's start. */
	public final List<StartLogo> startLogos = new ArrayList<StartLogo>();
	/** The global config's adstatus: 1 shows the recommended apps (the market) in the hall's floating menu. */
	public int adStatus = 1;

	State() {
		startLogos.add(new StartLogo(1, startTime - 60, startTime + 24 * 3600));
		tabs.add(new Tab(1, "热门", 1, "hot", true));
		tabs.add(new Tab(2, "新秀", 1, "new", false));
		// a tab of each further page style: a web page (its path on this server), the picture wall, the feeds, the market
		tabs.add(new Tab(3, "活动", 2, "web", false));
		tabs.get(2).htmlUrl = "/pages/activity.html";
		tabs.add(new Tab(4, "图片墙", 5, "wall", false));
		tabs.add(new Tab(5, "动态", 3, "feed", false));
		tabs.add(new Tab(6, "应用", 4, "market", false));
		// The server's starting data: a few anchors with rooms, so the hall has something to list.
		String[] anchors = {"小鱼", "阿星", "米粒", "晴天", "可乐", "夏夏"};
		for (int i = 0; i < anchors.length; i++) {
			String name = "anchor" + (i + 1);
			User anchor = add(name, UMSec.b(name, name, null), anchors[i], i % 2, false);
			anchor.anchorGrade = 3 + i;
			rooms.add(new Room(anchor, anchors[i] + "的房间", i < 4));
		}
		// 阿星 shows from a phone (portrait), streams its room itself and is this week's first star
		Room phone = rooms.get(1);
		phone.rstype = 2;
		phone.weekStar = 1;
		phone.streams.add(phone.id + "_hd");
		phone.streams.add(phone.id + "_sd");
		// the rooms of the families the server starts with (1001 led by anchor1, 1002 by anchor4): the
		// hall opens the first, and the second's page
		for (int i = 0; i < 2; i++) {
			Room family = new Room(1001 + i, rooms.get(i * 3).anchor, (i == 0 ? "星光" : "月亮") + "家族的房间", false);
			family.rtype = 3;
			family.familyId = family.id;
			family.enterType = 1 + i;
			rooms.add(family);
		}
		for (int i = 0; i < 2; i++) {
			tabs.get(0).bannerLinks.add("ushow_jump:room{" + rooms.get(i).anchor.uid + "}");
		}
	}

	private User add(String username, String password, String nickname, int gender, boolean visitor) {
		User user = new User(nextUid++, username, password, nickname, gender, visitor);
		users.put(Long.valueOf(user.uid), user);
		if (username != null) {
			usersByName.put(username, user);
		}
		return user;
	}

	/** The app registers with UMSec.encrypt(password, null); the server keeps the login form. */
	public synchronized User register(String username, String sentPassword, String nickname, int gender)
			throws Refusal {
		String password = isEmpty(sentPassword) ? null : UMSec.decrypt(sentPassword, null);
		if (isEmpty(username) || isEmpty(password)) {
			throw new Refusal(1, "用户名和密码不能为空");
		}
		if (usersByName.containsKey(username)) {
			throw new Refusal(2, "用户名已存在");
		}
		return add(username, UMSec.b(password, username, null), isEmpty(nickname) ? username : nickname,
				gender, false);
	}

	/** A visitor takes a user name and password of its own (bindusersetting.php); it stays the same uid. */
	public synchronized User bind(long uid, String username, String sentPassword, String nickname) throws Refusal {
		User user = users.get(Long.valueOf(uid));
		String password = isEmpty(sentPassword) ? null : UMSec.decrypt(sentPassword, null);
		if (user == null || user.username != null) {
			throw new Refusal(3, "该账号已有用户名");
		}
		if (isEmpty(username) || isEmpty(password)) {
			throw new Refusal(1, "用户名和密码不能为空");
		}
		if (usersByName.containsKey(username)) {
			throw new Refusal(2, "用户名已存在");
		}
		user.username = username;
		user.password = UMSec.b(password, username, null);
		user.visitor = false;
		if (!isEmpty(nickname)) {
			user.nickname = nickname;
		}
		usersByName.put(username, user);
		return user;
	}

	public synchronized User login(String username, String password) throws Refusal {
		User user = isEmpty(username) ? null : usersByName.get(username);
		if (user == null) {
			throw new Refusal(1, "用户不存在");
		}
		if (!matches(user, password)) {
			throw new Refusal(2, "密码错误");
		}
		return user;
	}

	public synchronized User visitor() {
		User user = add(null, null, null, 0, true);
		user.nickname = "游客" + user.uid;
		return user;
	}

	public synchronized User user(long uid) {
		return users.get(Long.valueOf(uid));
	}

	public synchronized User userNamed(String username) {
		return usersByName.get(username);
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/**
	 * Gives an account a login name and (plain) password: a partner account that sets its own, or a
	 * password change under the same name.
	 */
	public synchronized void rename(User user, String username, String password) throws Refusal {
		if (isEmpty(username) || isEmpty(password)) {
			throw new Refusal(1, "用户名和密码不能为空");
		}
		User other = usersByName.get(username);
		if (other != null && other != user) {
			throw new Refusal(2, "用户名已存在");
		}
		if (user.username != null) {
			usersByName.remove(user.username);
		}
		user.username = username;
		user.visitor = false;
		user.password = UMSec.b(password, username, null);
		usersByName.put(username, user);
	}

	/** Opens a login session; the ticket is handed to the app and accepted by the TCP login. */
	public synchronized String openSession(User user) {
		// a session opened is the user's login of today
		if (user.loginDay != today()) {
			user.loginDays = user.loginDay == today() - 1 ? user.loginDays + 1 : 1;
			user.loginDay = today();
		}
		String ticket = Long.toHexString(random.nextLong()) + Long.toHexString(user.uid);
		sessions.put(ticket, user);
		return ticket;
	}

	/** Today as a day number (days since 1970 in the server's time zone). */
	public static long today() {
		return java.time.LocalDate.now().toEpochDay();
	}

	/** True when the secret is the user's password or a session ticket given to that user. */
	public synchronized boolean accepts(User user, String secret) {
		if (user == null || isEmpty(secret)) {
			return false;
		}
		return sessions.get(secret) == user || matches(user, secret);
	}

	/**
	 * LoginActivity sends the login form UMSec.b(password, username, null); the saved-account login
	 * of WelcomeActivity sends the password it saved as typed. Both are checked against the kept form.
	 */
	private static boolean matches(User user, String secret) {
		return user.password != null && !isEmpty(secret)
				&& (user.password.equals(secret) || user.password.equals(UMSec.b(secret, user.username, null)));
	}

	/** A further hall tab (the hall lists tabs in the order they were added). */
	public synchronized Tab addTab(int tabid, String name, int style, String sign) {
		Tab tab = new Tab(tabid, name, style, sign, false);
		tabs.add(tab);
		return tab;
	}

	/** A further anchor (password = user name) with a room. */
	public synchronized User addAnchor(String username, String nickname, boolean live) {
		User anchor = add(username, UMSec.b(username, username, null), nickname, 0, false);
		anchor.anchorGrade = 1;
		rooms.add(new Room(anchor, nickname + "的房间", live));
		return anchor;
	}

	public synchronized List<Tab> tabs() {
		return new ArrayList<Tab>(tabs);
	}

	public synchronized Tab tab(int tabid) {
		for (Tab tab : tabs) {
			if (tab.tabid == tabid) {
				return tab;
			}
		}
		return null;
	}

	/** The rooms a tab lists: "hot" live rooms by audience, "new" the newest anchors first. */
	public synchronized List<Room> rooms(Tab tab) {
		List<Room> list = new ArrayList<Room>();
		for (Room room : rooms) {
			if (room.live || !"hot".equals(tab.sign)) {
				list.add(room);
			}
		}
		if ("hot".equals(tab.sign)) {
			list.sort((a, b) -> b.audience.size() - a.audience.size());
		} else {
			list.sort((a, b) -> Long.compare(b.id, a.id));
		}
		return list;
	}

	/** The room of a family, or null. */
	public synchronized Room familyRoom(long familyId) {
		for (Room room : rooms) {
			if (familyId > 0 && room.familyId == familyId) {
				return room;
			}
		}
		return null;
	}

	/** The room of this id, or null. */
	public synchronized Room room(long id) {
		for (Room room : rooms) {
			if (room.id == id) {
				return room;
			}
		}
		return null;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
