package com.um.ushow.api;

import com.um.ushow.util.CryptoUtil;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * A request RequestDispatcher can send: it builds the HTTP request to run.
 */
public abstract class BaseRequest {

	/** The key of isenc=1 bodies and replies when ApiRequester has no domain key. */
	public static final String defaultKey = CryptoUtil.getKey(CryptoUtil.keySeed);

	/** Headers for the next request built; buildRequest clears them. */
	protected HashMap<String, String> extraHeaders;

	/**
	 * Called once per dispatch, on the caller's thread, before the request gets its id.
	 */
	abstract HttpUriRequest buildRequest();
}
