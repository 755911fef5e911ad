/*
 * On each timer tick posts an empty message to the container's handler, so onTick runs on the
 * handler's thread rather than the Timer thread.
 */
package com.um.ushow.views;

import android.os.Message;

import java.util.TimerTask;

class ViewContainerTimerTask extends TimerTask{

	final ViewContainer container;
	
	ViewContainerTimerTask(ViewContainer container){
		this.container = container;
	}
	
	@Override
	public void run()
	{
		Message message = new Message();
		container.handler.sendMessage(message);
	}
}
