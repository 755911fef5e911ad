/*
 * Configuration packet parsed from JSON and passed in a Bundle under "secsing_config". It holds
 * share entries built by ShareInfo, two integer settings, an optional UppmsInfo block and search
 * texts. The order of writes in writeToParcel is the format that CfgParserCreator must read back.
 */
package com.um.ushow.httppacket;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.ShareInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecSingCfgParser extends BasePacket implements Parcelable {
    public final static Parcelable.Creator CREATOR = new CfgParserCreator();

    public int bindPhone;
    public int limitTime;
    public ArrayList  shareList;
    public UppmsInfo params;
    public String searchResult;
    public String searchDefault;

    public static SecSingCfgParser fromBundle(Bundle bundle) {
        return (SecSingCfgParser) bundle.getParcelable("secsing_config");
    }

    public void saveToBundle(Bundle bundle) {
        bundle.putParcelable("secsing_config", this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parser(JSONObject json) throws JSONException {
        JSONArray arr = null;
        // shareList is created only for a present, non-empty shared array; otherwise it keeps its
        // previous value.
        if(json.has("shared"))
        {
            arr = json.getJSONArray("shared");
            int count = arr.length();
            if(count > 0 ){
                shareList = new ArrayList();
                for (int i = 0; i < count; i++) {
                	JSONObject tmp = arr.getJSONObject(i);
                    ShareInfo vipInfo = new ShareInfo();
                    vipInfo.parser(tmp);
                    shareList.add(vipInfo);
                }
            }
        }
        this.bindPhone = getInteger(json, "bindphone");
        this.limitTime = getInteger(json, "limittime");
        JSONObject param = json.optJSONObject("params");
        if(null != param )
        {
            params =  new UppmsInfo();
            params.parser(param);
        }
        JSONObject search = json.optJSONObject("search");
        // When search exists, both result and default are required: getString throws and the
        // exception leaves parser, with the fields above already set.
        if(null != search)
        {
            searchResult = search.getString("result");
            searchDefault = search.getString("default");
        }
       
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(shareList);
        dest.writeInt(this.bindPhone);
        dest.writeInt(this.limitTime);
        // params may be null here; writeParcelable records the null, and flags are passed through
        // to it.
        dest.writeParcelable(this.params,flags);
        dest.writeString(this.searchResult);
        dest.writeString(this.searchDefault);
    }
}
