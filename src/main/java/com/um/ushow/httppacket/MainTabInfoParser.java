/*
 * Turns the server's tabinfo array into TabInfo objects and keeps only tabs whose style
 * checkTabInfoSupport accepts. Styles 2 and 7 also take htmlurl and shtmlurl when present, and a
 * tab of any style may carry a sign.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.TabInfo;
import com.um.ushow.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabInfoParser extends BasePacket implements Serializable {
    
	private static final long serialVersionUID = AppUtil
			.getCurrentVersionCode();
	public ArrayList ti;

    public static boolean checkTabInfoSupport(TabInfo tabInfo) {
        // Accepts styles 1 through 7; a null tab or any other style, such as 8, is rejected and
        // that tab is dropped.
        return tabInfo != null && (tabInfo.style == 1 || tabInfo.style == 2 || tabInfo.style == 3 || tabInfo.style == 4 || tabInfo.style == 5 || tabInfo.style == 6 || tabInfo.style == 7);
    }

    @Override
    public void parser(JSONObject json) {
        // tabid, name, default and style are required: a missing one throws, and ti keeps only the
        // tabs added before the failure. A missing tabinfo throws before ti is replaced, so ti
        // keeps its previous value.
        try {
            JSONObject jTempJsonObject;
            JSONArray tabs = json.getJSONArray("tabinfo");
            int tabLength = tabs.length();
            this.ti = new ArrayList();
            for (int i = 0; i < tabLength; i++) {
                jTempJsonObject = tabs.getJSONObject(i);
                TabInfo tabInfo = new TabInfo(jTempJsonObject.getInt("tabid"), jTempJsonObject.getString("name"), jTempJsonObject.getInt("default"), jTempJsonObject.getInt("style"));
                if ((tabInfo.style == 7 || tabInfo.style == 2) && jTempJsonObject.has("htmlurl")) {
                    tabInfo.SetHtmlUrl(jTempJsonObject.getString("htmlurl"));
                }

                if ((tabInfo.style == 7 || tabInfo.style == 2) && jTempJsonObject.has("shtmlurl")) {
                    tabInfo.SetSHtmlUrl(jTempJsonObject.getString("shtmlurl"));
                }

                if(jTempJsonObject.has("sign")) {
                	tabInfo.SetsSign(jTempJsonObject.getString("sign"));
                }
                if (checkTabInfoSupport(tabInfo)) {
                    this.ti.add(tabInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
