/*
 * Stand-in for the app's chat/room server (not the maker's code): the TCP side of the replacement
 * server in stubs/server, speaking the framing of the app's tcp/PacketParser and tcppacket/OutPacket2:
 * a 32-byte big-endian header (int 0x2005, int total length, u16 flags, u16 command, long source,
 * long destination, int sequence) and a body of JSON, gzipped, then encrypted with the app's
 * CryptoUtil; the heartbeat is the 8-byte frame 0x1B96615D, 0.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The TCP server: one thread a connection, a map from command to handler. */
public final class TcpApi {

	static final int MAGIC = 0x2005;
	static final int HEARTBEAT = 0x1B96615D;
	static final int HEADER_LENGTH = 32;

	/** Answers one packet of a connection; the body is the decoded JSON. */
	public interface Command {
		void handle(Session session, JsonObject body) throws IOException;
	}

	/** Told of a connection that has ended (its login is then gone). */
	public interface Closed {
		void closed(Session session) throws IOException;
	}

	/** One client connection; uid is set once its login (command 0) is accepted. */
	public static final class Session {
		private final Socket socket;
		private final OutputStream out;
		public volatile long uid;
		/** The destination id in the header of the packet being handled (a chat's peer or family). */
		public volatile long destination;
		private int sequence;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		/** Sends one packet: header and encrypted, gzipped JSON body. */
		public synchronized void send(int command, JsonObject body) throws IOException {
			send(command, 0, uid, body);
		}

		/**
		 * Sends one packet with the given source and destination ids in its header. A connection that
		 * can't take it is dropped (its reader then ends it), not the one whose handler sends.
		 */
		public synchronized void send(int command, long source, long destination, JsonObject body)
				throws IOException {
			byte[] data = Codec.encryptTcp(body.toString().getBytes(StandardCharsets.UTF_8));
			ByteBuffer buf = ByteBuffer.allocate(HEADER_LENGTH + data.length);
			buf.putInt(MAGIC).putInt(HEADER_LENGTH + data.length).putChar((char) 0).putChar((char) command)
					.putLong(source).putLong(destination).putInt(++sequence).put(data);
			try {
				out.write(buf.array());
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		synchronized void sendHeartbeat() throws IOException {
			out.write(ByteBuffer.allocate(8).putInt(HEARTBEAT).putInt(0).array());
			out.flush();
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private final Map<Integer, Command> commands = new ConcurrentHashMap<Integer, Command>();
	private final List<Closed> closers = new CopyOnWriteArrayList<Closed>();
	public final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	private final ServerSocket serverSocket;
	public final int port;

	TcpApi(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.port = serverSocket.getLocalPort();
		Thread acceptor = new Thread(this::accept, "stub-tcp-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Adds or replaces the handler of a command. */
	public void on(int command, Command handler) {
		commands.put(Integer.valueOf(command), handler);
	}

	/** Adds a listener of ended connections. */
	public void onClose(Closed listener) {
		closers.add(listener);
	}

	void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		for (Session session : sessions) {
			session.close();
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread reader = new Thread(() -> read(socket), "stub-tcp-session");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				// the server socket was closed
			}
		}
	}

	private void read(Socket socket) {
		Session session = null;
		try {
			session = new Session(socket);
			sessions.add(session);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int magic = in.readInt();
				int length = in.readInt();
				if (magic == HEARTBEAT) {
					session.sendHeartbeat();
					continue;
				}
				if (magic != MAGIC || length < HEADER_LENGTH) {
					throw new IOException("bad frame " + Integer.toHexString(magic) + " length " + length);
				}
				in.readChar(); // flags
				int command = in.readChar();
				in.readLong(); // source
				session.destination = in.readLong();
				in.readInt(); // sequence
				byte[] data = new byte[length - HEADER_LENGTH];
				in.readFully(data);
				JsonObject body = JsonParser.parseString(new String(Codec.decryptTcp(data),
						StandardCharsets.UTF_8)).getAsJsonObject();
				Command handler = commands.get(Integer.valueOf(command));
				if (handler != null) {
					handler.handle(session, body);
				} else {
					System.err.println("stub server: no handler for TCP command " + command);
				}
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (Exception e) {
			if (!socket.isClosed()) {
				e.printStackTrace();
			}
		} finally {
			if (session != null) {
				sessions.remove(session);
				session.close();
				for (Closed closer : closers) {
					try {
						closer.closed(session);
					} catch (IOException e) {
						// a notice that could not be made is left out
					}
				}
			}
		}
	}
}
