/*
 * Parses a text-with-link message from JSON, writes it back as an objtype 18 envelope, and
 * flattens it to a Parcel. Each of the three paths handles a different set of fields.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkExNode extends MsgNode {
    public int annId;
    public int txtType;
    public String txt;
    public String androidUrl;
    public String webUrl;

    @Override
    public void parse(JSONObject obj) throws JSONException {
        if (obj.has("annid")) {
            annId = obj.getInt("annid");
        }

        if (obj.has("txttype")) {
            txtType = obj.getInt("txttype");
        }

        if (obj.has("txt")) {
            txt = obj.getString("txt");
        }

        // "androidurl" takes precedence and "url" is the fallback. If neither key exists,
        // androidUrl keeps its prior value.
        if (obj.has("androidurl")) {
            androidUrl = obj.getString("androidurl");
        } else if (obj.has("url")) {
            androidUrl = obj.getString("url");
        }

    }

    @Override
    public void toJson(JSONObject obj) throws JSONException {
        obj.put("objtype", 18);
        JSONObject subObj = new JSONObject();
        subObj.put("txttype", txtType);
        subObj.put("txt", txt);
        // androidUrl goes out under "url". parse never sets webUrl, and org.json drops a key whose
        // value is null.
        subObj.put("url", androidUrl);
        subObj.put("weburl", webUrl);
        obj.put("data", subObj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // annId is written to the parcel but not by toJson, while webUrl goes into toJson but not
        // into the parcel.
        dest.writeInt(annId);
        dest.writeInt(txtType);
        dest.writeString(txt);
        dest.writeString(androidUrl);
    }

    public static final Parcelable.Creator CREATOR = new LinkExNodeCreator();
}
