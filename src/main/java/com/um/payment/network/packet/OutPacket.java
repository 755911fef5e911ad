/*
 * Describes one outgoing HTTP request: its method, its target URL, a hook to adjust the connection
 * before sending, a body writer that reports success, a timeout, and the packet policy to send it
 * through.
 */
package com.um.payment.network.packet;

import android.content.Context;

import com.um.payment.network.transport.PacketPolicy;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 请求数据.
 */
public interface OutPacket {

	public static enum Method {
		GET, POST
	}

	Method getMethod();

	URL getUrl(Context context) throws MalformedURLException;

	void prepareConnection(final HttpURLConnection connection);

	boolean writeBody(final OutputStream stream, Context context)
			throws IOException;

	int getTimeout();

	PacketPolicy getConfig(Context context);
}
