/*
 * Loads the drawables for one island by index, finding resource ids by reflection on
 * DrawableResources field names. For indexes 0 to 2 it also sets the matching cloud and sea icon
 * images.
 */
package com.um.ushow.game;

import android.os.Build;

import com.ys.youshow.DrawableResources;

class IslandBackgroundSetter implements Runnable {
	final STIslandActivity activity;
	private final int index;
	
	IslandBackgroundSetter(STIslandActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}
	
	@Override
	public void run() {
		try {
			// Index 0 reads the static field stisland_1. A missing field throws, the exception is
			// caught below, and the rest of the run is skipped, although any background already
			// set stays.
			int resStId = DrawableResources.class.getDeclaredField("stisland_" + (index + 1)).getInt(null);
			if (Build.VERSION.SDK_INT > 16) {
				activity.islandViews[index].setBackground(activity.imageWorker.loadResourceDrawable(resStId));
			} else {
				activity.islandViews[index].setBackgroundDrawable(activity.imageWorker.loadResourceDrawable(resStId));
			}
			
			if (index < 3) {
				int resCloudId = DrawableResources.class.getDeclaredField("stisland_cloud_" + (index + 1)).getInt(null);
				activity.cloudViews[index].setImageDrawable(activity.imageWorker.loadResourceDrawable(resCloudId));
				int resIconId = DrawableResources.class.getDeclaredField("stisland_icon_" + (index + 1)).getInt(null);
				activity.seaIcons[index].setImageDrawable(activity.imageWorker.loadResourceDrawable(resIconId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
