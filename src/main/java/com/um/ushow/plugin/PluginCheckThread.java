/*
 * Runs PluginManager.fetchPluginInfo for one plugin type off the main thread. It posts a message
 * with what 1, the result code in arg1 and the plugin type in arg2 to the manager's handler.
 */
package com.um.ushow.plugin;

import android.os.Message;

class PluginCheckThread extends Thread {
	
	final PluginManager owner;
	private final int pluginType;

	PluginCheckThread(PluginManager objectOuter, int type) {
		super();
		this.owner = objectOuter;
		this.pluginType = type;
	}

	@Override
	public void run() {
		super.run();
		int retCode = owner.fetchPluginInfo(pluginType);
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = retCode;
		msg.arg2 = pluginType;
		owner.handler.sendMessage(msg);
	}
	
}
