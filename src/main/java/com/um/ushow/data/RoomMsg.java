/*
 * Holds the ordered parts of a room message and converts them between JSON, Parcel and builder
 * calls. parseItems turns a JSON array of {objtype, data} objects into typed nodes, the add
 * methods append locally built nodes, and toJsonArray has each node write itself back into that
 * shape.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMsg implements Parcelable {

	/**
	 * Raw list; toJsonArray casts every element to MsgNode, so any other object added here makes
	 * it throw ClassCastException.
	 */
	public List items = new ArrayList();

	/**
	 * Returns null only if items has been set to null. Otherwise each node fills a fresh object at
	 * its own index, and nodes whose toJson adds nothing, such as ParkNode, SofaNode, SongNode and
	 * PropNode, leave an empty object there.
	 */
	public JSONArray toJsonArray() throws JSONException {

		if (items != null) {
			JSONArray _arr = new JSONArray();
			int size = items.size();
			for (int index = 0; index < size; index++) {
				JSONObject _obj = new JSONObject();
				((MsgNode) items.get(index)).toJson(_obj);
				_arr.put(index, _obj);
			}

			return _arr;
		}

		return null;
	}

	public void addUser(RoomMember user) {
		UserNode node = new UserNode();
		node.member = user;
		items.add(node);
	}

	/**
	 * Text added this way always gets txtType 1.
	 */
	public void addText(String text) {
		TextNode node = new TextNode();
		node.txt = text;
		node.txtType = 1;
		items.add(node);
	}
	
	/**
	 * The picture id is always 0 here.
	 */
	public void addPic(String tburl, String url){
		PicNode node = new PicNode();
		node.id = 0;
		node.url = url;
		node.thumbUrl = tburl;
		items.add(node);
	}

	public void addLink(String pckName, String activity, String msg, int id) {
		LinkExNode node = new LinkExNode();
		node.androidUrl = pckName;
		node.webUrl = activity;
		node.txt = msg;
		node.annId = id;
		items.add(node);
	}

	/**
	 * Skips entries without objtype or data and objtype values outside 1 to 9, 11 and 17 to 20,
	 * e.g. {objtype:19,data:{...}} becomes a PicNode. Each element must be a JSON object or the
	 * cast throws, and a parse error aborts the loop with earlier nodes already appended.
	 */
	public void parseItems(JSONArray array) throws JSONException {
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject obj = (JSONObject) array.get(i);
			if (obj.has("objtype")) {
				int objtype = obj.getInt("objtype");
				if (obj.has("data")) {
					JSONObject dataobj = obj.getJSONObject("data");
					if (dataobj != null) {
						MsgNode node = null;
						if (objtype == 1) {
							node = new TextNode();
						} else if (objtype == 2) {
							node = new UserNode();
						} else if (objtype == 3) {
							node = new PropNode();
						} else if (objtype == 4) {
							node = new SongNode();
						} else if (objtype == 5) {
							node = new SofaNode();
						} else if (objtype == 6) {
							node = new ParkNode();
						} else if (objtype == 7) {
							node = new LevelNode();
						} else if (objtype == 17) {
							node = new LinkNode();
						} else if (objtype == 18) {
							node = new LinkExNode();
						} else if (objtype == 8) {
							node = new ImageNode();
						} else if (objtype == 9) {
							node = new ActivityNode();
						} else if (objtype == 11) {
							node = new GuessNode();
						} else if (objtype == 19) {
							node = new PicNode();
						} else if (objtype == 20) {
							node = new H5GameNode();
						}
						
						if (node != null) {
							node.parse(dataobj);
							
							items.add(node);
						}
					}
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeList writes the count and then each element through writeValue, so the reading side
	 * must rebuild the list with a matching readList.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(items);
	}

	public static final Parcelable.Creator CREATOR = new RoomMsgCreator();
}
