/*
 * Parses a payment reply. rcode and orderid are required and read first; ordercmd and one more
 * field are read only when present. The getters expose the code, order id, order command and that
 * optional field.
 */
package com.um.payment.network.protocol.order;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResponse {
	private 	String	session;
	private	int			rCode;
	private	String 		orderId;
	private	String		orderCmd;
	private	String		reservedText;
	private 	String		reserved;

	public PaymentResponse() {
	}

	public int getRCode() {
		return rCode;
	}

	public void parse(JSONObject response) {

		if (response != null) {
			try {
				// Because rcode and orderid are read first, a reply missing a later required key
				// still leaves them set, while session and the remaining fields keep their earlier
				// values.
				rCode = response.getInt("rcode");
				orderId = response.getString("orderid");
				if(response.has("ordercmd"))
				{
					orderCmd = response.getString("ordercmd");	
				}
				if(response.has("")) 
				{
					reserved = response.getString("");
				}

				session = response.getString("session");
				reservedText = response.getString("");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderCmd() {
		return orderCmd;
	}

	public String getReserved() {
		return reserved;
	}
}
