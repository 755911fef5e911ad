package com.um.ushow.game;

class ItemLoadRunnable implements Runnable {
	final STIslandActivity activity;
	
	ItemLoadRunnable(STIslandActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// digIsland is one-based, so island 1 reads islands[0]; the request handle is kept
		// on the activity.
		activity.requestId = activity.app.getRequestManager().requestIslandExchange(activity, activity.opDig, activity.islands[activity.digIsland - 1].islandId, activity.digCostType);
	}
}
