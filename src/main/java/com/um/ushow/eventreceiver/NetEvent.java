/*
 * Keeps one static record of whether the device is on Wi-Fi, mobile data or no network. The
 * broadcast receiver refreshes it on every intent it receives, and isNetConnected refreshes it on
 * demand. checkNetwork classifies the active network, tells the room client with an error when
 * nothing is connected, then reinitialises the common network parameters.
 */
package com.um.ushow.eventreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.UShowApp;
import com.um.ushow.util.LogUtil;

public class NetEvent extends BroadcastReceiver {
    /**
     * Shared by every caller; starting at NONE makes the first isNetConnected call run a real
     * check.
     */
    private static NET_TYPE mNetType = NET_TYPE.NONE;

    public static void checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
        mNetType = NET_TYPE.NONE;
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        LogUtil.log("EventWifi", "checkNetWork activeNetInfo = " + activeNetInfo);
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // Type 1 is ConnectivityManager.TYPE_WIFI; any other connected type is recorded as
            // MOBILE.
            if (activeNetInfo.getType() == 1)
                mNetType = NET_TYPE.WIFI;
            else
                mNetType = NET_TYPE.MOBILE;
        } else {
            mNetType = NET_TYPE.NONE;
        }
        LogUtil.log("EventWifi", "checkNetWork mNetType = " + mNetType);
    	// A lost network reaches the room client as error code -1, but only when the application
    	// instance exists.
    	if (mNetType == NET_TYPE.NONE) {
    		UShowApp app = UShowApp.getInstance();
    		if (app != null) {
    			app.getRoomClient().onError(-1, "network lost");
    		}
    	}
        UMCommonNetworkParams.initEx(context);
    }

    public static boolean isNetConnected() {
        // Only a NONE value triggers a fresh query, so once WIFI or MOBILE is stored this returns
        // true until a broadcast or a direct checkNetwork call changes it.
        if (NET_TYPE.NONE == mNetType)
            checkNetwork(UShowApp.getInstance().getApplicationContext());
        LogUtil.log("EventWifi", "isNetConnected mNetType = " + mNetType);
        if (mNetType == NET_TYPE.NONE)
            return false;
		return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkNetwork(context);
    }

    /** The kind of network in use. */
    public enum NET_TYPE {
        NONE, WIFI, MOBILE
    }
}
