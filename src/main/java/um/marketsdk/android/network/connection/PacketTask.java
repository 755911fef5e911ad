/*
 * Each task opens a connection from its OutPacket, writes the body when the method is POST, and
 * reads the whole answer only on HTTP 200. Results are kept in fields written on the background
 * thread and read in onPostExecute on the main thread. There the task removes itself from
 * PacketSender and calls the InPacket, unless the InPacket is disabled.
 */
package um.marketsdk.android.network.connection;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

import um.marketsdk.android.network.packet.InPacket;
import um.marketsdk.android.network.packet.OutPacket;

/**
 * Sends one OutPacket over HTTP in the background and hands the answer to its InPacket: onSend once
 * the body went out, then onReceive with the answer, or onFailure with the HTTP code (or -1 when no
 * answer came).
 */
class PacketTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Shared counter for ids: the first task built gets id 1, the next gets 2.
	 */
	private static int count;

	final int id;
	private final OutPacket out;
	private final InPacket in;
	private final Context context;
	private boolean sent;
	/**
	 * Stays -1 when the request fails before a response code is read, and onFailure then receives
	 * that -1.
	 */
	private int code = -1;
	private String message;
	private byte[] answer;

	PacketTask(OutPacket out, InPacket in, Context context) {
		this.out = out;
		this.in = in;
		this.context = context;
		id = ++count;
	}

	int getId() {
		return id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) out.getUrl(context).openConnection();
			conn.setConnectTimeout(out.getTimeout());
			conn.setReadTimeout(out.getTimeout());
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			out.configure(conn);
			if (out.getMethod() == OutPacket.Method.POST) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream os = conn.getOutputStream();
				// A failed write ends the task with sent still false, so only onFailure runs, with
				// code -1; the finally block still disconnects.
				if (!out.writeBody(os, context)) {
					message = "request not written";
					return null;
				}
				os.close();
			}
			// Set before the response code is read, so onSend still runs when the answer is lost
			// or is not 200.
			sent = true;
			code = conn.getResponseCode();
			message = conn.getResponseMessage();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				is.close();
				answer = bytes.toByteArray();
			}
		} catch (Exception e) {
			message = String.valueOf(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		PacketSender.cancel(id);
		if (!in.isEnabled()) {
			return;
		}
		if (sent) {
			in.onSend(out);
		}
		if (answer != null) {
			in.onReceive(context, ByteBuffer.wrap(answer), answer.length);
		} else {
			in.onFailure(code, message, id, out);
		}
	}
}
