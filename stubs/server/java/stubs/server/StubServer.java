/*
 * Stand-in for the app's server (not the maker's code): a small replacement for the app's API
 * server (HTTP) and chat/room server (TCP) on 127.0.0.1, keeping users, sessions and data in memory
 * (State). Tests start it in their own JVM with StubServer.start(0); main() runs it alone.
 */
package stubs.server;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the HTTP and TCP sides on one State and registers the endpoints. */
public final class StubServer {

	public static final String HOST = "127.0.0.1";
	/** The JVM properties the app's AppConfig reads for the API server's host and port. */
	static final String HOST_PROPERTY = "ushow.host";
	static final String PORT_PROPERTY = "ushow.port";

	public final State state = new State();
	public final HttpApi http;
	public final TcpApi tcp;
	public final int httpPort;
	public final int tcpPort;
	/** What the parts stop with the server (their own sockets). */
	final List<Runnable> onStop = new CopyOnWriteArrayList<Runnable>();

	private StubServer(int port) throws IOException {
		http = new HttpApi(port);
		tcp = new TcpApi(port == 0 ? 0 : port + 1);
		httpPort = http.port;
		tcpPort = tcp.port;
	}

	/**
	 * Starts the server: HTTP on port and TCP on port + 1, or both on free ports when port is 0,
	 * and points the app's host and port settings at it.
	 */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		StartEndpoints.register(server);
		DialogEndpoints.register(server);
		LibsEndpoints.register(server);
		PayEndpoints.register(server);
		SocialEndpoints.register(server);
		SingEndpoints.register(server);
		ShellEndpoints.register(server);
		RoomEndpoints.register(server);
		StartEndpoints.seed(server);
		System.setProperty(HOST_PROPERTY, HOST);
		System.setProperty(PORT_PROPERTY, String.valueOf(server.httpPort));
		return server;
	}

	public void stop() {
		http.stop();
		tcp.stop();
		onStop.forEach(Runnable::run);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("http=" + server.httpPort + " tcp=" + server.tcpPort);
	}
}
