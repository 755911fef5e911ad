/*
 * Calls ViewContainer.onTick for each message received, ignoring its contents, on the handler's
 * looper thread.
 */
package com.um.ushow.views;

import android.os.Handler;
import android.os.Message;

class ViewContainerHandler extends Handler{
	final ViewContainer container;
	
	ViewContainerHandler(ViewContainer container){
		this.container = container;
	}
	
	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		container.onTick();
	}
}
