/*
 * Describes an outgoing HTTP request: GET or POST, a URL built from a Context, the body length,
 * connection setup, and a body writer that reports success.
 */
package com.um.actionlog.common.packet;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public interface OutPacket {
	Method getMethod();
	URL getUrl(Context context) throws MalformedURLException ;
	int getLength();
	void configure(HttpURLConnection connection);
	public boolean writeBody(OutputStream outputStream, Context context);

	public enum Method {
		GET,
		POST;
	}
}
