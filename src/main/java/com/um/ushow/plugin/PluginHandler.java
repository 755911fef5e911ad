/*
 * Takes what-1 messages from PluginCheckThread on the handler's looper thread and passes the
 * result code and plugin type to the manager's listener.
 */
package com.um.ushow.plugin;

import android.os.Handler;
import android.os.Message;

class PluginHandler extends Handler {
	
	final PluginManager owner;

	PluginHandler(PluginManager objectOuter) {
		super();
		this.owner = objectOuter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			owner.listener.onCheckResult(msg.arg1, msg.arg2);
		}
	}

}
