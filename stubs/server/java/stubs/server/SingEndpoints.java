/*
 * Stand-in for the app's server (not the maker's code): the replacement server's answers to the
 * SING part of the app: the karaoke song library (lyric search, singers, song and lyric files, the
 * hot-song and search pages), publishing a recording, its details, scores and the lists beside it,
 * and the feed (posts, photos, comments, praise, related items, unread counts, the follow lists of
 * the @friend picker). Data lives in SingEndpoints.Data beside the State; the field names are the
 * ones the app's parsers read. Uploaded files are kept by SOCIAL's uploadsource.php (/files/).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SingEndpoints {

	/** A song of the library; its file and LRC lyric are served under /files/. */
	public static final class Song {
		public final long id;
		public final String name;
		public final String singer;
		public final int singerId;
		public final String initial;
		public final int style;

		Song(long id, String name, String singer, int singerId, String initial, int style) {
			this.id = id;
			this.name = name;
			this.singer = singer;
			this.singerId = singerId;
			this.initial = initial;
			this.style = style;
		}
	}

	/** A published recording. */
	public static final class Sing {
		public final long ssid;
		public final long uid;
		public final long musicId;
		public String songName, singer, video, poster, posterSmall, desc, topic, md5, userIds;
		public int startTime, times;
		public long workId, feedId, chorusUid, time;
		/** uid to the score given. */
		public final Map<Long, Double> scores = new LinkedHashMap<Long, Double>();

		Sing(long ssid, long uid, long musicId) {
			this.ssid = ssid;
			this.uid = uid;
			this.musicId = musicId;
		}

		double total() {
			double total = 0;
			for (Double score : scores.values()) {
				total += score;
			}
			return total;
		}
	}

	public static final class Comment {
		public final long id;
		public final long feedId;
		public final long uid;
		public final long parentUid;
		public final String content;
		public final long time;
		public final boolean onPhoto;

		public Comment(long id, long feedId, long uid, long parentUid, String content, long time, boolean onPhoto) {
			this.id = id;
			this.feedId = feedId;
			this.uid = uid;
			this.parentUid = parentUid;
			this.content = content;
			this.time = time;
			this.onPhoto = onPhoto;
		}
	}

	/** A feed post: text, photos (uploaded file ids) or a recording. */
	public static final class Feed {
		public final long id;
		public final long uid;
		public final String text;
		public final List<Long> photos = new ArrayList<Long>();
		public final long time;
		public Sing sing;
		public boolean family;
		public final Set<Long> praised = new LinkedHashSet<Long>();
		public final List<Comment> comments = new ArrayList<Comment>();

		public Feed(long id, long uid, String text, long time) {
			this.id = id;
			this.uid = uid;
			this.text = text;
			this.time = time;
		}
	}

	/** The SING data of the server. */
	public static final class Data {
		public final List<Song> songs = new ArrayList<Song>();
		public final List<String> topics = new ArrayList<String>();
		public final Map<Long, Sing> sings = new LinkedHashMap<Long, Sing>();
		public final Map<Long, Feed> feeds = new LinkedHashMap<Long, Feed>();
		public final List<String> feedbacks = new ArrayList<String>();
		/** uid to the time the user last read the related list (unread counts start there). */
		final Map<Long, Long> lastRead = new LinkedHashMap<Long, Long>();
		long nextId = 1;

		synchronized long id() {
			return nextId++;
		}

		public synchronized Feed feedOf(Comment comment) {
			return feeds.get(comment.feedId);
		}
	}

	private static final Map<StubServer, Data> DATA = new java.util.concurrent.ConcurrentHashMap<StubServer, Data>();

	public static Data data(StubServer server) {
		return DATA.get(server);
	}

	private SingEndpoints() {
	}

	static void register(StubServer server) {
		State state = server.state;
		HttpApi http = server.http;
		Data data = new Data();
		DATA.put(server, data);
		Map<String, byte[]> files = SocialEndpoints.data(server).files;
		String base = "http://" + StubServer.HOST + ":" + server.httpPort;
		seed(state, data, files, base);

		// the song library
		http.on("/api/um/searchlyric.php", request -> {
			String music = StartEndpoints.string(request, "music");
			String singer = StartEndpoints.string(request, "singer");
			boolean fuzzy = StartEndpoints.number(request, "stype") == 1;
			JsonArray list = new JsonArray();
			for (Song song : data.songs) {
				boolean match = fuzzy ? music != null && (song.name.contains(music) || music.contains(song.name))
						: song.name.equals(music) && (State.isEmpty(singer) || song.singer.equals(singer));
				if (match) {
					JsonObject item = new JsonObject();
					item.addProperty("id", song.id);
					item.addProperty("music", song.name);
					item.addProperty("singer", song.singer);
					item.addProperty("murl", base + "/files/song" + song.id + ".lrc");
					item.addProperty("type", "lrc");
					list.add(item);
				}
			}
			JsonObject json = new JsonObject();
			json.add("songlist", list);
			return HttpApi.ok(json);
		});
		http.on("/sing/client/singerlist", request -> {
			JsonArray styles = new JsonArray();
			for (int style = 1; style <= 3; style++) {
				JsonArray singers = new JsonArray();
				Set<Integer> seen = new LinkedHashSet<Integer>();
				for (Song song : data.songs) {
					if (song.style == style && seen.add(song.singerId)) {
						JsonObject item = new JsonObject();
						item.addProperty("sid", song.singerId);
						item.addProperty("singer", song.singer);
						item.addProperty("firstc", song.initial);
						singers.add(item);
					}
				}
				JsonObject tab = new JsonObject();
				tab.addProperty("styleid", style);
				tab.add("singerlist", singers);
				styles.add(tab);
			}
			JsonObject json = new JsonObject();
			json.addProperty("singerurl", base + "/music/singer?sid=sid%");
			json.add("stylelist", styles);
			return HttpApi.ok(json);
		});
		http.on("/sing/client/hottopic", request -> {
			JsonArray list = new JsonArray();
			synchronized (data) {
				for (int i = 0; i < data.topics.size(); i++) {
					JsonObject topic = new JsonObject();
					topic.addProperty("id", i + 1);
					topic.addProperty("name", data.topics.get(i));
					list.add(topic);
				}
			}
			JsonObject json = new JsonObject();
			json.add("topiclist", list);
			return HttpApi.ok(json);
		});
		http.on("/api/um/feedback.php", request -> {
			if (State.isEmpty(StartEndpoints.string(request, "info"))) {
				throw new State.Refusal(1, "请输入反馈内容");
			}
			synchronized (data) {
				data.feedbacks.add(StartEndpoints.string(request, "info"));
			}
			return HttpApi.ok(null);
		});
		// the pages of the hot songs, the search and a singer, whose links the app's web clients take
		http.onRaw("/music/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = StartEndpoints.query(exchange);
			StringBuilder html = new StringBuilder("<html><body>");
			for (Song song : data.songs) {
				String key = query.get("key");
				if (path.endsWith("/hot")) {
					html.append("<p><a href=\"ushow_jump:search{").append(song.name).append("}\">")
							.append(song.name).append("</a></p>");
				} else if ((path.endsWith("/search") && key != null && (song.name.contains(key) || song.singer.contains(key)))
						|| (path.endsWith("/singer") && String.valueOf(song.singerId).equals(query.get("sid")))) {
					html.append("<p><a href=\"ushow_jump:music{").append(base).append("/files/song").append(song.id)
							.append(".mp3}mname{").append(song.name).append("}singer{").append(song.singer)
							.append("}words{").append(base).append("/files/song").append(song.id)
							.append(".lrc}wtype{lrc}\">").append(song.name).append(" - ").append(song.singer)
							.append("</a></p>");
				}
			}
			answer(exchange, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});

		// recordings
		http.on("/sing/client/send", request -> {
			State.User user = signedIn(state, request);
			if (State.isEmpty(StartEndpoints.string(request, "url"))) {
				throw new State.Refusal(1, "作品文件没有上传");
			}
			Sing sing = new Sing(data.id(), user.uid, StartEndpoints.number(request, "musicid"));
			sing.songName = StartEndpoints.string(request, "mname");
			sing.singer = StartEndpoints.string(request, "singer");
			sing.video = StartEndpoints.string(request, "url");
			sing.poster = StartEndpoints.string(request, "posterb");
			sing.posterSmall = StartEndpoints.string(request, "poster");
			sing.desc = StartEndpoints.string(request, "tips");
			sing.topic = StartEndpoints.string(request, "tname");
			sing.md5 = StartEndpoints.string(request, "md5key");
			sing.userIds = StartEndpoints.string(request, "userids");
			sing.startTime = (int) StartEndpoints.number(request, "btime");
			sing.times = (int) StartEndpoints.number(request, "times");
			sing.workId = StartEndpoints.number(request, "bssid");
			sing.chorusUid = StartEndpoints.number(request, "mid");
			sing.time = System.currentTimeMillis() / 1000;
			synchronized (data) {
				Feed feed = new Feed(data.id(), user.uid, mentions(state, sing.desc), sing.time);
				feed.sing = sing;
				sing.feedId = feed.id;
				data.feeds.put(feed.id, feed);
				data.sings.put(sing.ssid, sing);
				if (!State.isEmpty(sing.topic) && !data.topics.contains(sing.topic)) {
					data.topics.add(sing.topic);
				}
			}
			JsonObject json = new JsonObject();
			json.addProperty("ssid", sing.ssid);
			return HttpApi.ok(json);
		});
		http.on("/sing/client/detail", request -> {
			Sing sing = sing(data, StartEndpoints.number(request, "ssid"));
			long viewer = StartEndpoints.number(request, "uid");
			State.User singer = state.user(sing.uid);
			Song song = song(data, sing.musicId);
			JsonObject main = new JsonObject();
			main.addProperty("ssid", sing.ssid);
			main.addProperty("name", sing.songName);
			main.addProperty("tips", sing.desc);
			main.addProperty("ctime", sing.time);
			main.addProperty("states", 1);
			main.addProperty("poster", sing.poster);
			main.addProperty("url", sing.video);
			int resung = 0;
			int lower = 0;
			int same = 0;
			synchronized (data) {
				for (Sing other : data.sings.values()) {
					if (other.workId == sing.ssid) {
						resung++;
					}
					if (other.musicId == sing.musicId) {
						same++;
						if (other.total() < sing.total()) {
							lower++;
						}
					}
				}
				main.addProperty("usernum", String.valueOf(resung));
				main.addProperty("comment", data.feeds.get(sing.feedId).comments.size());
				main.addProperty("score", sing.total());
				Double mine = sing.scores.get(viewer);
				main.addProperty("uscore", mine == null ? -1 : mine);
			}
			main.addProperty("feedid", sing.feedId);
			main.addProperty("rankper", same <= 1 ? 1.0 : (double) lower / (same - 1));
			main.addProperty("btime", sing.startTime);
			main.addProperty("times", sing.times);
			JsonObject songJson = new JsonObject();
			songJson.addProperty("musicid", sing.musicId);
			songJson.addProperty("mid", sing.musicId);
			songJson.addProperty("mname", sing.songName);
			songJson.addProperty("singer", sing.singer);
			if (song != null) {
				songJson.addProperty("url", base + "/files/song" + song.id + ".mp3");
				songJson.addProperty("words", new String(files.get("song" + song.id + ".lrc"), StandardCharsets.UTF_8));
				songJson.addProperty("words_url", base + "/files/song" + song.id + ".lrc");
				songJson.addProperty("words_type", "lrc");
			}
			JsonObject json = new JsonObject();
			json.add("main", main);
			json.add("sing", songJson);
			json.add("user", brief(singer));
			if (!State.isEmpty(sing.topic)) {
				JsonObject topic = new JsonObject();
				topic.addProperty("tid", data.topics.indexOf(sing.topic) + 1);
				topic.addProperty("tname", sing.topic);
				topic.addProperty("turl", base + "/music/hot");
				json.add("topic", topic);
			}
			json.addProperty("isfriend", SocialEndpoints.data(server).follows(viewer, sing.uid) ? 1 : 0);
			return HttpApi.ok(json);
		});
		http.on("/sing/client/getlist", request -> {
			long musicId = StartEndpoints.number(request, "mid");
			long ssid = StartEndpoints.number(request, "ssid");
			List<Sing> others = new ArrayList<Sing>();
			synchronized (data) {
				for (Sing sing : data.sings.values()) {
					if (sing.musicId == musicId && sing.ssid != ssid) {
						others.add(sing);
					}
				}
			}
			List<Sing> hot = new ArrayList<Sing>(others);
			hot.sort((a, b) -> Double.compare(b.total(), a.total()));
			Collections.reverse(others);
			int pn = (int) Math.max(1, StartEndpoints.number(request, "pn"));
			int ps = (int) Math.max(1, StartEndpoints.number(request, "ps"));
			JsonObject json = new JsonObject();
			json.add("hot", hotNew(state, page(hot, pn, ps)));
			json.add("new", hotNew(state, page(others, pn, ps)));
			return HttpApi.ok(json);
		});
		http.on("/sing/client/scorelist", request -> {
			Sing sing = sing(data, StartEndpoints.number(request, "ssid"));
			List<Long> uids;
			synchronized (data) {
				uids = new ArrayList<Long>(sing.scores.keySet());
			}
			Collections.reverse(uids);
			JsonArray list = new JsonArray();
			for (Long uid : page(uids, (int) Math.max(1, StartEndpoints.number(request, "pn")),
					(int) Math.max(1, StartEndpoints.number(request, "ps")))) {
				State.User user = state.user(uid);
				JsonObject item = new JsonObject();
				item.addProperty("uid", uid);
				item.addProperty("nickname", user == null ? "" : user.nickname);
				item.addProperty("head", "");
				item.addProperty("ctime", String.valueOf(sing.time));
				list.add(item);
			}
			JsonObject json = new JsonObject();
			json.add("scorelist", list);
			return HttpApi.ok(json);
		});
		http.on("/sing/client/gscore", request -> {
			State.User user = signedIn(state, request);
			Sing sing = sing(data, StartEndpoints.number(request, "ssid"));
			double score = request.has("score") ? request.get("score").getAsDouble() : 0;
			synchronized (data) {
				if (sing.uid == user.uid) {
					throw new State.Refusal(1, "不能给自己的作品评分");
				}
				if (sing.scores.containsKey(user.uid)) {
					throw new State.Refusal(2, "你已经评过分了");
				}
				if (score <= 0) {
					throw new State.Refusal(3, "请选择分数");
				}
				sing.scores.put(user.uid, score);
			}
			JsonObject json = new JsonObject();
			json.addProperty("score", sing.total());
			return HttpApi.ok(json);
		});
		http.on("/sing/client/mylist", request -> {
			long owner = StartEndpoints.number(request, "tuid");
			List<Sing> list = new ArrayList<Sing>();
			synchronized (data) {
				for (Sing sing : data.sings.values()) {
					if (sing.uid == owner) {
						list.add(sing);
					}
				}
			}
			Collections.reverse(list);
			JsonArray array = new JsonArray();
			for (Sing sing : page(list, (int) Math.max(1, StartEndpoints.number(request, "pn")),
					(int) Math.max(1, StartEndpoints.number(request, "ps")))) {
				JsonObject item = new JsonObject();
				item.addProperty("ssid", sing.ssid);
				item.addProperty("mname", sing.songName);
				item.addProperty("poster", sing.poster);
				item.addProperty("url", sing.video);
				item.addProperty("score", sing.total());
				item.addProperty("scoretotal", String.valueOf(sing.total()));
				array.add(item);
			}
			JsonObject json = new JsonObject();
			json.add("list", array);
			return HttpApi.ok(json);
		});
		http.on("/sing/client/del", request -> {
			State.User user = signedIn(state, request);
			Sing sing = sing(data, StartEndpoints.number(request, "ssid"));
			if (sing.uid != user.uid) {
				throw new State.Refusal(1, "只能删除自己的作品");
			}
			synchronized (data) {
				data.sings.remove(sing.ssid);
				data.feeds.remove(sing.feedId);
			}
			return HttpApi.ok(null);
		});

		// the feed
		http.on("/api/trend/feedlist.php", request -> {
			long viewer = StartEndpoints.number(request, "uid");
			long owner = StartEndpoints.number(request, "puid");
			boolean family = request.has("familyid");
			SocialEndpoints.Family members = SocialEndpoints.data(server).families.get(StartEndpoints.number(request, "familyid"));
			List<Feed> list = new ArrayList<Feed>();
			synchronized (data) {
				for (Feed feed : data.feeds.values()) {
					boolean shown = family ? feed.family && members != null && members.roles.containsKey(feed.uid)
							: owner != 0 ? feed.uid == owner
							: feed.uid == viewer || SocialEndpoints.data(server).follows(viewer, feed.uid);
					if (shown) {
						list.add(feed);
					}
				}
			}
			Collections.reverse(list);
			JsonArray array = new JsonArray();
			for (Feed feed : page(list, (int) Math.max(1, StartEndpoints.number(request, "pagenow")),
					(int) Math.max(1, StartEndpoints.number(request, "pagesize")))) {
				array.add(feedJson(server, data, base, feed, viewer, 5));
			}
			JsonObject json = new JsonObject();
			json.addProperty("time", System.currentTimeMillis() / 1000);
			json.add("feedlist", array);
			return HttpApi.ok(json);
		});
		http.on("/api/trend/feedinfo.php", request -> {
			Feed feed = feed(data, StartEndpoints.number(request, "feedid"));
			long viewer = StartEndpoints.number(request, "puid");
			int page = (int) Math.max(1, StartEndpoints.number(request, "pagenow"));
			int size = (int) Math.max(1, StartEndpoints.number(request, "pagesize"));
			JsonObject json = feedJson(server, data, base, feed, viewer, 0);
			JsonArray comments = new JsonArray();
			List<Comment> list;
			List<Long> praisers;
			synchronized (data) {
				list = new ArrayList<Comment>(feed.comments);
				praisers = new ArrayList<Long>(feed.praised);
			}
			// the praisers, the latest first
			Collections.reverse(praisers);
			JsonArray users = new JsonArray();
			for (Long uid : praisers) {
				State.User user = state.user(uid);
				if (user != null) {
					users.add(praiser(user, base));
				}
			}
			json.add("users", users);
			for (Comment comment : page(list, page, size)) {
				comments.add(commentJson(state, data, comment));
			}
			json.add("comments", comments);
			json.addProperty("time", System.currentTimeMillis() / 1000);
			return HttpApi.ok(json);
		});
		http.on("/api/trend/feedpiclist.php", request -> {
			long picId = StartEndpoints.number(request, "picid");
			long viewer = StartEndpoints.number(request, "uid");
			Feed feed = null;
			synchronized (data) {
				for (Feed f : data.feeds.values()) {
					if (f.photos.contains(picId)) {
						feed = f;
					}
				}
			}
			if (feed == null) {
				throw new State.Refusal(1, "图片不存在");
			}
			State.User owner = state.user(feed.uid);
			JsonObject json = new JsonObject();
			json.addProperty("picid", picId);
			json.addProperty("time", System.currentTimeMillis() / 1000);
			json.addProperty("pictime", feed.time);
			json.addProperty("uid", feed.uid);
			json.addProperty("nickname", owner == null ? "" : owner.nickname);
			json.addProperty("headurl", "");
			json.addProperty("photourl", base + "/files/" + picId + ".jpg");
			json.addProperty("sphotourl", base + "/files/" + picId + "_s.jpg");
			json.addProperty("mphotourl", base + "/files/" + picId + ".jpg");
			JsonArray comments = new JsonArray();
			synchronized (data) {
				for (Comment comment : feed.comments) {
					if (comment.onPhoto) {
						comments.add(commentJson(state, data, comment));
					}
				}
				json.addProperty("commentnum", comments.size());
				json.addProperty("praise", feed.praised.size());
				json.addProperty("supported", feed.praised.contains(viewer) ? 1 : 0);
			}
			json.add("comments", comments);
			return HttpApi.ok(json);
		});
		http.on("/api/trend/addcomment.php", request -> {
			State.User user = signedIn(state, request);
			String content = StartEndpoints.string(request, "content");
			if (State.isEmpty(content) || content.trim().isEmpty()) {
				throw new State.Refusal(1, "评论内容不能为空");
			}
			Feed feed = feed(data, StartEndpoints.number(request, "feedid"));
			Comment comment;
			synchronized (data) {
				comment = new Comment(data.id(), feed.id, user.uid, StartEndpoints.number(request, "puid"), content,
						System.currentTimeMillis() / 1000, StartEndpoints.number(request, "type") == 1);
				feed.comments.add(comment);
			}
			JsonObject json = new JsonObject();
			json.addProperty("commentid", comment.id);
			json.addProperty("ntitme", comment.time);
			json.addProperty("content", comment.content);
			return HttpApi.ok(json);
		});
		http.on("/api/trend/delfeed.php", request -> {
			State.User user = signedIn(state, request);
			long id = StartEndpoints.number(request, "id");
			synchronized (data) {
				if (StartEndpoints.number(request, "type") == 1) {
					Feed feed = feed(data, id);
					if (feed.uid != user.uid) {
						throw new State.Refusal(1, "只能删除自己的动态");
					}
					data.feeds.remove(id);
					if (feed.sing != null) {
						data.sings.remove(feed.sing.ssid);
					}
					return HttpApi.ok(null);
				}
				for (Feed feed : data.feeds.values()) {
					for (Comment comment : feed.comments) {
						if (comment.id == id) {
							if (comment.uid != user.uid && feed.uid != user.uid) {
								throw new State.Refusal(1, "只能删除自己的评论");
							}
							feed.comments.remove(comment);
							return HttpApi.ok(null);
						}
					}
				}
			}
			throw new State.Refusal(2, "评论不存在");
		});
		http.on("/api/trend/setsupport.php", request -> {
			State.User user = signedIn(state, request);
			Feed feed = feed(data, StartEndpoints.number(request, "feedid"));
			synchronized (data) {
				if (StartEndpoints.number(request, "type") == 1) {
					feed.praised.add(user.uid);
				} else {
					feed.praised.remove(user.uid);
				}
			}
			return HttpApi.ok(null);
		});
		http.on("/api/trend/usersupportlist.php", request -> {
			Feed feed = feed(data, StartEndpoints.number(request, "feedid"));
			List<Long> uids;
			synchronized (data) {
				uids = new ArrayList<Long>(feed.praised);
			}
			JsonArray users = new JsonArray();
			for (Long uid : page(uids, (int) Math.max(1, StartEndpoints.number(request, "pagenow")),
					(int) Math.max(1, StartEndpoints.number(request, "pagesize")))) {
				State.User user = state.user(uid);
				if (user != null) {
					users.add(praiser(user, base));
				}
			}
			JsonObject json = new JsonObject();
			json.add("supportusers", users);
			return HttpApi.ok(json);
		});
		http.on("/api/trend/addfeed.php", request -> {
			State.User user = signedIn(state, request);
			String text = StartEndpoints.string(request, "content");
			String ids = StartEndpoints.string(request, "sourceid");
			Feed feed = new Feed(data.id(), user.uid, mentions(state, text), System.currentTimeMillis() / 1000);
			if (!State.isEmpty(ids)) {
				for (String id : ids.split(",")) {
					if (!id.trim().isEmpty()) {
						if (!files.containsKey(id.trim() + ".jpg")) {
							throw new State.Refusal(2, "图片没有上传");
						}
						feed.photos.add(Long.parseLong(id.trim()));
					}
				}
			}
			if (State.isEmpty(text) && feed.photos.isEmpty()) {
				throw new State.Refusal(1, "内容不能为空");
			}
			feed.family = StartEndpoints.number(request, "isfamily") == 1;
			synchronized (data) {
				data.feeds.put(feed.id, feed);
			}
			return HttpApi.ok(null);
		});
		http.on("/api/trend/relatedlist.php", request -> {
			State.User user = signedIn(state, request);
			boolean notices = StartEndpoints.number(request, "type") == 1;
			long now = System.currentTimeMillis() / 1000;
			JsonArray relate = new JsonArray();
			JsonArray notice = new JsonArray();
			synchronized (data) {
				long lastRead = data.lastRead.containsKey(user.uid) ? data.lastRead.get(user.uid) : 0;
				List<Comment> about = related(data, user.uid);
				Collections.reverse(about);
				for (Comment comment : page(about, (int) Math.max(1, StartEndpoints.number(request, "pagenow")),
						(int) Math.max(1, StartEndpoints.number(request, "pagesize")))) {
					if (notices) {
						continue;
					}
					Feed feed = data.feeds.get(comment.feedId);
					State.User owner = state.user(feed.uid);
					JsonObject item = commentJson(state, data, comment);
					item.addProperty("id", comment.id);
					item.addProperty("feedid", feed.id);
					item.addProperty("uid", feed.uid);
					item.addProperty("nickname", owner == null ? "" : owner.nickname);
					item.addProperty("headurl", "");
					item.addProperty("type", comment.parentUid == user.uid && feed.uid != user.uid ? 3 : 1);
					item.addProperty("isnew", comment.time >= lastRead ? 1 : 0);
					relate.add(item);
				}
				if (!notices) {
					data.lastRead.put(user.uid, now + 1);
				}
			}
			JsonObject json = new JsonObject();
			json.addProperty("num", notices ? notice.size() : relate.size());
			json.addProperty("time", now);
			json.add("relateinfo", relate);
			json.add("noticeinfo", notice);
			return HttpApi.ok(json);
		});
		http.on("/api/trend/feedcount.php", request -> {
			long uid = StartEndpoints.number(request, "uid");
			int about = 0;
			synchronized (data) {
				long lastRead = data.lastRead.containsKey(uid) ? data.lastRead.get(uid) : 0;
				for (Comment comment : related(data, uid)) {
					if (comment.time >= lastRead) {
						about++;
					}
				}
			}
			JsonObject json = new JsonObject();
			json.addProperty("about", about);
			json.addProperty("image", 0);
			json.addProperty("notice", 0);
			return HttpApi.ok(json);
		});
		// the @friend picker: users the user follows (type 1) or who follow the user (type 2)
		http.on("/api/um/attentionuserlist.php", request -> {
			long uid = StartEndpoints.number(request, "uid");
			boolean fans = StartEndpoints.number(request, "type") == 2;
			List<State.User> users = new ArrayList<State.User>();
			for (State.User user : state.users()) {
				if (user.uid != uid && (fans ? SocialEndpoints.data(server).follows(user.uid, uid)
						: SocialEndpoints.data(server).follows(uid, user.uid))) {
					users.add(user);
				}
			}
			JsonArray array = new JsonArray();
			for (State.User user : page(users, (int) Math.max(1, StartEndpoints.number(request, "pagenow")),
					(int) Math.max(1, StartEndpoints.number(request, "pagesize")))) {
				JsonObject item = new JsonObject();
				item.addProperty("uid", user.uid);
				item.addProperty("nickname", user.nickname);
				item.addProperty("sex", user.gender);
				item.addProperty("anchorlevel", user.anchorGrade);
				item.addProperty("newrich", user.richGrade);
				array.add(item);
			}
			JsonObject json = new JsonObject();
			json.addProperty("datacount", users.size());
			json.add("userinfo", array);
			return HttpApi.ok(json);
		});
	}

	/** The library, its files, two recordings of the first anchors with their feed posts, and a post naming the first. */
	private static void seed(State state, Data data, Map<String, byte[]> files, String base) {
		// name, singer, the singer's initial (pinyin), style (1 men, 2 women, 3 bands)
		String[][] songs = {{"月亮代表我的心", "邓丽君", "D", "2"}, {"甜蜜蜜", "邓丽君", "D", "2"}, {"后来", "刘若英", "L", "2"},
				{"朋友", "周华健", "Z", "1"}, {"童年", "罗大佑", "L", "1"}};
		for (int i = 0; i < songs.length; i++) {
			Song song = new Song(i + 1, songs[i][0], songs[i][1], "邓丽君".equals(songs[i][1]) ? 1 : i + 1,
					songs[i][2], Integer.parseInt(songs[i][3]));
			data.songs.add(song);
			// ten seconds at 128 kbit/s: the media engine's stand-in times a song by its size
			files.put("song" + song.id + ".mp3", Arrays.copyOf(("ID3 stand-in song " + song.name).getBytes(StandardCharsets.UTF_8), 160000));
			StringBuilder lrc = new StringBuilder("[ti:" + song.name + "]\n[ar:" + song.singer + "]\n");
			for (int line = 0; line < 8; line++) {
				lrc.append(String.format("[00:%02d.00]%s %d\n", 5 + line * 5, song.name, line + 1));
			}
			files.put("song" + song.id + ".lrc", lrc.toString().getBytes(StandardCharsets.UTF_8));
		}
		data.topics.add("经典老歌");
		data.topics.add("毕业季");
		List<State.User> users = state.users();
		for (int i = 0; i < 2 && i < users.size(); i++) {
			State.User singer = users.get(i);
			Song song = data.songs.get(i);
			Sing sing = new Sing(data.id(), singer.uid, song.id);
			sing.songName = song.name;
			sing.singer = song.singer;
			sing.video = base + "/files/song" + song.id + ".mp3";
			sing.poster = "";
			sing.desc = singer.nickname + "唱的" + song.name;
			sing.topic = data.topics.get(0);
			sing.time = state.startTime - 3600 + i;
			Feed feed = new Feed(data.id(), singer.uid, sing.desc, sing.time);
			feed.sing = sing;
			sing.feedId = feed.id;
			data.sings.put(sing.ssid, sing);
			data.feeds.put(feed.id, feed);
		}
		// a post of the second anchor that names the first, praised by two others
		Feed post = new Feed(data.id(), users.get(1).uid, mentions(state, "今晚和 @" + users.get(0).uid + " 一起唱歌"),
				state.startTime - 600);
		post.praised.add(users.get(2).uid);
		post.praised.add(users.get(3).uid);
		data.feeds.put(post.id, post);
	}

	/** A post's text as the app shows it: each mention " @uid " of a user becomes the link to that user. */
	static String mentions(State state, String text) {
		if (text == null) {
			return null;
		}
		Matcher mention = Pattern.compile(" @(\\d+) ").matcher(text);
		StringBuffer linked = new StringBuffer();
		while (mention.find()) {
			State.User user = state.user(Long.parseLong(mention.group(1)));
			mention.appendReplacement(linked, Matcher.quoteReplacement(user == null ? mention.group()
					: " <a href=\"ushow_jump:userinfo{" + user.uid + "}\">@" + user.nickname + "</a> "));
		}
		return mention.appendTail(linked).toString();
	}

	/** A praiser as UserInfoPacket reads it, with a head picture (the praisers row shows the heads). */
	private static JsonObject praiser(State.User user, String base) {
		JsonObject item = new JsonObject();
		item.addProperty("uid", user.uid);
		item.addProperty("nickname", user.nickname);
		item.addProperty("headurl", base + "/pic/head" + user.uid + ".png");
		item.addProperty("newrich", user.richGrade);
		item.addProperty("anchorgrade", user.anchorGrade);
		item.addProperty("gender", user.gender);
		return item;
	}

	private static State.User signedIn(State state, JsonObject request) throws State.Refusal {
		State.User user = state.user(StartEndpoints.number(request, "uid"));
		if (user == null) {
			throw new State.Refusal(-2, "请先登录");
		}
		return user;
	}

	private static Sing sing(Data data, long ssid) throws State.Refusal {
		synchronized (data) {
			Sing sing = data.sings.get(ssid);
			if (sing == null) {
				throw new State.Refusal(1, "作品不存在");
			}
			return sing;
		}
	}

	private static Feed feed(Data data, long id) throws State.Refusal {
		synchronized (data) {
			Feed feed = data.feeds.get(id);
			if (feed == null) {
				throw new State.Refusal(1, "动态已删除");
			}
			return feed;
		}
	}

	private static Song song(Data data, long id) {
		for (Song song : data.songs) {
			if (song.id == id) {
				return song;
			}
		}
		return null;
	}

	/** Comments on the user's posts by others, and replies to the user's comments. */
	private static List<Comment> related(Data data, long uid) {
		List<Comment> list = new ArrayList<Comment>();
		for (Feed feed : data.feeds.values()) {
			for (Comment comment : feed.comments) {
				if (comment.uid != uid && (feed.uid == uid || comment.parentUid == uid)) {
					list.add(comment);
				}
			}
		}
		return list;
	}

	private static <T> List<T> page(List<T> items, int page, int size) {
		int from = Math.min(items.size(), (page - 1) * size);
		return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + size)));
	}

	private static JsonObject brief(State.User user) {
		JsonObject json = new JsonObject();
		json.addProperty("uid", user == null ? 0 : user.uid);
		json.addProperty("nickname", user == null ? "" : user.nickname);
		json.addProperty("head", "");
		json.addProperty("gender", user == null ? 0 : user.gender);
		return json;
	}

	private static JsonArray hotNew(State state, List<Sing> sings) {
		JsonArray array = new JsonArray();
		for (Sing sing : sings) {
			State.User user = state.user(sing.uid);
			JsonObject item = new JsonObject();
			item.addProperty("uid", sing.uid);
			item.addProperty("nickname", user == null ? "" : user.nickname);
			item.addProperty("poster", sing.poster);
			item.addProperty("score", sing.total());
			item.addProperty("ssid", sing.ssid);
			item.addProperty("scoretotal", String.valueOf(sing.total()));
			array.add(item);
		}
		return array;
	}

	/** A post as data/Feed reads it; maxComments 0 leaves the comments out. */
	private static JsonObject feedJson(StubServer server, Data data, String base, Feed feed, long viewer, int maxComments) {
		State state = server.state;
		State.User owner = state.user(feed.uid);
		JsonObject json = new JsonObject();
		synchronized (data) {
			json.addProperty("feedid", feed.id);
			json.addProperty("feedinfo", feed.text);
			json.addProperty("atime", feed.time);
			json.addProperty("comnum", feed.comments.size());
			json.addProperty("uid", feed.uid);
			json.addProperty("nickname", owner == null ? "" : owner.nickname);
			json.addProperty("headurl", "");
			json.addProperty("praise", feed.praised.size());
			json.addProperty("supported", feed.praised.contains(viewer) ? 1 : 0);
			if (feed.family) {
				SocialEndpoints.Family family = SocialEndpoints.data(server).familyOf(feed.uid);
				json.addProperty("familyid", family == null ? 0 : family.id);
			}
			JsonArray photos = new JsonArray();
			for (Long id : feed.photos) {
				JsonObject photo = new JsonObject();
				photo.addProperty("resourceid", id);
				photo.addProperty("photourl", base + "/files/" + id + ".jpg");
				photo.addProperty("sphotourl", base + "/files/" + id + "_s.jpg");
				photo.addProperty("mphotourl", base + "/files/" + id + ".jpg");
				photos.add(photo);
			}
			json.add("photos", photos);
			JsonArray comments = new JsonArray();
			int from = Math.max(0, feed.comments.size() - maxComments);
			for (int i = from; i < feed.comments.size(); i++) {
				comments.add(commentJson(state, data, feed.comments.get(i)));
			}
			json.add("comments", comments);
			if (feed.sing != null) {
				JsonObject sing = new JsonObject();
				sing.addProperty("ssid", feed.sing.ssid);
				sing.addProperty("poster", feed.sing.poster);
				sing.addProperty("score", feed.sing.total());
				sing.addProperty("mname", feed.sing.songName);
				sing.addProperty("scoretotal", String.valueOf(feed.sing.total()));
				sing.addProperty("states", 1);
				json.add("sing", sing);
			}
		}
		return json;
	}

	private static JsonObject commentJson(State state, Data data, Comment comment) {
		State.User author = state.user(comment.uid);
		State.User parent = comment.parentUid == 0 ? null : state.user(comment.parentUid);
		Feed feed = data.feeds.get(comment.feedId);
		JsonObject json = new JsonObject();
		json.addProperty("commentid", comment.id);
		json.addProperty("content", comment.content);
		json.addProperty("cuid", comment.uid);
		json.addProperty("cnickname", author == null ? "" : author.nickname);
		json.addProperty("cheadurl", "");
		// a reply names the comment's author it answers; a comment on the post names nobody
		if (parent != null && feed != null && comment.parentUid != feed.uid) {
			json.addProperty("puid", parent.uid);
			json.addProperty("pnickname", parent.nickname);
			json.addProperty("pheadurl", "");
		}
		json.addProperty("ctime", comment.time);
		return json;
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
