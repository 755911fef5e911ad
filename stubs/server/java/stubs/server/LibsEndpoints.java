/*
 * Stand-in for the app-market server of the recommended-apps SDK (um.marketsdk; not the maker's
 * code): the TLV list and update requests of Api.php, the download statistics of marketdown.php,
 * and the APK and icon files the list names, on the replacement server's HTTP port. It points the
 * SDK's host settings (marketsdk.host, marketsdk.stats.host) at itself.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import um.marketsdk.android.ParamsSigner;

/** The market: a catalog of apps, paged lists, update checks, files and the statistics received. */
public final class LibsEndpoints {

	/** The request types the SDK sends: a page of recommended apps, an update check of one installed app. */
	static final int TYPE_RECOMMEND = 14;
	static final int TYPE_UPDATE = 0x0C;

	/** One app of the catalog; its id is also its version code. */
	public static final class App {
		public final int id;
		public final String packageName;
		public final String name;
		public final int size;
		public final int downloads;
		public final int rating;

		App(int id, String packageName, String name, int size, int downloads, int rating) {
			this.id = id;
			this.packageName = packageName;
			this.name = name;
			this.size = size;
			this.downloads = downloads;
			this.rating = rating;
		}
	}

	/** The market of the server started last (tests read its catalog and statistics). */
	public static volatile LibsEndpoints market;

	public final List<App> apps = new CopyOnWriteArrayList<App>();
	/** The statistics received: the decrypted parameter text of each report. */
	public final List<String> reports = new CopyOnWriteArrayList<String>();
	/** The byte offsets the APK downloads started from (a resumed download starts past 0). */
	public final List<Long> downloadStarts = new CopyOnWriteArrayList<Long>();
	private final String base;

	private LibsEndpoints(String host) {
		base = "http://" + host;
		for (int i = 1; i <= 20; i++) {
			apps.add(new App(100 + i, "com.example.market.app" + i, "推荐应用" + i, 150000 + 1000 * i, 1000 * i,
					i % 5 + 1));
		}
	}

	static void register(StubServer server) {
		String host = StubServer.HOST + ":" + server.httpPort;
		LibsEndpoints m = new LibsEndpoints(host);
		server.http.onRaw("/Api.php", exchange -> m.serve(exchange, m::api));
		server.http.onRaw("/rect/marketdown.php", exchange -> m.serve(exchange, m::statistics));
		server.http.onRaw("/market/", exchange -> m.serve(exchange, m::file));
		System.setProperty("marketsdk.host", host);
		System.setProperty("marketsdk.stats.host", host);
		market = m;
	}

	private interface Handler {
		void handle(HttpExchange exchange, byte[] body) throws Exception;
	}

	private void serve(HttpExchange exchange, Handler handler) throws IOException {
		try {
			handler.handle(exchange, exchange.getRequestBody().readAllBytes());
		} catch (Exception e) {
			System.err.println("stub server: " + exchange.getRequestURI() + ": " + e);
			StartEndpoints.send(exchange, 500, new byte[0]);
		}
	}

	// ---- Api.php: the SDK's TLV records (tag, length, value; ints big-endian) under ParamsSigner.keyOne

	private void api(HttpExchange exchange, byte[] body) throws Exception {
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		for (Map<Integer, byte[]> request : records(Codec.decrypt(body, ParamsSigner.keyOne), 0x101)) {
			int type = number(request.get(1));
			if (type == TYPE_RECOMMEND) {
				int perPage = number(request.get(3));
				int page = number(request.get(4));
				int from = Math.max(0, (page - 1) * perPage);
				int to = Math.min(apps.size(), from + perPage);
				List<App> shown = from < to ? apps.subList(from, to) : new ArrayList<App>();
				answer.write(listPack(type, perPage, page, to < apps.size() ? 1 : 0, shown));
			} else if (type == TYPE_UPDATE) {
				String packageName = new String(request.get(2), StandardCharsets.UTF_8);
				int versionCode = number(request.get(3));
				List<App> newer = new ArrayList<App>();
				for (App app : apps) {
					if (app.packageName.equals(packageName) && app.id > versionCode) {
						newer.add(app);
					}
				}
				answer.write(listPack(type, versionCode, -1, 0, newer));
			}
		}
		StartEndpoints.send(exchange, 200, Codec.encrypt(answer.toByteArray(), ParamsSigner.keyOne));
	}

	/** The 0x101 (or other) records of a body, each as its child tags and values. */
	private static List<Map<Integer, byte[]>> records(byte[] plain, int tag) {
		List<Map<Integer, byte[]>> result = new ArrayList<Map<Integer, byte[]>>();
		ByteBuffer in = ByteBuffer.wrap(plain);
		while (in.remaining() >= 8) {
			int type = in.getInt();
			byte[] value = new byte[in.getInt()];
			in.get(value);
			if (type == tag) {
				Map<Integer, byte[]> children = new HashMap<Integer, byte[]>();
				ByteBuffer child = ByteBuffer.wrap(value);
				while (child.remaining() >= 8) {
					int childTag = child.getInt();
					byte[] childValue = new byte[child.getInt()];
					child.get(childValue);
					children.put(childTag, childValue);
				}
				result.add(children);
			}
		}
		return result;
	}

	private static int number(byte[] value) {
		return value == null ? -1 : ByteBuffer.wrap(value).getInt();
	}

	private byte[] listPack(int type, int tag3, int tag4, int more, List<App> shown) throws IOException {
		ByteArrayOutputStream children = new ByteArrayOutputStream();
		children.write(tlv(1, type));
		children.write(tlv(3, tag3));
		children.write(tlv(4, tag4));
		children.write(tlv(0x1000, more));
		for (App app : shown) {
			ByteArrayOutputStream element = new ByteArrayOutputStream();
			element.write(tlv(0xA003, base + "/market/apk/" + app.packageName + ".apk"));
			element.write(tlv(0xA044, app.name));
			element.write(tlv(0xA102, app.downloads));
			element.write(tlv(0xA007, base + "/market/icon/" + app.id + ".png"));
			element.write(tlv(0xA041, app.size));
			element.write(tlv(0xA009, app.rating));
			element.write(tlv(0xA004, app.id));
			element.write(tlv(0xA005, app.name));
			element.write(tlv(0xA045, app.packageName));
			children.write(tlv(0xA000, element.toByteArray()));
		}
		return tlv(0x201, children.toByteArray());
	}

	private static byte[] tlv(int tag, byte[] value) {
		return ByteBuffer.allocate(8 + value.length).putInt(tag).putInt(value.length).put(value).array();
	}

	private static byte[] tlv(int tag, int value) {
		return tlv(tag, ByteBuffer.allocate(4).putInt(value).array());
	}

	private static byte[] tlv(int tag, String value) {
		return tlv(tag, value.getBytes(StandardCharsets.UTF_8));
	}

	// ---- marketdown.php: keyOne cipher of the URL-encoded Base64 of the statisticsKey cipher of the
	// URL-encoded parameter text

	private void statistics(HttpExchange exchange, byte[] body) throws Exception {
		String outer = new String(Codec.decrypt(body, ParamsSigner.keyOne), StandardCharsets.UTF_8);
		byte[] inner = Base64.getDecoder().decode(URLDecoder.decode(outer, "utf-8"));
		String text = new String(Codec.decrypt(inner, ParamsSigner.statisticsKey), StandardCharsets.UTF_8);
		reports.add(URLDecoder.decode(text, "utf-8"));
		StartEndpoints.send(exchange, 200, new byte[0]);
	}

	// ---- files: /market/apk/<package>.apk (with Range resume), /market/icon/<id>.png

	private void file(HttpExchange exchange, byte[] body) throws Exception {
		String path = exchange.getRequestURI().getPath();
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		for (App app : apps) {
			if (path.equals("/market/apk/" + app.packageName + ".apk")) {
				byte[] apk = new byte[app.size];
				for (int i = 0; i < apk.length; i++) {
					apk[i] = (byte) (i * 31 + app.id);
				}
				String range = exchange.getRequestHeaders().getFirst("Range");
				long start = range != null && range.startsWith("bytes=")
						? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
				downloadStarts.add(start);
				if (start > 0 && start < apk.length) {
					exchange.getResponseHeaders().set("Content-Range",
							"bytes " + start + "-" + (apk.length - 1) + "/" + apk.length);
					StartEndpoints.send(exchange, 206, Arrays.copyOfRange(apk, (int) start, apk.length));
				} else {
					StartEndpoints.send(exchange, 200, apk);
				}
				return;
			}
			if (path.equals("/market/icon/" + app.id + ".png")) {
				StartEndpoints.picture(exchange);
				return;
			}
		}
		StartEndpoints.send(exchange, 404, new byte[0]);
	}
}
