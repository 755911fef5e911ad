/*
 * Dialog button listener for ChargeCategoryActivity. Depending on reInit, which is fixed at
 * construction, it either retries the payment plugin initialisation or opens the plugin package
 * file for installation.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.um.ushow.plugin.PluginManager;

import java.io.File;

class ApkInstallClickListener implements DialogInterface.OnClickListener {
	final ChargeCategoryActivity activity;
	ApkInstallClickListener(ChargeCategoryActivity activity, boolean reInit) {
		this.activity = activity;
		this.reInit = reInit; // 是否重新尝试初始化
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(reInit) { // 重新初始化支付插件
			activity.pluginHelper.initPlugin();		
		} else { // 安装插件
			// PluginManager supplies the file path for the helper's plugin name. The APK MIME type
			// routes this view intent to the system package installer.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File( // 获取插件安装包路径
					PluginManager.getPluginPath(activity.pluginHelper.getPluginName()))), 
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		}//endif
	}
	private final boolean reInit;
}
