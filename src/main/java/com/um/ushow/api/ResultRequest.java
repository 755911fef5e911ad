/*
 * Turns a raw reply into an HttpResponse2 on the request's thread, then posts delivery so the
 * callback runs on the main thread. Failure statuses take the same posted route. Depending on
 * parserClass and dataKey, the response carries one packet, a list of packets, or only the code
 * and description. A parse failure sets errorCode to -1 instead of throwing.
 */
package com.um.ushow.api;

import android.content.Context;
import android.util.Base64;

import com.um.ushow.httppacket.BasePacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.CryptoUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a reply envelope {"rcode", "rdesc", "data"} into an HttpResponse2 and hands it to the
 * callback on the main thread. The parser class gets "data", or each element of the array
 * under the data key when one is set.
 */
public class ResultRequest extends ApiTask {

	private final PacketCallback callback;
	private final Context context;
	private final Class parserClass;
	/**
	 * When set, read expects an array under this key inside data; it must be set before the reply
	 * arrives, since read runs on the worker thread.
	 */
	private String dataKey;

	public ResultRequest(PacketCallback callback, Context context) {
		this(callback, context, null);
	}

	public ResultRequest(PacketCallback callback, Context context, Class parserClass) {
		this.callback = callback;
		this.context = context;
		this.parserClass = parserClass;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	@Override
	public void onResult(byte[] body, final int requestCode) {
		final HttpResponse2 response = read(body);
		post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response, requestCode);
			}
		});
	}

	@Override
	public void onStatus(final int status, final String message, int requestId, final int requestCode) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onStatus(status, message, requestCode);
			}
		});
	}

	HttpResponse2 read(byte[] body) {
		HttpResponse2 response = new HttpResponse2();
		try {
			if (encrypted) {
				// The encrypted body is Base64 text; it is decoded and then decrypted before being
				// read as UTF-8 JSON.
				body = CryptoUtil.decrypt(context, Base64.decode(body, Base64.DEFAULT));
			}
			JSONObject json = new JSONObject(new String(body, "UTF-8"));
			response.resultCode = json.getInt("rcode");
			response.resultDesc = json.optString("rdesc");
			JSONObject data = json.optJSONObject("data");
			// Without data or a parser class only rcode and rdesc are filled, and this is not
			// treated as an error.
			if (data == null || parserClass == null) {
				return response;
			}
			if (dataKey == null) {
				// parserClass needs a no-argument constructor; if newInstance fails, control falls
				// into the catch below.
				BasePacket packet = (BasePacket) parserClass.newInstance();
				packet.parser(data);
				response.packet = packet;
				return response;
			}
			JSONArray array = data.getJSONArray(dataKey);
			response.list = new ArrayList<BasePacket>(array.length());
			for (int i = 0; i < array.length(); i++) {
				BasePacket item = (BasePacket) parserClass.newInstance();
				item.parser(array.getJSONObject(i));
				response.list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A missing rcode, bad JSON or a failed packet parse all end here; fields already set
			// stay in the response.
			response.errorCode = -1;
		}
		return response;
	}
}
