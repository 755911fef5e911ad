/*
 * Reloads a PersonHomeFragment on broadcast: "beceiver_refresh" reloads it every time, while
 * "beceiver_refresh_feed" reloads it only when the page shows the signed-in user.
 */
package com.um.ushow.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.ushow.UShowApp;

public class RefreshReceiver  extends BroadcastReceiver {
    
    final PersonHomeFragment fragment;

    /**
     * 构造函数
     */
    public RefreshReceiver(PersonHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        if (intent.getAction().equals("beceiver_refresh")) {
        	fragment.requestData();
        } 
        else if(intent.getAction().equals("beceiver_refresh_feed")) {
        	UShowApp app = fragment.getApp();
        	// A feed refresh applies only to the owner's own page.
        	if(fragment.userInfo.getUid() == app.getUid()) {
        		fragment.requestData();
        	}
        }

    }
}
