/*
 * Parses a live room detail response into one LiveRoomInfo, created at the start of each parse.
 * Each JSON key is assigned to a field or setter of that object. Nested arrays become
 * SelectableItem, StringPair, BadgeNode and ShareInfo arrays, and nested objects become GuessTips
 * and GameInfo. A JSONException is caught and printed, so the room keeps what was set before the
 * failing key and the rest stays at defaults.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.GameInfo;
import com.um.ushow.data.ShareInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoPacket extends BasePacket {
    com.um.ushow.data.LiveRoomInfo room;

    @Override
    public void parser(JSONObject json) {
        try {
            room = new com.um.ushow.data.LiveRoomInfo();
            // Each field takes the key on its own line, whatever the field's name suggests; for
            // example startTime receives uid and hostId receives roomid.
            room.startTime = getLong(json, "uid");
            room.hostId = getLong(json, "roomid");
            room.roomName = getString(json, "roomtitle");
            room.ownerName = getString(json, "fmsurl");
            room.setPosterUrl(getString(json, "announcement"));
            // Both announcementlink here and pchatmsglink below go to setTag; when both keys
            // exist, pchatmsglink is the last value passed.
            if (json.has("announcementlink")) {
                room.setTag(getString(json, "announcementlink"));
            }
            if (json.has("pchatmsg")) {
                room.setIconUrl(getString(json, "pchatmsg"));
            }
            if (json.has("pchatmsglink")) {
                room.setTag(getString(json, "pchatmsglink"));
            }
            // livestatus and islock are required; a missing key makes getInt throw, and every
            // later key is skipped.
            room.setLiving(json.getInt("livestatus") == 1);
            room.setMuted(json.getInt("islock") == 1);
            if (json.has("nextlivetime")) {
                room.setTopic(getString(json, "nextlivetime"));
            }
            int hasAtt = json.getInt("hasatt");
            // hasatt values 2 and 3 mark the room as locked; any other value, for example 1,
            // passes false.
            room.setLocked(2 == hasAtt || 3 == hasAtt);
            if (json.has("nickname")) {
                room.setCategory(getString(json, "nickname"));
            }
            if (json.has("anchorgrade")) {
                room.setRank(json.getInt("anchorgrade"));
            }
            if (json.has("staruid")) {
                room.setStartTimeValue(json.getLong("staruid"));
            }
            // pchatmsg was already passed to setIconUrl above; the same string also goes to
            // setCover here.
            if (json.has("pchatmsg")) {
                room.setCover(getString(json, "pchatmsg"));
            }
            if (json.has("privatemsg")) {
                room.setThumbUrl(getString(json, "privatemsg"));
            }
            if (json.has("viptype")) {
                room.setViewers(json.getInt("viptype"));
            }
            if (json.has("viptime")) {
                room.setLikes(json.getInt("viptime"));
            }
            if (json.has("talons")) {
                room.setMaxSeats(json.getInt("talons"));
            }
            if (json.has("times")) {
                room.setSeatLevel(json.getInt("times"));
            }

            // Any weekstar value above zero sets recording to true; 0 or a negative value sets it
            // to false.
            room.setRecording(getInteger(json, "weekstar") > 0);
            // An empty fmsdata array leaves the seat items unset; each entry's default flag is
            // true only when it equals 1.
            if (json.has("fmsdata")) {
                JSONArray infos = json.getJSONArray("fmsdata");
                int size = infos.length();
                if (size > 0) {
                    com.um.ushow.data.SelectableItem[] mSeatItems = new com.um.ushow.data.SelectableItem[size];
                    for (int i = 0; i < size; ++i) {
                        JSONObject item = infos.getJSONObject(i);
                        mSeatItems[i] = new com.um.ushow.data.SelectableItem(
                                getInteger(item, "type"), getString(item, "url"), getString(item,
                                        "name"), getInteger(item, "default") == 1);
                    }

                    room.setSeatItems(mSeatItems);
                }
            }
            if (json.has("familyid")) {
                room.setScore(json.getInt("familyid"));
            }
            if (json.has("famname")) {
                room.setExtra(getString(json, "famname"));
            }
            if (json.has("famsignurl")) {
                room.setDescription(getString(json, "famsignurl"));
            }
            // pubagent and priagent share the same url and name layout; both become StringPair
            // arrays, set as car items and sofa items respectively.
            if (json.has("pubagent")) {
                JSONArray infos = json.getJSONArray("pubagent");
                int size = infos.length();
                if (size > 0) {
                    com.um.ushow.data.StringPair[] mCarItems = new com.um.ushow.data.StringPair[size];
                    for (int i = 0; i < size; ++i) {
                        JSONObject item = infos.getJSONObject(i);
                        mCarItems[i] = new com.um.ushow.data.StringPair(getString(item, "url"),
                                getString(item, "name"));
                    }

                    room.setCarItems(mCarItems);
                }
            }
            if (json.has("priagent")) {
                JSONArray infos = json.getJSONArray("priagent");
                int size = infos.length();
                if (size > 0) {
                    com.um.ushow.data.StringPair[] mSofaItems = new com.um.ushow.data.StringPair[size];
                    for (int i = 0; i < size; ++i) {
                        JSONObject item = infos.getJSONObject(i);
                        mSofaItems[i] = new com.um.ushow.data.StringPair(getString(item, "url"),
                                getString(item, "name"));
                    }

                    room.setSofaItems(mSofaItems);
                }
            }
            if (json.has("type")) {
                room.setMode(json.getInt("type"));
            }
            if (json.has("neturldata")) {
                JSONArray infos = json.getJSONArray("neturldata");
                int size = infos.length();
                if (size > 0) {
                    com.um.ushow.data.BadgeNode[] mBadges = new com.um.ushow.data.BadgeNode[size];
                    for (int i = 0; i < size; ++i) {
                        JSONObject item = infos.getJSONObject(i);
                        mBadges[i] = new com.um.ushow.data.BadgeNode();
                        mBadges[i].value = getString(item, "url");
                        // On each BadgeNode the width key is stored as kind and the height key as
                        // level.
                        mBadges[i].kind = getInteger(item, "width");
                        mBadges[i].level = getInteger(item, "height");
                    }

                    room.setBadges(mBadges);
                }
            }

            // roomtype is stored in micCount; the guess URLs and the optional optioninfo tips are
            // read only when it equals 1, and any other value leaves them unset.
            room.micCount = getInteger(json, "roomtype");
            if (room.micCount == 1) {
                room.announcement = getString(json, "guesshelpurl");
                room.coverUrl = getString(json, "guessinfourl");
                JSONObject statInfo;
                if (json.has("optioninfo")) {
                    statInfo = json.getJSONObject("optioninfo");
                    room.statInfo = new com.um.ushow.data.GuessTips();
                    room.statInfo.parser(statInfo);
                }
            }

            // gameinfo is optional; when present, a new GameInfo parses the nested object.
            if (json.has("gameinfo")) {
                JSONObject info = json.getJSONObject("gameinfo");
                room.gameInfo = new GameInfo();
                room.gameInfo.parser(info);
            }

            // toptips goes into gameUrl and rtype into fansCount.
            room.gameUrl = getString(json, "toptips");
            room.fansCount = getInteger(json, "rtype");

            room.screenType = getInteger(json, "rstype");
            // Each share element is parsed into its own ShareInfo at the same index; an empty
            // array leaves shareInfos unset.
            if (json.has("share")) {
                JSONArray infos = json.getJSONArray("share");
                int size = infos.length();

                if (size > 0) {
                    room.shareInfos = new ShareInfo[size];
                    for (int i = 0; i < size; ++i) {
                        JSONObject item = infos.getJSONObject(i);
                        room.shareInfos[i] = new ShareInfo();
                        room.shareInfos[i].parser(item);
                    }
                }
            }

            // poster is read last, so an exception anywhere above leaves shareTitle unset.
            room.shareTitle = getString(json, "poster");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
