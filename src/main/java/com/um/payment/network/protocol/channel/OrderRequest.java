/*
 * Builds the order-submission request for the channel flow. It copies the device fields, product
 * id and optional list item from a channel PayRequest, then adds a sessions array with one object
 * per ProductItem session id. The key block repeats the one in PayRequest.toJsonString, so a key
 * renamed there is not renamed here.
 */
package com.um.payment.network.protocol.channel;

import android.content.Context;

import com.um.payment.network.protocol.CommonParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRequest {
	private PayRequest submitRequest;
	private List sessionItems;

	public OrderRequest() {

	}

	/**
	 * The context is unused. An exception at any put stops serialization at that point, and the
	 * object built so far is returned.
	 */
	public String toJsonString(Context context) {
		CommonParams params = new CommonParams();

		try {
			// With no submitRequest set, every put is skipped and the result is {}.
			if (submitRequest != null) {
				params.put("", submitRequest.model);
				params.put("fsub", submitRequest.romVersion);
				params.put("", submitRequest.romBuild);
				params.put("brand", submitRequest.brand);
				params.put("", submitRequest.operator);
				params.put("", submitRequest.screenConfig);
				params.put("imsi", submitRequest.imsi);
				params.put("imei", submitRequest.imei);
				params.put("timi", submitRequest.nimei);
				params.put("", submitRequest.deviceHash);
				params.put("cpname", submitRequest.cpName);
				params.put("", submitRequest.appId);
				params.put("pid", submitRequest.pid);
				params.put("cmode", submitRequest.cMode);
				params.put("", submitRequest.reserved);
				params.put("camt", submitRequest.camt);
				params.put("apname", submitRequest.apName);
				params.put("corpId", submitRequest.corpId);
				params.put("commUrlParam", submitRequest.commUrlParams);

				// curlst is always written as an array: empty when item is null, otherwise holding
				// one object built from the item's fields.
				JSONArray curlstArray = new JSONArray();
				if (submitRequest.item != null) {
                    JSONObject curlstObj = new JSONObject();
                    curlstObj.put("lstnam", submitRequest.item.resList);
                    curlstObj.put("", submitRequest.item.listName);
                    curlstObj.put("", submitRequest.item.reservedInt);
                    curlstObj.put("rr", submitRequest.item.resultRule);
                    curlstObj.put("", submitRequest.item.reservedText);
                    curlstObj.put("", submitRequest.item.reservedText2);
                    curlstObj.put("", submitRequest.item.reservedText3);
                    curlstArray.put(curlstObj);
				}
				params.put("curlst", curlstArray);

				JSONArray sessionArray = new JSONArray();
                // A null or empty list yields an empty array. Each element is cast to ProductItem,
                // so two items with ids a and b give [{"sessionid":"a"},{"sessionid":"b"}]. Any
                // other element type throws, the catch swallows it, and the sessions array is
                // never added.
                if (sessionItems != null) {
                    int count = sessionItems.size();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            JSONObject sessionObj = new JSONObject();
                            sessionObj.put("sessionid", ((ProductItem) sessionItems.get(i)).sessionId);
                            sessionArray.put(sessionObj);
                        }
                    }
                }
				params.put("", sessionArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	public void setSubmitRequest(PayRequest submitRequest) {
		this.submitRequest = submitRequest;
	}

	public void setSessionItems(List sessionItems) {
		this.sessionItems = sessionItems;
	}
}
