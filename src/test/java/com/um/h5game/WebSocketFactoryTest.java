package com.um.h5game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSocketFactoryTest {

	/** A game server that answers each binary message with its text. */
	private static final class EchoServer extends WebSocketServer {
		EchoServer() {
			// Port 0 lets the system choose a free port, which getPort reports once the server is
			// bound.
			super(new InetSocketAddress("127.0.0.1", 0));
		}

		public void onOpen(WebSocket conn, ClientHandshake handshake) {
		}

		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		public void onMessage(WebSocket conn, String message) {
		}

		@Override
		public void onMessage(WebSocket conn, ByteBuffer message) {
			// Decodes the bytes as UTF-8 and sends them back as a text frame.
			conn.send(StandardCharsets.UTF_8.decode(message).toString());
		}

		public void onError(WebSocket conn, Exception ex) {
		}

		public void onStart() {
		}
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so posted loadUrl
	 * calls land. Returns the first loaded URL that contains part, or else the last URL seen.
	 */
	private static String waitForUrl(WebView view, String part) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(view).getLastLoadedUrl();
			if (url != null && url.contains(part)) {
				return url;
			}
			Thread.sleep(10);
		}
		return shadowOf(view).getLastLoadedUrl();
	}

	/**
	 * A page opens a socket through the bridge, sends Base64 text and gets the socket's events as
	 * javascript: calls; an address that is no WebSocket gives no socket.
	 */
	@Test
	public void pageSocketOpensSendsAndReceives() throws Exception {
		EchoServer server = new EchoServer();
		server.start();
		// start() binds on its own thread, so this waits up to 2 s for a real port.
		for (int i = 0; i < 200 && server.getPort() == 0; i++) {
			Thread.sleep(10);
		}
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			WebView view = new WebView(activity);
			activity.setContentView(view);
			WebSocketFactory factory = new WebSocketFactory(view);
			assertNull(factory.getInstance("http://127.0.0.1:" + server.getPort()));

			AndroidWebSocket socket = factory.getInstance("ws://127.0.0.1:" + server.getPort());
			assertNotNull(socket);
			String open = waitForUrl(view, "\"open\"");
			// The open event must arrive as a javascript: URL that names this socket's id.
			assertTrue(open, open.startsWith("javascript:") && open.contains(socket.getId()));

			// The page passes Base64 text and the server echoes the decoded text, so the message
			// event must carry that text Base64-encoded again.
			socket.send(Base64.encodeToString("出牌".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
			String message = waitForUrl(view, "\"message\"");
			assertTrue(message, message.contains(Base64.encodeToString("出牌".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
			socket.close();
		} finally {
			// Stopped in finally so that a failed assertion does not leave the server thread
			// running.
			server.stop();
		}
	}
}
