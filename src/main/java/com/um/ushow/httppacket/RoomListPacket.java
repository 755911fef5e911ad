/*
 * Parses a room list response: the type value, an optional roominfo array into Room objects and an
 * optional familys array into Family objects, each stored at the matching index. Missing or empty
 * arrays leave rooms or families unassigned. A JSONException is printed and swallowed, which can
 * leave an array with null slots from the failing entry onward.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.Family;
import com.um.ushow.data.Room;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomListPacket extends BasePacket {

    public Room[] rooms;
    public Family[] families;
    public int type;

    @Override
    public void parser(JSONObject json) {
        try {
            type = getInteger(json, "type");
            JSONArray roomarray = json.optJSONArray("roominfo");
            if (roomarray != null) {
                int size = roomarray.length();
                if (size > 0) {
                    rooms = new Room[size];
                    for (int i = 0; i < size; ++i) {
                        JSONObject item = roomarray.getJSONObject(i);
                        Room mRoom = new Room();
                        // users, uid, anchorlevel and status are read with getInt and must be
                        // present; the other keys go through the base helpers or are guarded by
                        // has.
                        mRoom.setUserCount(item.getInt("users"));
                        // The uid key fills both the room id and the host id, so the two are equal
                        // for each parsed room.
                        mRoom.setRoomId(item.getInt("uid"));
                        mRoom.setHostId(item.getInt("uid"));
                        mRoom.setName(getString(item, "nickname"));
                        mRoom.setLv(item.getInt("anchorlevel"));
                        mRoom.setPosterPicUrl(getString(item, "roompic"));
                        mRoom.setLiving(item.getInt("status") == 1);
                        if (item.has("etype")) {
                            mRoom.setEnterType(getInteger(item, "etype"));
                        }

                        mRoom.SetIconUrl(getString(item, "icon"));
                        // newrich takes precedence, and richgrade is read only when newrich is
                        // absent; UserInfoPacket uses the same fallback.
                        if (item.has("newrich")) {
                            mRoom.mRichGrade = getInteger(item, "newrich");
                        } else {
                            mRoom.mRichGrade = getInteger(item, "richgrade");
                        }

                        if (item.has("familyid")) {
                            mRoom.mFamilyId = getLong(item, "familyid");
                        }
                        if (item.has("signurl")) {
                            mRoom.mSignUrl = getString(item, "signurl");
                        }

                        rooms[i] = mRoom;
                    }
                }

            }

            JSONArray familyarray = json.optJSONArray("familys");
            if (familyarray != null) {
                int size = familyarray.length();
                if (size > 0) {
                    families = new Family[size];
                    for (int i = 0; i < size; ++i) {

                        JSONObject item = familyarray.getJSONObject(i);
                        Family mFamily = new Family();
                        // Each setter receives the key on its line whatever its name suggests:
                        // familyid goes to setTimestamp, roomid to setJoinTime, status to
                        // setMyRole and yesscore to setTag.
                        mFamily.setTimestamp(getLong(item, "familyid"));
                        mFamily.setJoinTime(getLong(item, "roomid"));
                        mFamily.setName(getString(item, "name"));
                        mFamily.setBadgeUrl(getString(item, "badge"));
                        mFamily.setIconUrl(getString(item, "roompic"));
                        mFamily.setMyRole(getInteger(item, "status"));
                        mFamily.setTag(getString(item, "yesscore"));
                        mFamily.setLeaderName(getString(item, "nickname"));

                        families[i] = mFamily;

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
