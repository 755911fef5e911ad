/*
 * Builds the shared client lazily with a pooling connection manager: 20 s to connect and 30 s
 * between reads. clear shuts that pool down and drops the client, so the next getClient builds a
 * fresh one. Both methods lock on the class.
 */
package com.um.ushow.api;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;

/**
 * Keeps the one HTTP client the requests share, with its connections, until clear().
 */
@SuppressWarnings("deprecation")
final class CacheManager {

	private static DefaultHttpClient client;

	static synchronized HttpClient getClient() {
		if (client == null) {
			client = new DefaultHttpClient(new PoolingClientConnectionManager());
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		}
		return client;
	}

	static synchronized void clear() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
}
