/*
 * Builds a UserInfo from a user-detail reply and attaches optional extras: showpic photos, carpic
 * badges, family data and VIP entries. Each extra is read only when its key exists. The whole
 * parse runs in one try block that catches Exception, so a failure in a later section leaves the
 * earlier sections already applied.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.CarInfo;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.TimedKey;
import com.um.ushow.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class UserDetailPacket extends BaseResultPacket {

	TimedKey[] vipInfos;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void parser(JSONObject data) {
		if (data == null) {
			return;
		}
		// mInt stays -1 when there is no family object; otherwise it is replaced by the family
		// role.
		mInt = -1;
		try {
			userInfo = new UserInfo(data);

			if (data.has("showpic")) {
				JSONArray array = data.getJSONArray("showpic");
				int size = array.length();
				if (size > 0) {
					ArrayList photos = new ArrayList(size);
					for (int i = 0; i < size; i++) {
						JSONObject item = array.getJSONObject(i);
						PhotoNode photo = new PhotoNode(getInteger(item, "showpicid"),
								getString(item, "showpicpath"), getString(item, "showsmallpic"), false,
								getInteger(item, "feedcount"), null);
						photos.add(photo);
					}
					userInfo.setUserList(photos);
				}
			}
			if (data.has("carpic")) {
				JSONArray array = data.getJSONArray("carpic");
				int size = array.length();
				if (size > 0) {
					CarInfo[] cars = new CarInfo[size];
					for (int i = 0; i < size; i++) {
						JSONObject item = array.getJSONObject(i);
						long outTime = 0;
						if (item.has("outtime")) {
							// outtime is scaled by 1000 whenever present, so 90 becomes 90000;
							// when it is absent the value is 0.
							outTime = item.getLong("outtime") * 1000L;
						}
						CarInfo car = new CarInfo(getInteger(item, "carpicid"), getString(item, "carpicname"),
								getString(item, "carpicpath"), null, 0, outTime);
						// Only setornot equal to 1 marks the badge as selected.
						car.setSelected(getInteger(item, "setornot") == 1);
						cars[i] = car;
					}
					userInfo.setBadges(cars);
				}
			}
			if (data.has("family")) {
				JSONObject item = data.getJSONObject("family");
				FamilyParser fp = new FamilyParser();
				fp.parser(item);
				userInfo.setFamily(fp.family);
				mInt = fp.family.getMyRole();
				fp.family.setMyRole(mInt);
				fp.family.setState(fp.mInt);
				boolean sign = false;
				if (item.has("hassign")) {
					sign = item.getInt("hassign") == 1;
				}
				// The family badge url becomes the remark only when hassign is 1.
				if (sign && fp.family != null) {
					userInfo.setRemark(fp.family.getBadgeUrl());
				}
			}
			
			if (data.has("vipinfo")) {
				JSONArray array = data.getJSONArray("vipinfo");
				int size = array.length();
				vipInfos = new TimedKey[size];
				for (int i = 0; i < size; i++) {
					JSONObject item = array.getJSONObject(i);
					long outTime = item.getLong("outtime");
					// Unlike carpic, vipinfo outtime is scaled only when it is 1 or more, so 0 or
					// negative values pass through unchanged; for example 60 becomes 60000 and 0
					// stays 0.
					if (outTime >= 1) {
						outTime = outTime * 1000L; 
					}
					vipInfos[i] = new TimedKey(item.getInt("viptype"), outTime);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
