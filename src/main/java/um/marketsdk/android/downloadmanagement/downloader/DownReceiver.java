/*
 * Turns system network broadcasts into calls to DownloadService.handleNetworkChange, passing true
 * only when wifi has come back. A wifi-state broadcast sets the static wifiChanged flag. The next
 * connectivity broadcast that finds the network connected over wifi reports true and sends the
 * download-manage action with extra "open_wifi". Every connectivity broadcast then clears the
 * flag. Any other action reports false at once.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import um.marketsdk.android.util.NetworkUtil;

public class DownReceiver extends BroadcastReceiver {
	//收到wifi状态变化后置位，下一次网络连接变化时据此判断是否重新连上了wifi
    private static boolean wifiChanged = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		  Log.i("DownReceiver", "onReceive " + " DownReceiver" + "!!!!action=" + intent.getAction());
		  // Actions other than the two network ones still notify the service with false before
		  // returning.
		  if(!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") 
				  && !intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED"))
				  {
			  DownloadService.handleNetworkChange(context.getApplicationContext(), false);
	          return;
				  }
	        if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
	        	wifiChanged=true;
	        	
	        }
	        if (NetworkUtil.isNetworkConnected(context)) {
	        	Log.i("DownReceiver", "checkNetwork true");
	        	Log.i("DownReceiver", intent.getAction()+NetworkUtil.isWifiConnected(context));
	        	// All three conditions must hold. For example, a wifi-state broadcast followed by
	        	// a connectivity broadcast with wifi up reports true. A connectivity broadcast
	        	// with no earlier wifi-state broadcast reports false even on wifi.
	        	if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")&&NetworkUtil.isWifiConnected(context) && wifiChanged)
	        	{
	        		DownloadService.handleNetworkChange(context.getApplicationContext(), true);
		        	Log.i("DownReceiver", "checkWifiNetwork true");
		        	 Intent intent_DownloadManage = new Intent();
		             intent_DownloadManage.setAction("um.marketsdk.android.action.downloadmanage");
		             Bundle bundle = new Bundle();
		             bundle.putString("down_manage_extra", "open_wifi");
		             intent_DownloadManage.putExtras(bundle);
		             context.sendBroadcast(intent_DownloadManage);
		             wifiChanged=false;
	        	}else{
	        		DownloadService.handleNetworkChange(context.getApplicationContext(), false);
	        	}
	        } else {
	            DownloadService.handleNetworkChange(context.getApplicationContext(), false);
	        }
	        // Clearing here means only the first connectivity broadcast after a wifi-state change
	        // can report true.
	        if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
	        {
	        	wifiChanged=false;
	        }
    }
}
