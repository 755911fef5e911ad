/*
 * Runs on the UI handler once the hidden code has been typed: it clears the input and shows an
 * alert listing the app's ids, IMEI values, build date, version, cgsrc and package name, read from
 * UMCommonNetworkParams. The confirm button is wired to AlertConfirmListener, which receives this
 * runnable.
 */
package com.um.ushow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.um.network.params.UMCommonNetworkParams;

class HiddenCodeDialogRunnable implements Runnable
{
	private final EditText       editText;

	private final Activity    		activity;
    
    final HiddenCodeWatcher watcher;

	HiddenCodeDialogRunnable(HiddenCodeWatcher watcher, EditText editText, Activity activity)
	{
		this.watcher = watcher;
		this.editText = editText;
		this.activity = activity;
	}
	
	@Override
	public void run()
    {
    	boolean tokenEmpty = TextUtils.isEmpty("");
    	// Clearing the field here, after the watcher's callback has returned, means the code does
    	// not stay in the input.
    	this.editText.setText("");
    	
    	// Falls back to UMCommonNetworkParams.getMd() when AppUtil.globalMd is null or empty.
    	String md = AppUtil.globalMd;
    	if(TextUtils.isEmpty(md))
    	{
    		md = UMCommonNetworkParams.getMd();
    	}
    	
    	String message = 
    			"应用唯一ID: " + UMCommonNetworkParams.getAid()
    	+ "\n主ID: " + md
    	+ "\n子ID: " + UMCommonNetworkParams.getRhv()
    	+ "\nIMEI: " + UMCommonNetworkParams.getImei()
    	+ "\nNIMEI: " + UMCommonNetworkParams.getNimei()
    	+ "\n编译日期: " + UMCommonNetworkParams.getAbd()
    	+ "\n版本号: " + UMCommonNetworkParams.getVer()
    	+ "\ncgsrc: " + UMCommonNetworkParams.getCgsrc()
    	+ "\ntoken: " + tokenEmpty
    	+ "\n包名: " + activity.getPackageName();
    	AlertDialog.Builder builder= new AlertDialog.Builder(activity);  
    	  
        builder.setMessage(message);  
        builder.setTitle("定制应用信息");
		builder.setPositiveButton("确定", new AlertConfirmListener(this));
  
        builder.create().show(); 
    }

}
