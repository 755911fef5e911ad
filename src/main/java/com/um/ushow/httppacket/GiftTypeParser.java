/*
 * Reads gift categories and their gifts into a map from GiftType to a GiftInfo array. The loop
 * runs typecount times over typedata, so a typecount larger than the array makes getJSONObject
 * throw. That exception, like any JSON error here, is caught and printed, and the map keeps only
 * the types completed so far.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.GiftType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftTypeParser extends BasePacket {
	public HashMap giftTypes;

	@Override
	public void parser(JSONObject json) {
		try {
			int count = json.getInt("typecount");
			// typecount is used only as the initial capacity. Skipped types mean the final map can
			// hold fewer entries than this.
			giftTypes = new HashMap(count);
			JSONArray array = json.getJSONArray("typedata");
			for (int i = 0; i < count; i++) {
				JSONObject j = array.getJSONObject(i);
				GiftType gt = new GiftType(j.getInt("typeid"), getString(j, "typename"), getInteger(j, "presentcount"));
				if (j.has("typesign")) {
					String key = BasePacket.getString(j, "typesign");
					gt.setTag(key);
					// types carrying a sign are skipped
					if (key != null && key.length() > 0) {
						continue;
					}
				}
				// hash records the type's index in typedata, and that index counts skipped types,
				// so the values can have gaps. For example, if index 1 is skipped, the kept types
				// get 0 and 2.
				gt.hash = i;
				JSONArray arr = j.getJSONArray("presentdata");
				GiftInfo[] infos = null;
				int len = arr.length();
				// An empty presentdata array still yields a zero-length array, so every stored
				// type maps to a non-null value.
				if (len <= 0) {
					infos = new GiftInfo[0];
				} else {
					infos = new GiftInfo[len];
					for (int k = 0; k < len; k++) {
						JSONObject jj = arr.getJSONObject(k);
						GiftInfo gi = new GiftInfo();
						gi.setmId(getInteger(jj, "presentid"));
						gi.setmName(getString(jj, "presentname"));
						gi.setmImageUrl(getString(jj, "imageurl"));
						gi.setmPrice(getInteger(jj, "needamount"));//价格
						gi.setmCommission(getInteger(jj, "getamount"));//获得
						gi.setmDesc(getString(jj, "description"));//描述
						gi.setmEffectTime(getInteger(jj, "num"));//特效展现时长
						gi.setmEffectType(getInteger(jj, "showtype"));//礼物样式
						gi.setmTriggerNum(getInteger(jj, "num"));
						gi.setmGifUrl(getString(jj, "specialimg"));
						gi.setDisplayArea(getInteger(jj, "position"));//展示区域
						gi.setmSmsCharge(getInteger(jj, "isshowprice"));
						if (jj.has("price")) {
							gi.setmSmsChargePrice(getInteger(jj, "price"));
						}
						if (jj.has("feeid")) {
							gi.setmSmsChargeId(getString(jj, "feeid"));//金额对用的id
						}
						if (jj.has("property")) {
							//礼物属性
							gi.setmProperty(getInteger(jj, "property"));
						}
						if (jj.has("type")) {
							gi.setmGiftType(getInteger(jj, "type"));
						}

						if (jj.has("icon")) {
							gi.setmLeftTopIconUrl(BasePacket.getString(jj,"icon"));//左上角图标
						}
						if (jj.has("tlimit")) {
							gi.setmIsTimelimit(getInteger(jj, "tlimit"));
						}
						if (jj.has("isclose")) {
							gi.setmIstimeout(getInteger(jj, "isclose"));//礼物状态
						}
						if (jj.has("countlimit")) {
							gi.setmIsCountlimit(getInteger(jj, "countlimit"));//是否是限量版
						}
						if (jj.has("limitnum")) {
							gi.setmLimitNum(getInteger(jj, "limitnum"));//限量版数量
						}
						if (jj.has("pspecial")) {
							gi.setmEffectUrl(BasePacket.getString(jj, "pspecial"));
						}
						if (jj.has("tips")) {
							gi.setmTips(BasePacket.getString(jj, "tips"));
						}
						infos[k] = gi;
					}
				}
				// A type is stored only after all of its gifts have parsed, so an exception inside
				// the gift loop drops that type completely.
				giftTypes.put(gt, infos);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
