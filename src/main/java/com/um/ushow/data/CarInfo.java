/*
 * Holds one car item, built either from explicit values or from a JSON object read through
 * BasePacket's helpers. The JSON constructor fills the public final identity fields and the
 * private limit, price, expiry and discount fields in one pass. After that the class mostly reads
 * values back; the selection flag is the only field callers change. Two cars are equal when their
 * carId matches.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfo {

    /**
     * The only field equals compares, so two instances with the same id are equal even if their
     * names or prices differ.
     */
    public final int carId;
    public final String carName;
    public final String brandName;
    public final String carPic;

    private int limitNum;
    private int countLimit;
    private int closed;// 是否关闭
    private long endTime;// 过期时间
    private int timeLimit;
    private String icon;
    private long days;
    private int price;
    private String brandPic = "";
    private int btype;
    private int dPrice;
    private String dTips;
    private String extraText = "";
    /**
     * Not part of the JSON; it starts false and only setSelected changes it.
     */
    private boolean selected;
    private int userLimit;

    /**
     * Sets only the identity, price and days. The limit, expiry and discount fields stay at 0 or
     * null, and brandPic stays an empty string.
     */
    public CarInfo(int carId, String carName, String thumb,
            String brandName, int price, long days) {
        this.carId = carId;
        this.carName = carName;
        this.carPic = thumb;
        this.brandName = brandName;
        this.price = price;
        this.days = days;
    }

    /**
     * Where the server may send either of two key names, both names go to BasePacket.findKey and
     * the key it returns is read. A JSONException raised during parsing leaves the constructor, so
     * no partly built car is returned.
     */
    public CarInfo(JSONObject j) throws JSONException {

        carId = BasePacket.getInteger(j, BasePacket.findKey(j, "id", "carid"));
        carName = BasePacket.getString(j,
                BasePacket.findKey(j, "carname", "name"));
        carPic = BasePacket.getString(j,
                BasePacket.findKey(j, "carpic", "pic"));
        // brandname and brandpic are read under a single key each, unlike the fields above.
        brandName = BasePacket.getString(j, "brandname");
        price = BasePacket.getInteger(j, BasePacket.findKey(j, "coin", "price"));
        brandPic = BasePacket.getString(j, "brandpic");
        icon = BasePacket.getString(j, "icon");
        days = BasePacket.getLong(j,
                BasePacket.findKey(j, "days", "usedays"));

        timeLimit = BasePacket.getInteger(j, "tlimit");
        endTime = BasePacket.getLong(j, "etime");
        closed = BasePacket.getInteger(j, "isclose");
        countLimit = BasePacket.getInteger(j, "countlimit");
        limitNum = BasePacket.getInteger(j, "limitnum");
        userLimit = BasePacket.getInteger(j, "userlimit");
        
        // These three keys are optional and each is read only when present. An absent key leaves
        // btype and dPrice at 0 and dTips at null.
        if(j.has("btype")) btype = BasePacket.getInteger(j, "btype");
		if(j.has("dprice")) dPrice = BasePacket.getInteger(j, "dprice");
		if(j.has("dtips")) dTips = BasePacket.getString(j, "dtips");

    }

    public int getBtype() {
		return btype;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getDPrice() {
		return dPrice;
	}

	public String getDTips() {
		return dTips;
	}

	public int getPrice() {
        return price;
    }

    public long getDays() {
        return days;
    }

    /**
     * For another CarInfo, only carId is compared. For any other type the result comes from
     * super.equals, which checks object identity.
     */
    @Override
    public boolean equals(Object another) {
        if(another instanceof CarInfo) {
            CarInfo other = (CarInfo)another;
            return this.carId == other.carId;
        }
        return super.equals(another);
    }

	public boolean isSelected() {
		return selected;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public int getClosed() {
		return closed;
	}

	public int getCountLimit() {
		return countLimit;
	}

	public int getLimitNum() {
		return limitNum;
	}

	@Override
	public String toString() {
		return String.format("Car: id %d, name %s, thumb %s", carId, carName, carPic);
	}
}
