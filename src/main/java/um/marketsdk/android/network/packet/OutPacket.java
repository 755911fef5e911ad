package um.marketsdk.android.network.packet;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import um.marketsdk.android.network.connection.ApnInfo;

/**
 * Describes one outgoing request: its URL, its method, how the connection is set up, the body it
 * writes, its timeout and the APN settings it uses.
 */
public interface OutPacket {
	public enum Method {
		GET, POST
	}

	/**
	 * get the network URL of this request
	 * 
	 * @throws MalformedURLException
	 */
	public URL getUrl(Context context) throws MalformedURLException;

	/**
	 * get the method of this HTTP request
	 */
	public Method getMethod();

	/**
	 * configure the HTTP connection of this request
	 * 
	 * @param conn
	 */
	public void configure(HttpURLConnection conn);

	/**
	 * write HTTP POST body to the output stream
	 * 
	 * @param out
	 * @return true if the body was written
	 */
	public boolean writeBody(OutputStream out, Context mCtx);

	/**
	 * Get the HTTP connection Timeout duration
	 */
	public int getTimeout();

	/**
	 * Get APN settings for this HTTP connection.
	 */
	public ApnInfo getHandler(Context mCtx);

}
