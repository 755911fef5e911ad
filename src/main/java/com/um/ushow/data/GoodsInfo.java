/*
 * Extends the GiftInfo2 parsing with a goods item's sale count, price and purchased flag, read
 * from the "saled", "price" and "isget" keys.
 */
package com.um.ushow.data;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo extends GiftInfo2 {
    public int saleCount, price, isPurchased;

    @Override
    public void parser(JSONObject json) throws JSONException
    {
        // The superclass parses before the null check, so it is also handed a null json; the check
        // below guards only these three reads.
        super.parser(json);
        if(json == null)
        	return;

        saleCount = BasePacket.getInteger(json,"saled");
        price = BasePacket.getInteger(json,"price");
        isPurchased = BasePacket.getInteger(json,"isget");
    }
}
