/*
 * One seat parsed from JSON: a user plus an index and a current price.
 */
package com.um.ushow.data;

import org.json.JSONObject;

public class SeatInfo {
	private UserInfo user;
	private int index, currPrice;
	
	public SeatInfo(JSONObject json) {
		// The reads run in order under one catch, so a missing "index" still keeps the user but
		// leaves index and currPrice at 0.
		try {
			user = new UserInfo(json);
			index = json.getInt("index");
			currPrice = json.getInt("currprice");
		} catch (Exception e) {
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setUser(UserInfo user) {
		this.user = user;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setCurrPrice(int currPrice) {
		this.currPrice = currPrice;
	}
	
	public UserInfo getUser() {
		return user;
	}
	
	public int getCurrPrice() {
		return currPrice;
	}
	
}
