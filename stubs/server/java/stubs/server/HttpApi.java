/*
 * Stand-in for the app's server (not the maker's code): the HTTP side of the replacement server in
 * stubs/server. It reads the app's requests (isenc=1 bodies decrypted with the app's own CryptoUtil),
 * hands the request JSON to the handler of its path and writes the reply envelope of
 * /tmp/dev/contracts/http.md, encrypted the same way when the request was.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The HTTP server: a map from path to handler, with one envelope for every reply. */
public final class HttpApi {

	/** Answers one request; the request is the decoded body JSON. */
	public interface Endpoint {
		Reply handle(JsonObject request) throws Exception;
	}

	/** A reply before it is put in the envelope. */
	public static final class Reply {
		final int code;
		final String message;
		final JsonElement data;

		Reply(int code, String message, JsonElement data) {
			this.code = code;
			this.message = message;
			this.data = data;
		}
	}

	public static Reply ok(JsonElement data) {
		return new Reply(0, null, data);
	}

	public static Reply error(int code, String message) {
		return new Reply(code, message, null);
	}

	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	public final int port;

	HttpApi(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(executor);
		server.start();
		this.port = server.getAddress().getPort();
	}

	/** Adds or replaces the handler of a path (the URL path without the query). */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Adds a handler that reads and answers the exchange itself (bodies that are no JSON). */
	public void onRaw(String path, com.sun.net.httpserver.HttpHandler handler) {
		server.createContext(path, handler);
	}

	void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		boolean encrypted = query != null && ("&" + query + "&").contains("&isenc=1&");
		Reply reply;
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String text = encrypted ? Codec.decryptHttp(body) : new String(body, StandardCharsets.UTF_8);
			JsonObject request = text.trim().isEmpty() ? new JsonObject()
					: JsonParser.parseString(text).getAsJsonObject();
			Endpoint endpoint = endpoints.get(path);
			if (endpoint == null) {
				System.err.println("stub server: no handler for " + path);
				reply = error(-1, "unknown path " + path);
			} else {
				reply = endpoint.handle(request);
			}
		} catch (State.Refusal refusal) {
			reply = error(refusal.code, refusal.getMessage());
		} catch (Exception e) {
			reply = error(-1, String.valueOf(e));
		}
		String json = envelope(reply).toString();
		byte[] out = encrypted ? Codec.encryptHttp(json) : json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The reply envelope of http.md: rcode, rdesc, data. */
	static JsonObject envelope(Reply reply) {
		JsonObject json = new JsonObject();
		json.addProperty("rcode", reply.code);
		if (reply.message != null) {
			json.addProperty("rdesc", reply.message);
		}
		if (reply.data != null) {
			json.add("data", reply.data);
		}
		return json;
	}
}
