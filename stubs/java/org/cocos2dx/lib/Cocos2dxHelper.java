package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for the cocos2d-x engine's helper: keeps the listener the engine reports to.
 */
public class Cocos2dxHelper {
	static w listener;

	public static void init(Context context, w helperListener) {
		listener = helperListener;
	}
}
