/*
 * A seat parsed from JSON that also builds car details from the same object; if the CarInfo
 * constructor fails, only the seat data is kept.
 */
package com.um.ushow.data;

import org.json.JSONObject;

public final class RoomCarInfo extends SeatInfo {
	private CarInfo detail;
	
	public RoomCarInfo(JSONObject json) {
		super(json);
		try {
			detail = new CarInfo(json);
		} catch (Exception e) {
			// leave detail unset
		}
	}
	
	public CarInfo getDetail() {
		return detail;
	}
	
	public void setDetail(CarInfo detail) {
		this.detail = detail;
	}

}
