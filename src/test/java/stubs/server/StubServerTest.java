package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.um.sec.UMSec;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/** The replacement server keeps its users: a registered account logs in with its password only. */
public class StubServerTest {

	@Test
	public void registeredAccountLogsInOnlyWithItsPassword() throws Exception {
		StubServer server = StubServer.start(0);
		try {
			JsonObject registered = post(server, "/api/account/reg.php", "tester", UMSec.encrypt("secret", null));
			assertEquals(0, registered.get("rcode").getAsInt());

			JsonObject refused = post(server, "/api/account/login.php", "tester", UMSec.b("wrong", "tester", null));
			assertNotEquals(0, refused.get("rcode").getAsInt());
			assertTrue(refused.get("rdesc").getAsString().length() > 0);

			JsonObject loggedIn = post(server, "/api/account/login.php", "tester", UMSec.b("secret", "tester", null));
			assertEquals(0, loggedIn.get("rcode").getAsInt());
			assertEquals(registered.getAsJsonObject("data").get("uid").getAsLong(),
					loggedIn.getAsJsonObject("data").get("uid").getAsLong());
		} finally {
			server.stop();
		}
	}

	/** Posts an encrypted (isenc=1) request as the app's StringPostPacket does and decrypts the reply. */
	private static JsonObject post(StubServer server, String path, String username, String password)
			throws Exception {
		JsonObject body = new JsonObject();
		body.addProperty("commparam", "test");
		body.addProperty("username", username);
		body.addProperty("userpwd", password);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort + path
				+ "?isenc=1&vcpver=33").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(Codec.encryptHttp(body.toString()));
		}
		byte[] reply = connection.getInputStream().readAllBytes();
		return JsonParser.parseString(Codec.decryptHttp(reply)).getAsJsonObject();
	}
}
