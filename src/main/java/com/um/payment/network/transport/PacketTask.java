/*
 * Runs one HTTP exchange for an OutPacket on an AsyncTask and feeds the reply to its InPacket.
 * doInBackground opens a connection configured by the OutPacket and writes the body for POST. It
 * then reads the reply either into one growing buffer or chunk by chunk through handleStream,
 * depending on InPacket.isAsync. On the UI thread, onPostExecute passes the buffer to onResponse
 * on HTTP 200, or the status code to sendRequest otherwise; onCancelled calls sendPacket instead.
 * Both remove the task from NetworkSender by id. Exceptions become codes 400, 408, 404 or -999.
 */
package com.um.payment.network.transport;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;

public class PacketTask extends AsyncTask {
	private final OutPacket packet;
	private final InPacket inPacket;

	private final Context context;

	private ByteBuffer buffer;
	private static int taskCount;
	protected int taskId;

	private int responseCode;
	private int bytesRead;
	private String errorInfo = null;

	protected PacketTask(OutPacket requestPacket, InPacket responsePacket, Context applicationContext) {
		// Throws at once if either packet is null, so later code never checks them.
		if (requestPacket == null || responsePacket == null) {
			throw new RuntimeException("OutPacket and Inpacke must not null");
		}
		packet = requestPacket;
		inPacket = responsePacket;
		context = applicationContext;

		// Ids count up from 1 across all tasks in the process.
		PacketTask.taskCount++;
		taskId = PacketTask.taskCount;
	}

	private void readResponse(HttpURLConnection httpRequest) throws IOException {
		InputStream inputStream = httpRequest.getInputStream();
		byte[] data = new byte[1024 * 7];
		int contentLength = httpRequest.getContentLength();
		// A declared length of 0 is treated as 204 without reading the status. An unknown length
		// (-1) still reads the status and body.
		if (contentLength == 0) {
			responseCode = HttpURLConnection.HTTP_NO_CONTENT;
		} else {
			responseCode = httpRequest.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// Async mode gathers the whole body before handing it on. Otherwise each chunk is
				// passed to handleStream as soon as it arrives.
				boolean isAstnc = inPacket.isAsync();
				bytesRead = 0;
				String charset = getCharset(httpRequest);

				if (isAstnc) {
					int readBytes;
					while ((readBytes = inputStream.read(data)) != -1) {
						PacketTask.this.appendBuffer(data, 0, readBytes);
						bytesRead += readBytes;
					}
				} else {
					// buffer wraps data itself, so each read already lands in its backing array.
					// clear and put then only set the position to n, marking the chunk length.
					buffer = ByteBuffer.wrap(data);

					int n;
					while ((n = inputStream.read(data)) != -1) {
						buffer.clear();
						buffer.put(data, 0, n);
						bytesRead += n;
						inPacket.handleStream(buffer, charset, Boolean.FALSE, Boolean.FALSE, taskId, packet);
					}
				}
				// The closing call, with fourth argument TRUE, runs in both modes. In async mode
				// it gets the accumulated buffer, which is null if no bytes arrived; otherwise it
				// gets the last chunk.
				inPacket.handleStream(buffer, charset, Boolean.FALSE, Boolean.TRUE, taskId, packet);
			}
		}
		if (inputStream != null) {
			inputStream.close();
		}
	}

	private void appendBuffer(byte[] data, int offset, int length) {
		if (buffer == null) {
			// The first allocation is four times the chunk, e.g. a 7168-byte read allocates 28672
			// bytes.
			buffer = ByteBuffer.allocate(length << 2);
		} else {
			if (buffer.remaining() < length) {
				// Growth adds four times the incoming length. For example, capacity 28672 at
				// position 25000 leaves 3672 bytes, which is less than 7168, so a 57344-byte
				// buffer is made and the first 25000 bytes are copied in.
				ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity() + (length << 2));
				newBuffer.put(buffer.array(), 0, buffer.position());
				buffer = null;
				buffer = newBuffer;
			}
		}

		buffer.put(data, offset, length);
	}

	private String getCharset(HttpURLConnection httpRequest) {
		// The charset is everything after the first '=' in Content-Type, e.g. "text/html;
		// charset=GBK" gives "GBK". Without '=' or with nothing after it, utf-8 is used.
		String charset = "utf-8";
		if (httpRequest != null) {
			String contentType = httpRequest.getHeaderField("Content-Type");
			if (!TextUtils.isEmpty(contentType)) {
				int positon = contentType.indexOf("=");
				if (positon >= 0) {
					if (contentType.length() > (positon + 1)) {
						charset = contentType.substring(positon + 1);
					}
				}

			}
		}
		return charset;
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection httpConnection = null;
		URL url = packet.getUrl(context);
		packet.getConfig(context);
		httpConnection = (HttpURLConnection) url.openConnection();
		
		// The same packet timeout applies to connecting and to each read.
		httpConnection.setConnectTimeout(packet.getTimeout());
		httpConnection.setReadTimeout(packet.getTimeout());

		OutPacket.Method method = packet.getMethod();
		if (OutPacket.Method.POST == method) {
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod("POST");
		} else {
			httpConnection.setRequestMethod("GET");
		}
		httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
		httpConnection.setRequestProperty("Connection", "Keep-Alive");
		httpConnection.setRequestProperty("Charset", "utf-8");
		httpConnection.setRequestProperty("Accept", "*/*");
		httpConnection.setRequestProperty("Accept-Encoding", "identity");

		// This runs after the defaults, so any header it sets with setRequestProperty replaces the
		// values above.
		packet.prepareConnection(httpConnection);

		return httpConnection;
	}

	public int getTaskId() {
		return taskId;
	}

	protected Void performRequest(Void... params) {
		HttpURLConnection httpConnection = null;
		try {
			httpConnection = openConnection();

			OutPacket.Method method = packet.getMethod();
			if (OutPacket.Method.POST == method) {
				// Only POST writes a body, and it is flushed and closed before the response is
				// read.
				OutputStream outputStream = httpConnection.getOutputStream();
				if (outputStream != null) {
					packet.writeBody(outputStream, context);

					outputStream.flush();
					outputStream.close();
				}
			}

			// readResponse sets responseCode, buffer and bytesRead, which handleResult reads later
			// on the UI thread.
			readResponse(httpConnection);

		} catch (ProtocolException ex) {
			responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (SocketTimeoutException ex) {
			responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (IOException ex) {
			responseCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (Exception ex) {
			responseCode = -999;
		} finally {
			if (httpConnection != null) {
				// The connection is dropped on both success and failure.
				httpConnection.disconnect();
				httpConnection = null;
			}
		}
		return null;
	}

	protected void handleResult(Void result) {
		super.onPostExecute(result);

		if (responseCode == HttpURLConnection.HTTP_OK) {
			// In stream mode, buffer holds only the last chunk, while bytesRead is the total
			// across all chunks.
			inPacket.onResponse(buffer, bytesRead);
		} else {
			inPacket.sendRequest(responseCode, errorInfo, taskId, packet);
		}

		// Removing the task after the callback keeps NetworkSender's list from growing with
		// finished tasks.
		NetworkSender.removeTask(taskId);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// The cast holds because NetworkSender passes a Void[] to execute.
		return performRequest((Void[]) arg0);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// A cancelled task reports through sendPacket, not sendRequest, and is still removed from
		// the pending list.
		inPacket.sendPacket(packet);
		NetworkSender.removeTask(taskId);
	}

	@Override
	protected void onPostExecute(Object o) {
		handleResult((Void) o);
	}
}
