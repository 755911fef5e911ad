package com.um.ushow.game;

class ItemLoadRunnable implements Runnable {
	final STIslandActivity activity;
	
	ItemLoadRunnable(STIslandActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// pendingIsland is one-based, so island 1 reads islandInfos[0]; the request handle is kept
		// on the activity.
		activity.requestId = activity.app.getRequestManager().requestIslandExchange(activity, activity.typeDig, activity.islandInfos[activity.pendingIsland - 1].islandId, activity.pendingParam);
	}
}
