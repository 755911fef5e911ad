/*
 * Global client configuration read from a server JSON object and carried between components in a
 * Bundle under the key "global_config". parser fills server addresses, timestamps, flags, a list
 * of prevented names and search URLs. writeToParcel writes the fields in a fixed order that the
 * CREATOR's reader must mirror.
 */
package com.um.ushow.httppacket;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigParser extends BasePacket implements Parcelable {
    public long chargeTime;
    public String coinMall;

    /**
     * Reads back what writeToParcel writes; any change to field order or types must be made in
     * both places.
     */
    public final static Parcelable.Creator CREATOR = new GlobalConfigParserCreator();

    public String csIp;
    public String csPort;
    public long logoTime;
    public long expressionTime;
    public String imIp;
    public long presentTime;
    public long serverTime;
    public String importAddr;
    public String fdfsHost;
    public String apiHost;
    public int adStatus;
    public int islandPhone;
    public int island;
    public ArrayList preventNames;
    public String installUrl;
    public String feedUrl;
    public String picUrl;
    public String searchUrl1;
    public String searchUrl2;
    public String searchDefault;
    public int searchType;
    public String mdoumMall;
    public int micBind;

    public static GlobalConfigParser fromBundle(Bundle bundle) {
        // Returns null when the bundle holds nothing under "global_config".
        return (GlobalConfigParser) bundle.getParcelable("global_config");
    }

    public void saveToBundle(Bundle bundle) {
        bundle.putParcelable("global_config", this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parser(JSONObject json) {
        // A JSONException stops parsing at the failing key: earlier fields keep their new values
        // and later ones keep their old ones.
        try {
            this.serverTime = getLong(json, "time");
            this.csIp = getString(json, "csip");
            this.csPort = getString(json, "csport");
            this.presentTime = getLong(json, "presenttime");
            this.imIp = getString(json, "imip");
            this.importAddr = getString(json, "import");
            this.chargeTime = getLong(json, "chargetime");
            this.logoTime = getLong(json, "logotime");
            this.fdfsHost = getString(json, "fdfshost");
            this.apiHost = getString(json, "apihost");
            this.expressionTime = getLong(json, "expressiontime");
            this.adStatus = getInteger(json, "adstatus");
            this.islandPhone = getInteger(json,"islandphone");
            this.island = getInteger(json,"island");
            // Entries with an empty pname are skipped, so preventNames can be empty but non-null;
            // with a missing or empty array it keeps its previous value.
            if (json.has("preventstr")) {
                JSONArray array = json.getJSONArray("preventstr");
                if (array != null && array.length() > 0) {
                    this.preventNames = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element must be an object; a non-object throws and ends
                        // parsing.
                        String str2 = getString(array.getJSONObject(i), "pname");
                        if (!TextUtils.isEmpty(str2)) {
                            this.preventNames.add(str2);
                        }
                    }
                }
            }
            this.installUrl = getString(json,"installurl");
            this.feedUrl = getString(json,"feedurl");
            this.picUrl = getString(json,"picurl");

            if(json.has("search"))
            {
                // optString yields an empty string for a missing url1, url2 or default, but a
                // search value that is not an object throws.
                JSONObject oSearch = json.getJSONObject("search");
                this.searchUrl1 = oSearch.optString("url1");
                this.searchUrl2 = oSearch.optString("url2");
                this.searchDefault = oSearch.optString("default");
            }
            // searchType is always reset to 0, whatever the JSON holds.
            this.searchType = 0;
            this.micBind = getInteger(json,"micbind");
            this.mdoumMall = getString(json,"mdoumall");
            this.coinMall = getString(json, "coinmall");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Logs a subset of fields; the unlabeled %d is expressionTime.
        return String.format("GlobalConfigParser : lServerTime %d, sCsIp %s, sCsPort %s, lPresentStamp %d, lChargeListStamp %d, lStartLogoStamp %d, iFdfsHost %s, iApiHost %s, %d, iAdstatus: %d", new Object[]{Long.valueOf(this.serverTime), this.csIp, this.csPort, Long.valueOf(this.presentTime), Long.valueOf(this.chargeTime), Long.valueOf(this.logoTime), this.fdfsHost, this.apiHost, Long.valueOf(this.expressionTime), Integer.valueOf(this.adStatus)});
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the parcel format. searchDefault and micBind are not
        // written, so they do not survive parceling.
        dest.writeLong(this.serverTime);
        dest.writeString(this.csIp);
        dest.writeString(this.csPort);
        dest.writeString(this.imIp);
        dest.writeString(this.importAddr);
        dest.writeString(this.fdfsHost);
        dest.writeString(this.apiHost);
        dest.writeInt(this.adStatus);
        dest.writeInt(this.islandPhone);
        dest.writeInt(this.island);
        dest.writeLong(this.presentTime);
        dest.writeLong(this.chargeTime);
        dest.writeLong(this.logoTime);
        dest.writeLong(this.expressionTime);
        // writeList writes each string with its type, and a null list is written as a null marker.
        dest.writeList(this.preventNames);
        dest.writeString(this.installUrl);
        dest.writeString(this.feedUrl);
        dest.writeString(this.picUrl);
        dest.writeInt(this.searchType);
        dest.writeString(this.searchUrl1);
        dest.writeString(this.searchUrl2);
        dest.writeString(this.mdoumMall);
        dest.writeString(this.coinMall);
    }
}
