package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.um.sec.UMSec;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The room of the replacement server: chat between two clients in a room, gifts paid in coins, the mic queue. */
public class RoomEndpointsTest {
	private StubServer server;
	private long room;
	private long viewer;
	private ChatClient anchorClient;
	private ChatClient viewerClient;

	@Before
	public void enterRoom() throws Exception {
		server = StubServer.start(0);
		room = server.state.userNamed("anchor1").uid;
		viewer = server.state.register("viewer", UMSec.encrypt("secret", null), "看客", 0).uid;
		anchorClient = join(room, "anchor1");
		viewerClient = join(viewer, "secret");
	}

	@After
	public void leave() throws Exception {
		anchorClient.close();
		viewerClient.close();
		server.stop();
	}

	private ChatClient join(long uid, String secret) throws Exception {
		ChatClient client = new ChatClient(server, uid, secret);
		JsonObject login = new JsonObject();
		login.addProperty("uid", uid);
		login.addProperty("roomid", room);
		client.send(262, room, login);
		ChatClient.Packet ack = client.expect(263);
		assertEquals(0, ack.body.get("rcode").getAsInt());
		assertEquals(room, ack.source);
		return client;
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private JsonObject post(String path, JsonObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort + path
				+ "?isenc=0&vcpver=33").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return json(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void chatGoesBetweenTheClientsOfTheRoom() throws Exception {
		viewerClient.send(266, room, json("{\"gettype\":0,\"count\":20,\"offset\":0}"));
		assertEquals(2, viewerClient.expect(267).body.get("total").getAsInt());

		viewerClient.send(12, room, json("{\"touid\":0,\"msgtype\":1,\"msg\":[{\"objtype\":1,\"data\":{\"txt\":\"你好\"}}]}"));
		assertEquals(0, viewerClient.expect(13).body.get("rcode").getAsInt());
		JsonObject heard = anchorClient.expect(14).body;
		assertEquals(viewer, heard.get("srcuid").getAsLong());
		assertTrue(heard.get("msg").toString().contains("你好"));

		viewerClient.send(20, room, json("{\"destuid\":" + room + ",\"msgtype\":2,\"msg\":[{\"objtype\":1,\"data\":{\"txt\":\"悄悄话\"}}]}"));
		assertEquals(0, viewerClient.expect(21).body.get("rcode").getAsInt());
		JsonObject whisper = anchorClient.expect(14).body;
		assertEquals(2, whisper.get("msgtype").getAsInt());
		assertTrue(whisper.get("msg").toString().contains("悄悄话"));

		// a whisper to someone who is not in the room is refused
		viewerClient.send(20, room, json("{\"destuid\":1,\"msgtype\":2,\"msg\":[]}"));
		assertEquals(1, viewerClient.expect(21).body.get("rcode").getAsInt());

		// muted by the anchor: the next public message is refused with rcode 5
		anchorClient.send(274, room, json("{\"destuid\":" + viewer + ",\"exptime\":300}"));
		assertEquals(0, anchorClient.expect(275).body.get("rcode").getAsInt());
		viewerClient.expect(278);
		viewerClient.send(12, room, json("{\"touid\":0,\"msgtype\":1,\"msg\":[]}"));
		assertEquals(5, viewerClient.expect(13).body.get("rcode").getAsInt());
	}

	@Test
	public void giftsArePaidFromTheBalanceOrTheBag() throws Exception {
		server.state.user(viewer).balance = 150;
		String gift = "{\"payuid\":" + viewer + ",\"receiveuid\":" + room + ",\"roomid\":" + room + ",";
		JsonObject paid = post("/api/um/sendpresent.php", json(gift + "\"presentid\":3,\"nums\":1}"));
		assertEquals(1, paid.get("rcode").getAsInt());
		assertEquals(50, paid.getAsJsonObject("data").get("curramount").getAsInt());
		JsonObject shown = anchorClient.expect(14).body;
		assertEquals(5, shown.get("msgtype").getAsInt());
		assertTrue(shown.get("msg").toString().contains("香吻"));

		JsonObject tooDear = post("/api/um/sendpresent.php", json(gift + "\"presentid\":3,\"nums\":1}"));
		assertEquals(2, tooDear.get("rcode").getAsInt());
		assertEquals(50, server.state.user(viewer).balance);

		assertEquals(1, post("/api/um/sendpresent.php", json(gift + "\"presentid\":1,\"nums\":5,\"type\":\"bag\"}"))
				.get("rcode").getAsInt());
		assertEquals(2, post("/api/um/sendpresent.php", json(gift + "\"presentid\":1,\"nums\":1,\"type\":\"bag\"}"))
				.get("rcode").getAsInt());

		JsonObject fans = post("/api/um/fans.php", json("{\"uid\":" + room + "}")).getAsJsonObject("data");
		assertEquals(viewer, fans.getAsJsonArray("rankinfo").get(0).getAsJsonObject().get("uid").getAsLong());
	}

	@Test
	public void viewerGoesOnMicThroughTheQueue() throws Exception {
		// the anchor closes the mic: applying is refused until it opens again
		anchorClient.send(268, room, json("{\"livestat\":0,\"micid\":0}"));
		assertEquals(0, anchorClient.expect(269).body.get("livestat").getAsInt());
		viewerClient.send(1024, room, json("{\"flag\":1,\"fmstype\":2}"));
		assertEquals(1, viewerClient.expect(1025).body.get("rcode").getAsInt());

		anchorClient.send(268, room, json("{\"livestat\":1,\"micid\":0}"));
		assertEquals(1, anchorClient.expect(269).body.get("livestat").getAsInt());
		viewerClient.send(1024, room, json("{\"flag\":1,\"fmstype\":2}"));
		assertEquals(0, viewerClient.expect(1025).body.get("rcode").getAsInt());
		assertEquals(viewer, anchorClient.expect(1026).body.getAsJsonObject("userinfo").get("uid").getAsLong());

		// only the anchor puts someone on a mic
		viewerClient.send(1027, room, json("{\"touid\":" + viewer + ",\"flag\":1,\"micid\":1}"));
		assertEquals(3, viewerClient.expect(1028).body.get("rcode").getAsInt());
		anchorClient.send(1027, room, json("{\"touid\":" + viewer + ",\"flag\":1,\"micid\":1}"));
		assertEquals(1, anchorClient.expect(1028).body.get("flag").getAsInt());
		anchorClient.send(1027, room, json("{\"touid\":" + viewer + ",\"flag\":2,\"micid\":1}"));
		JsonObject play = viewerClient.expect(1030).body;
		assertEquals(1, play.get("flag").getAsInt());
		assertEquals(1, play.get("micid").getAsInt());

		viewerClient.send(1032, room, json("{\"gettype\":2}"));
		JsonObject list = viewerClient.expect(1033).body;
		assertEquals(1, list.get("count").getAsInt());
		assertEquals(viewer, list.getAsJsonArray("mplist").get(0).getAsJsonObject().getAsJsonObject("userinfo")
				.get("uid").getAsLong());
	}
}
