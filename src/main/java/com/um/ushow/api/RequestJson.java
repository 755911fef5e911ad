/*
 * JSON request body. Every constructor first puts the common parameters from
 * AppUtil.appendPackageName under "commparam". One variant adds the uid, and both ticket variants
 * store the login ticket under "timestamp" only when it is non-empty.
 */
package com.um.ushow.api;

import android.content.Context;
import android.text.TextUtils;

import com.um.ushow.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJson extends JSONObject {
    
	
    public RequestJson(Context context) {
        super();
		try {
			this.put("commparam", AppUtil.appendPackageName(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
    
    public RequestJson(Context context, long uid, String loginTicket) {
        super();
        
        try {
			this.put("commparam", AppUtil.appendPackageName(context));
	        this.put("uid", uid);
	        if (!TextUtils.isEmpty(loginTicket)) {
	            this.put("timestamp", loginTicket);
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }

	public RequestJson(Context context, String loginTicket) {
		super();
		try {
			this.put("commparam", AppUtil.appendPackageName(context));
			if (!TextUtils.isEmpty(loginTicket)) {
				this.put("timestamp", loginTicket);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
