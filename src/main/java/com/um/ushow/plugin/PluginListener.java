/*
 * Callbacks from plugin checks and downloads, each tagged with its plugin type.
 */
package com.um.ushow.plugin;

public interface PluginListener {

	void onCheckResult(int errCode, int pluginType);
	
	void onDownloadProgress(int progress, int pluginType);
	
}
