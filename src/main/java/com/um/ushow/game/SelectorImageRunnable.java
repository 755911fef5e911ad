/*
 * Sets the selected island's image to its selector drawable, looked up by field name through
 * reflection.
 */
package com.um.ushow.game;

import com.ys.youshow.DrawableResources;

class SelectorImageRunnable implements Runnable {
	final STIslandActivity activity;
	
	SelectorImageRunnable(STIslandActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			// The island number is one-based, so selectedIsland 2 reads stisland_2_selector and
			// sets it on islandViews[1].
			int rid = DrawableResources.class.getDeclaredField("stisland_" + activity.selectedIsland + "_selector").getInt(null);
			activity.islandViews[activity.selectedIsland - 1].setImageResource(rid);
		} catch (Exception e) {
			// a failed lookup leaves the image unchanged
		}
	}
}
