package com.um.ushow.httppacket;

import com.um.ushow.data.Room;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of a hall tab (tabdetail.php): its rooms ("roominfo", read as RoomListPacket reads
 * it), "endpage" (1 = last page), columns "stype", "showbanner", "signicon" and the banners
 * "bannerinfo" [{pic, url}]. Kept on disk by TabInfoCache.
 */
public class TabInfodetailParser extends BasePacket implements Serializable {

	public Room[] room;
	public int endpage;
	public int stype;
	public int isShowBanner;
	public String signIcon;
	public BannerInfo[] banners;

	public static class BannerInfo implements Serializable {
		public String mPicUrl;
		public String mJumpUrl;
	}

	@Override
	public void parser(JSONObject data) throws JSONException {
		RoomListPacket rooms = new RoomListPacket();
		rooms.parser(data);
		room = rooms.rooms != null ? rooms.rooms : new Room[0];
		endpage = getInteger(data, "endpage");
		stype = getInteger(data, "stype");
		isShowBanner = getInteger(data, "showbanner");
		signIcon = getString(data, "signicon");
		JSONArray array = data.optJSONArray("bannerinfo");
		if (array != null) {
			banners = new BannerInfo[array.length()];
			for (int i = 0; i < banners.length; i++) {
				JSONObject item = array.getJSONObject(i);
				banners[i] = new BannerInfo();
				banners[i].mPicUrl = getString(item, "pic");
				banners[i].mJumpUrl = getString(item, "url");
			}
		}
	}
}
