package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** A second chat client for tests: logs a user in over TCP, sends packets and reads them. */
public final class ChatClient implements Closeable {

	/** One packet read: its command, the header's source and destination, and the JSON body. */
	public static final class Packet {
		public int command;
		public long source;
		public long destination;
		public JsonObject body;
	}

	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;
	private final long uid;
	private int sequence;
	private final Queue<Packet> received = new ConcurrentLinkedQueue<Packet>();

	public ChatClient(StubServer server, long uid, String secret) throws IOException {
		this.uid = uid;
		socket = new Socket(StubServer.HOST, server.tcpPort);
		in = new DataInputStream(socket.getInputStream());
		out = socket.getOutputStream();
		Thread reader = new Thread(this::read, "chat-client");
		reader.setDaemon(true);
		reader.start();
		JsonObject login = new JsonObject();
		login.addProperty("uid", uid);
		login.addProperty("passwd", secret);
		send(0, 0, login);
		if (expect(1).body.get("rcode").getAsInt() != 0) {
			throw new IOException("login refused");
		}
	}

	public void send(int command, long destination, JsonObject body) throws IOException {
		byte[] data = Codec.encryptTcp(body.toString().getBytes(StandardCharsets.UTF_8));
		ByteBuffer buf = ByteBuffer.allocate(TcpApi.HEADER_LENGTH + data.length);
		buf.putInt(TcpApi.MAGIC).putInt(TcpApi.HEADER_LENGTH + data.length).putChar((char) 0).putChar((char) command)
				.putLong(uid).putLong(destination).putInt(++sequence).put(data);
		out.write(buf.array());
		out.flush();
	}

	/** Waits (at most 10 s) for the next packet of the command; packets of other commands are dropped. */
	public Packet expect(int command) throws IOException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Packet packet = poll(command);
			if (packet != null) {
				return packet;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new IOException("no packet " + command);
	}

	/** The first packet of the command read so far, or null (packets before it are dropped). */
	public Packet poll(int command) {
		Packet packet;
		while ((packet = received.poll()) != null) {
			if (packet.command == command) {
				return packet;
			}
		}
		return null;
	}

	private void read() {
		try {
			while (true) {
				int magic = in.readInt();
				int length = in.readInt();
				if (magic == TcpApi.HEARTBEAT) {
					continue;
				}
				Packet packet = new Packet();
				in.readChar();
				packet.command = in.readChar();
				packet.source = in.readLong();
				packet.destination = in.readLong();
				in.readInt();
				byte[] data = new byte[length - TcpApi.HEADER_LENGTH];
				in.readFully(data);
				packet.body = JsonParser.parseString(new String(Codec.decryptTcp(data), StandardCharsets.UTF_8))
						.getAsJsonObject();
				received.add(packet);
			}
		} catch (IOException e) {
			// closed
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
