/*
 * Parses a family chat history reply into a list of IMFamilyMsgRecvPacket entries, one per element
 * of the "msglist" JSON array, after StandardPacket.parseBody has read the return code and
 * description. Each entry's public fields are filled straight from its JSON object instead of
 * through the entry's own parseBody. The list and its count can then be read back or written to a
 * Parcel.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMsg;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMFamilyHistoryMsgPacket extends StandardPacket implements
		Parcelable {

	/**
	 * Length of "msglist"; stays 0 when the array is absent.
	 */
	int msgCount;
	ArrayList familyMsgList; // <imfamilymsgrecvpacket>;

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException
	{
		super.parseBody(body);
		
		JSONArray jArray = getJsonArray("msglist");
		if(jArray != null)
		{
			msgCount = jArray.length();
			if(msgCount > 0)
			{
				// The list is created only here, so a missing or empty "msglist" leaves
				// getFamilyMsgList returning null, not an empty list.
				familyMsgList = new ArrayList();
				
				for(int i = 0; i < msgCount; i++)
				{
					IMFamilyMsgRecvPacket item = new IMFamilyMsgRecvPacket();
					JSONObject jObj = jArray.getJSONObject(i);
					if(jObj != null)
					{
						item.msgType = jObj.getInt("msgtype");
						item.msgId = jObj.getLong("msgid");
						// Each entry's "srcuserinfo" is a JSON string, so it is parsed into its
						// own JSONObject before parseRoomMember.
						item.roomMember = parseRoomMember(new JSONObject(jObj.getString("srcuserinfo")));
						item.sendTime = jObj.getLong("sendtime");
						// optJSONArray returns null when "msg" is missing, which leaves
						// roomMsg null for that entry.
						JSONArray msgArray = jObj.optJSONArray("msg");
						// An empty "msg" array also leaves roomMsg null here, whereas
						// IMFamilyMsgRecvPacket builds a RoomMsg for any non-null array.
						if(msgArray != null && msgArray.length() > 0)
						{
							item.roomMsg = new RoomMsg();
							item.roomMsg.parseItems(msgArray);
						}
					}
					familyMsgList.add(item);
				}
			}//end msgCount > 0
		}//end jArray != null
	}
	
	public long getSrcId() {
		return srcId;
	}

	public int describeContents() {
		return 0;
	}

	public ArrayList getFamilyMsgList() {
		return familyMsgList;
	}


	public static final Parcelable.Creator CREATOR = new IMFamilyHistoryMsgPacketCreator();
	
	public String toString() {
		return "IMFamilyHistoryMsgPacket [mMsgCount=" + msgCount
				+ ", mFamilyMsgList=" + familyMsgList + "]";
	}

	/**
	 * The Creator must read two longs, an int and then the list, in this order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeInt(this.msgCount);
		dest.writeList(this.familyMsgList);
	}

}
