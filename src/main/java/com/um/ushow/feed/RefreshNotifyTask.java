/*
 * Posted to mainHandler by publishRefresh, one per listener; it passes both loading flags to that
 * listener's setLoadingState on the handler's thread.
 */
package com.um.ushow.feed;

class RefreshNotifyTask implements Runnable {
	
	private final FeedOperations listener;
	private final boolean enablePull;
	private final boolean enablePush;

	RefreshNotifyTask(FeedOperations listener, boolean enablePull, boolean enablePush){
		this.listener = listener;
		this.enablePull = enablePull;
		this.enablePush = enablePush;
	}

	public void run(){
		this.listener.setLoadingState(enablePull, enablePush);
	}
}
