/*
 * Stand-in for the app's pay server (not the maker's code): the pay types, options, card types and
 * agents of the charge screens, the orders of every pay channel with their results, and the pay
 * records the app reports. Orders live here and coins on State's users: an order is paid only when
 * the channel's confirmation arrives (confirm, what the channel's notify would do), and only then
 * are its coins credited. The payment channels' order and channel hosts, fixed in the app's code,
 * reach the gateway under /paygw/<host>/ through the ushow.payhost.<host> settings.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** Pay types, orders (by id) and the channel gateway of one server. */
public final class PayEndpoints {

	/**
	 * A pay type of paytypelist.php: typeid, chargetype, name, card type (mark), coins per yuan and
	 * gift coins per yuan. The app looks pay types up by either id with the charge type, so they are equal.
	 */
	static final Object[][] TYPES = {
			{2, 2, "短信充值", "", 100, 0}, {3, 3, "支付宝", "", 100, 10}, {4, 4, "移动充值卡", "SZX", 100, 0},
			{6, 6, "游戏点卡", "", 100, 0}, {17, 17, "银联", "", 100, 10}, {18, 18, "易联", "", 100, 10},
			{20, 20, "MM", "", 100, 0}, {21, 21, "天翼", "", 100, 0}, {22, 22, "联通沃", "", 100, 0},
			{26, 26, "Mo9", "", 100, 0}, {29, 29, "PayPal", "", 100, 0}};
	/** The amounts (yuan) each pay type offers. */
	static final int[] AMOUNTS = {10, 30, 50};
	/** A user's orders of one day may not pass this many yuan (the channels' daily limit). */
	static final int DAY_LIMIT = 2000;
	/** The keys the channels' glue code encrypts with (UmEnDec). */
	static final String[] KEYS = {"", "<channel-key>", "<payment-key>", "ORDER_INFO_KEY_PLACEHOLDER",
			"CHANNEL_KEY_PLACEHOLDER", "PAY_INFO_KEY_PLACEHOLDER", "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d",
			"TvbZWQGiWvbuWgSsUgKtV1ovzIEn30A10Xsjz0Yq2YA%3d"};
	static final String[] HOSTS = {"pay.example", "order.example", "nvc.app-server.example", "orders.example",
			"203.0.113.22", "ty.pay-server.example", "channels.example", "mo9.pay-server.example", "charge.example",
			"download.example"};

	/** An order: status 0 waiting, 1 paid, 2 failed. */
	public static final class Order {
		public final String id;
		public final long uid;
		public final int chargeType;
		public int rmb;
		public int status;
		public int coins;
		public boolean reported;
		/** The pay type the app's report of the order (orderrecall.php) names. */
		public int reportedPayType;
		final long day = System.currentTimeMillis() / 86400000L;

		Order(String id, long uid, int chargeType, int rmb) {
			this.id = id;
			this.uid = uid;
			this.chargeType = chargeType;
			this.rmb = rmb;
		}
	}

	/** The pay server of the server started last (tests confirm its orders). */
	public static volatile PayEndpoints current;

	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final State state;
	private final String base;
	private final KeyPair rsa;
	private int nextOrder = 100001;

	private PayEndpoints(StubServer server) throws Exception {
		state = server.state;
		base = "http://" + StubServer.HOST + ":" + server.httpPort;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		rsa = generator.generateKeyPair();
	}

	static void register(StubServer server) {
		PayEndpoints pay;
		try {
			pay = new PayEndpoints(server);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		HttpApi http = server.http;
		http.on("/api/um/paytypelist.php", pay::payTypes);
		http.on("/api/um/paytypeoptionlist.php", pay::options);
		http.on("/api/um/rechargestype.php", pay::cardTypes);
		http.on("/api/um/alipay.php", request -> {
			Order order = pay.order(request, (int) StartEndpoints.number(request, "rmb"));
			JsonObject data = new JsonObject();
			data.addProperty("orderid", order.id);
			return HttpApi.ok(data);
		});
		http.on("/api/um/getthirdpayresult.php", pay::result);
		http.on("/api/um/orderrecall.php", pay::recall);
		http.on("/api/um/rechargeagent.php", pay::agents);
		http.onRaw("/paygw/", pay::gateway);
		for (String host : HOSTS) {
			System.setProperty("ushow.payhost." + host, StubServer.HOST + ":" + server.httpPort + "/paygw/" + host);
		}
		current = pay;
	}

	/** The channel confirms the payment of the order: rmb yuan (0: the order's own amount). Credits the coins once. */
	public synchronized boolean confirm(String orderId, int rmb) {
		Order order = orders.get(orderId);
		State.User user = order == null ? null : state.user(order.uid);
		if (user == null || order.status != 0) {
			return false;
		}
		if (rmb > 0) {
			order.rmb = rmb;
		}
		Object[] type = type(order.chargeType);
		order.coins = order.rmb * ((Integer) type[4] + (Integer) type[5]);
		order.status = 1;
		synchronized (state) {
			user.balance += order.coins;
		}
		return true;
	}

	/** The channel reports the payment failed. */
	public synchronized void fail(String orderId) {
		Order order = orders.get(orderId);
		if (order != null && order.status == 0) {
			order.status = 2;
		}
	}

	static Object[] type(int id) {
		for (Object[] type : TYPES) {
			if ((Integer) type[0] == id || (Integer) type[1] == id) {
				return type;
			}
		}
		return null;
	}

	// ---- the app's API

	private HttpApi.Reply payTypes(JsonObject request) {
		String flags = "," + StartEndpoints.string(request, "userflage") + ",";
		JsonArray list = new JsonArray();
		for (Object[] type : TYPES) {
			if (flags.equals(",,") || flags.equals(",null,") || flags.contains("," + type[1] + ",")) {
				JsonObject item = new JsonObject();
				item.addProperty("typeid", (Integer) type[0]);
				item.addProperty("chargetype", (Integer) type[1]);
				item.addProperty("name", (String) type[2]);
				item.addProperty("desc", type[2] + "，1元=" + type[4] + "金币");
				// the icons, from the server's pictures (StartEndpoints.picture)
				item.addProperty("imageurl", base + "/pic/paytype" + type[0] + ".png");
				item.addProperty("simageurl", base + "/pic/paytype" + type[0] + "_s.png");
				item.addProperty("cardtype", (String) type[3]);
				item.addProperty("price", (Integer) type[4]);
				item.addProperty("sendprice", (Integer) type[5]);
				item.addProperty("feetips", "%d元=%m金币+%n赠送");
				item.addProperty("chargedes", type[2] + "充值");
				item.addProperty("typetips", (String) type[3]);
				item.addProperty("showagent", 0);
				item.addProperty("exttips", "");
				list.add(item);
			}
		}
		JsonObject data = new JsonObject();
		data.add("paytypeinfo", list);
		data.addProperty("bottominfo", "充值遇到问题请联系客服");
		data.addProperty("kefu", "客服QQ: 10000");
		return HttpApi.ok(data);
	}

	private HttpApi.Reply options(JsonObject request) throws State.Refusal {
		Object[] type = type((int) StartEndpoints.number(request, "chagertype"));
		if (type == null) {
			throw new State.Refusal(1, "没有这种支付方式");
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < AMOUNTS.length; i++) {
			JsonObject item = new JsonObject();
			item.addProperty("id", i + 1);
			item.addProperty("title", AMOUNTS[i] + "元");
			item.addProperty("desc", AMOUNTS[i] * (Integer) type[4] + "金币");
			item.addProperty("feeid", "fee" + AMOUNTS[i]);
			item.addProperty("rmb", AMOUNTS[i]);
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("payinfo", list);
		data.addProperty("bottominfo", type[2] + "充值说明");
		if ((Integer) type[1] == 29) {
			JsonObject urls = new JsonObject();
			urls.addProperty("payurl", base + "/paygw/paypal/pay");
			urls.addProperty("cancelurl", base + "/paygw/paypal/cancel");
			urls.addProperty("returnurl", base + "/paygw/paypal/return");
			urls.addProperty("notifyurl", base + "/paygw/paypal/notify");
			data.add("urlinfo", urls);
		}
		return HttpApi.ok(data);
	}

	private HttpApi.Reply cardTypes(JsonObject request) throws State.Refusal {
		if (type((int) StartEndpoints.number(request, "typeid")) == null) {
			throw new State.Refusal(1, "没有这种支付方式");
		}
		JsonArray list = new JsonArray();
		String[][] cards = {{"4", "神州行卡", "SZX"}, {"5", "联通卡", "UNICOM"}, {"7", "电信卡", "TELECOM"}};
		for (String[] card : cards) {
			JsonObject item = new JsonObject();
			item.addProperty("chargetype", Integer.parseInt(card[0]));
			item.addProperty("name", card[1]);
			item.addProperty("desc", card[1] + "充值");
			item.addProperty("chargedes", "请输入" + card[1] + "的卡号和密码");
			item.addProperty("cardtype", card[2]);
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("typeinfo", list);
		return HttpApi.ok(data);
	}

	/** The charge types whose orders carry the amount in cents (UnionPay, Payeco, PayPal). */
	static final String CENTS = ",17,18,29,";

	/** A new order of the request's user: rmb yuan (cents for CENTS), or the amount of its option (payid) when rmb is 0. */
	private synchronized Order order(JsonObject request, int rmb) throws State.Refusal {
		long uid = StartEndpoints.number(request, "uid");
		Object[] type = type((int) StartEndpoints.number(request, "chagertype"));
		int payId = (int) StartEndpoints.number(request, "payid");
		if (type != null && CENTS.contains("," + type[1] + ",")) {
			rmb /= 100;
		}
		if (rmb <= 0 && payId > 0 && payId <= AMOUNTS.length) {
			rmb = AMOUNTS[payId - 1];
		}
		if (state.user(uid) == null || type == null) {
			throw new State.Refusal(-1, "订单信息错误");
		}
		int today = 0;
		long day = System.currentTimeMillis() / 86400000L;
		for (Order order : orders.values()) {
			if (order.uid == uid && order.day == day && order.status != 2) {
				today += order.rmb;
			}
		}
		if (today + rmb > DAY_LIMIT) {
			throw new State.Refusal(1, "已达当日支付上限");
		}
		Order order = new Order(String.valueOf(nextOrder++), uid, (Integer) type[1], rmb);
		orders.put(order.id, order);
		return order;
	}

	private synchronized HttpApi.Reply result(JsonObject request) throws State.Refusal {
		Order order = orders.get(StartEndpoints.string(request, "orderid"));
		if (order == null || order.uid != StartEndpoints.number(request, "uid")) {
			throw new State.Refusal(1, "订单不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("orderid", order.id);
		data.addProperty("payresult", order.status == 1 ? 1 : 0);
		data.addProperty("amount", order.status == 1 ? state.user(order.uid).balance : 0);
		data.addProperty("curamount", order.coins);
		// 2: the order has a result; 0: it is still waiting for its channel
		return new HttpApi.Reply(order.status == 0 ? 0 : 2, null, data);
	}

	private synchronized HttpApi.Reply recall(JsonObject request) {
		JsonArray results = new JsonArray();
		JsonArray records = request.has("orderinfo") ? request.getAsJsonArray("orderinfo") : new JsonArray();
		for (int i = 0; i < records.size(); i++) {
			String id = StartEndpoints.string(records.get(i).getAsJsonObject(), "orderid");
			Order order = orders.get(id);
			if (order != null) {
				order.reported = true;
				order.reportedPayType = (int) StartEndpoints.number(records.get(i).getAsJsonObject(), "paytype");
			}
			JsonObject result = new JsonObject();
			result.addProperty("orderid", id);
			result.addProperty("status", order != null ? 1 : 0);
			results.add(result);
		}
		JsonObject data = new JsonObject();
		data.add("orderinfo", results);
		return HttpApi.ok(data);
	}

	private HttpApi.Reply agents(JsonObject request) {
		JsonArray list = new JsonArray();
		String[] names = {"官方代理", "金牌代理"};
		for (int i = 0; i < names.length; i++) {
			JsonObject agent = new JsonObject();
			agent.addProperty("id", i + 1);
			agent.addProperty("uid", 8001 + i);
			agent.addProperty("nickname", names[i]);
			list.add(agent);
		}
		JsonObject data = new JsonObject();
		data.add("agentinfo", list);
		return HttpApi.ok(data);
	}

	// ---- the channels' hosts: bodies are Base64 (URL-encoded when the request was) of the UmEnDec cipher

	private void gateway(HttpExchange exchange) {
		byte[] answer;
		try {
			String path = exchange.getRequestURI().getPath().substring("/paygw/".length());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.startsWith("paypal/")) {
				answer = ("<html><body><form><button onclick=\"android.finish('" + path + "',1)\">PayPal</button>"
						+ "<button onclick=\"android.finish('',0)\">Cancel</button></form></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			} else {
				boolean urlForm = body.contains("%");
				byte[] cipher = Base64.getMimeDecoder().decode(urlForm ? URLDecoder.decode(body, "UTF-8") : body);
				String key = null;
				byte[] plain = null;
				for (String k : KEYS) {
					try {
						plain = Codec.decrypt(cipher, k);
						key = k;
						break;
					} catch (IOException otherKey) {
						// the next channel key
					}
				}
				if (plain == null) {
					throw new IllegalArgumentException("body does not decrypt under a channel key");
				}
				JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
				String text = Base64.getEncoder().encodeToString(Codec.encrypt(channel(path, request).toString().getBytes(StandardCharsets.UTF_8), key));
				answer = (urlForm ? URLEncoder.encode(text, "UTF-8") : text).getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, answer.length);
		} catch (Exception e) {
			System.err.println("stub server: " + exchange.getRequestURI() + ": " + e);
			answer = new byte[0];
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				return;
			}
		}
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(answer);
		} catch (Exception ignored) {
			// the app went away
		}
	}

	/** The answer of a channel host (host/path) to its request. */
	private JsonObject channel(String path, JsonObject request) {
		if (path.endsWith("/alipay.php")) {
			return orderAnswer(request);
		}
		JsonObject answer = new JsonObject();
		if (path.endsWith("/NgChargeRpt.ashx")) {
			// the report of an SMS sent for the order (pid)
			answer.addProperty("sessionid", "s" + StartEndpoints.string(request, "pid"));
			return answer;
		}
		String orderId = StartEndpoints.string(request, "appdata");
		if (orderId == null && request.has("") && request.get("").isJsonPrimitive()) {
			orderId = request.get("").getAsString();
		}
		JsonArray list = new JsonArray();
		answer.addProperty("rcode", 0);
		answer.addProperty("session", "s" + orderId);
		answer.addProperty("", "");
		answer.add("channelinfo", list);
		int[] fees = {10, 30};
		for (int yuan : fees) {
			JsonObject channel = new JsonObject();
			channel.addProperty("orderid", orderId);
			if (path.startsWith("203.0.113.22/")) {
				channel.addProperty("totalfee", yuan * 100);
				channel.addProperty("ordercount", 1);
				channel.addProperty("paycode", "MM" + yuan);
			} else if (path.startsWith("ty.pay-server.example/")) {
				channel.addProperty("price", yuan);
				channel.addProperty("chargeid", "TY" + yuan);
				channel.addProperty("chargeName", yuan + "元金币");
				channel.addProperty("pricetype", 0);
			} else if (path.startsWith("channels.example/")) {
				channel.addProperty("money", yuan);
				channel.addProperty("vac_mode", "single");
				channel.addProperty("vacCode", "WO" + yuan);
				channel.addProperty("props", yuan + "元金币");
				channel.addProperty("customCode", "C" + yuan);
				channel.addProperty("otherPayCBurl", "");
				channel.addProperty("otherpay", 0);
			} else if (path.startsWith("charge.example/api/NgCharge.ashx")) {
				channel.addProperty("channelid", "SMS" + yuan);
				channel.addProperty("channeltype", 0);
				channel.addProperty("channelfee", yuan * 100);
				channel.addProperty("channelmsg", "PAY" + yuan + "#" + orderId);
				channel.addProperty("smsport", "10660000");
				channel.addProperty("", "");
			}
			list.add(channel);
		}
		if (path.startsWith("channels.example/")) {
			answer.addProperty("rmsg", "");
			answer.addProperty("cpName", "悠秀");
			answer.addProperty("appName", "悠秀");
		} else if (path.startsWith("charge.example/")) {
			answer.addProperty("sessionid", "s" + orderId);
			answer.addProperty("datetime", String.valueOf(System.currentTimeMillis() / 1000));
			answer.addProperty("forceupdate", 0);
			answer.addProperty("paystatus", 0);
			answer.addProperty("flowcnt", "0");
			answer.addProperty("channelcnt", fees.length);
		} else if (path.startsWith("mo9.pay-server.example/")) {
			answer.addProperty("postdata", "mo9pay:" + orderId + ":" + StartEndpoints.number(request, "amount"));
		}
		return answer;
	}

	/** An order host's answer: one shape for all channels (errcode, the blank key and ret 0 = made). */
	private JsonObject orderAnswer(JsonObject request) {
		JsonObject answer = new JsonObject();
		int code = 0;
		String message = "";
		Order order = null;
		try {
			order = order(request, (int) StartEndpoints.number(request, ""));
		} catch (State.Refusal refusal) {
			code = refusal.code;
			message = refusal.getMessage();
		}
		answer.addProperty("errcode", code);
		answer.addProperty("", code);
		answer.addProperty("ret", code);
		answer.addProperty("msg", message);
		if (order != null) {
			JsonObject data = new JsonObject();
			data.addProperty("orderid", order.id);
			data.addProperty("notifyurl", base + "/paygw/notify/" + order.id);
			data.addProperty("showcp", 0);
			data.addProperty("feetips", "%d元=%m金币+%n赠送");
			data.addProperty("partner", "2088000000000000");
			data.addProperty("seller", "pay@ushow.example");
			data.addProperty("signtype", "RSA");
			data.addProperty("alipaysysorder", order.id);
			data.addProperty("payamount", String.valueOf(order.rmb));
			data.addProperty("rsaprivatekey", Base64.getEncoder().encodeToString(rsa.getPrivate().getEncoded()));
			data.addProperty("rsapulickey", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()));
			data.addProperty("service", "mobile.securitypay.pay");
			data.addProperty("input_chartset", "utf-8");
			answer.add("data", data);
		}
		return answer;
	}
}
