/*
 * Builds an Apache HttpClient POST request for BaseRequest to send. The URL is either a path on
 * AppConfig's host and port over http, or a ready URL. buildRequest sets fixed headers, then any
 * pending extra headers, then the body from getEntity, which subclasses override to supply their
 * own body.
 */
package com.um.ushow.api;

import android.text.TextUtils;

import com.um.ushow.AppConfig;
import com.um.ushow.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class PostPacket extends BaseRequest {

	private URL url;
	private HttpEntity entity;
	
	private boolean enabled = true;

	public PostPacket(String uri) {
		this(uri, null);
	}

	public PostPacket(String uri, HttpEntity entity) {
		try {
			// A malformed URL is only printed, which leaves url null, so buildRequest later fails
			// inside its try.
			url = new URL("http", AppConfig.HOST, AppConfig.PORT, uri);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.entity = entity;
	}

	public PostPacket(URL url, HttpEntity entity) {
		this.url = url;
		this.entity = entity;
	}

	@Override
	final HttpUriRequest buildRequest() {
		HttpPost post = null;
		try {
			post = new HttpPost(url.toString());
			LogUtil.log("PostPacket", url.toString());
			post.setHeader("Accept-Charset",
					"GB2312,utf-8,UTF-8;q=0.7,*;q=0.7");
			post.setHeader("Connection", "close");
			post.setHeader("Accept-Encoding", "gzip,deflate");

			// These are set after the defaults, so an extra header with the same name replaces the
			// default one. Empty keys are skipped, and the map is cleared afterwards, so these
			// headers go out with one request only.
			final HashMap<String, String> headers = extraHeaders;
			final boolean headersEmpty = headers == null || headers.isEmpty();
			if (!headersEmpty) {
				Set<String> keySet = headers.keySet();
				for (String key : keySet) {
					if (!TextUtils.isEmpty(key)) {
						post.setHeader(key, headers.get(key));
					}
				}
				headers.clear();
			}
			post.setEntity(getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return post;
	}
	
	protected HttpEntity getEntity() {
		return entity;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	/** Whether the body goes out encrypted (isenc=1). */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
