/*
 * Parses a room's seat auction data from JSON into sofa seats, car seats and two starting prices;
 * parser fills the sofas first, then the prices, then the cars.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSeatInfo extends BasePacket {
	private SeatInfo[] sofas;     // 沙发座位信息。 可能为null
	private RoomCarInfo[] cars;   // 豪车座位信息。 可能为null
	private int basePrice;        // 沙发起拍价
	private int roomBasePrice;    // 房间起拍价
	
	public void setCars(RoomCarInfo[] cars) {
		this.cars = cars;
	}
	
	public void setSofas(SeatInfo[] sofas) {
		this.sofas = sofas;
	}
	
	public SeatInfo[] getSofas() {
		return sofas;
	}
	
	public RoomCarInfo[] getCars() {
		return cars;
	}
	
	public int getBasePrice(){
		return basePrice;
	}
	
	public int getRoomBasePrice() {
		return roomBasePrice;
	}
	
	@Override
	public void parser(JSONObject json) throws JSONException {
		{	// sofas
			// getJSONArray and getInt throw when a key is missing, which ends parser early; for
			// example, a missing "roomcars" leaves cars untouched after the sofas and prices are
			// set.
			JSONArray sofasArray = json.getJSONArray("roomsofas");
			int len = sofasArray.length();
			// An empty array leaves the field as it was, null on a fresh packet, rather than
			// creating a zero-length array.
			if (len > 0) {
				sofas = new SeatInfo[len];
				for (int i = 0; i < len; ++i) {
					sofas[i] = new SeatInfo(sofasArray.getJSONObject(i));
				}
			}
		}
		basePrice = json.getInt("basesofaprice");
		roomBasePrice = json.getInt("baseroomprice");
		{ // cars
			JSONArray carsArray = json.getJSONArray("roomcars");
			int len = carsArray.length();
			if (len > 0) {
				cars = new RoomCarInfo[len];
				for (int i = 0; i < len; ++i) {
					cars[i] = new RoomCarInfo(carsArray.getJSONObject(i));
				}
			}
		}
	}

}
