package com.um.ushow.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Runs requests on worker threads and reports each outcome to its task, unless the request
 * was cancelled before.
 */
public final class RequestDispatcher {

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Requests started and neither finished nor cancelled, by id. The map is also the lock for
	 * lastId.
	 */
	private static final HashMap<Integer, HttpUriRequest> running = new HashMap<Integer, HttpUriRequest>();
	private static int lastId;

	private RequestDispatcher() {
	}

	/** Starts the request; returns its id, which isEnabled takes to cancel it. */
	public static int dispatch(final BaseRequest request, final ApiTask task, final int requestCode) {
		final HttpUriRequest httpRequest = request.buildRequest();
		final int id;
		synchronized (running) {
			// Ids start at 1 and grow by one per request.
			id = ++lastId;
			running.put(id, httpRequest);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// -1 stays when execute throws; that is the I/O failure status onStatus gets.
				int status = -1;
				String message = null;
				byte[] body = null;
				try {
					HttpResponse response = CacheManager.getClient().execute(httpRequest);
					status = response.getStatusLine().getStatusCode();
					message = response.getStatusLine().getReasonPhrase();
					if (status == 200) {
						body = readBody(response.getEntity());
					} else if (response.getEntity() != null) {
						// Closing the content hands the connection back to the pool.
						response.getEntity().getContent().close();
					}
				} catch (Exception e) {
					message = e.toString();
				}
				synchronized (running) {
					// A missing id means isEnabled cancelled the request, so the outcome is
					// dropped. Removal under the lock means an outcome is reported at most once,
					// and never after isEnabled returned true.
					if (running.remove(id) == null) {
						return;
					}
				}
				// If reading a 200 reply fails, body stays null and onStatus gets status 200.
				if (body != null) {
					task.onResult(body, requestCode);
				} else {
					task.onStatus(status, message, id, requestCode);
				}
			}
		});
		return id;
	}

	/**
	 * Cancels the request with this id: no outcome is reported after this; with abort the
	 * connection is closed too. Returns whether the request was still running.
	 */
	public static boolean isEnabled(int id, boolean abort) {
		HttpUriRequest httpRequest;
		synchronized (running) {
			httpRequest = running.remove(id);
		}
		if (httpRequest != null && abort) {
			httpRequest.abort();
		}
		return httpRequest != null;
	}

	private static byte[] readBody(HttpEntity entity) throws IOException {
		if (entity == null) {
			// With no entity the body is empty, not null, so a 200 still goes to onResult.
			return new byte[0];
		}
		InputStream in = entity.getContent();
		Header encoding = entity.getContentEncoding();
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
