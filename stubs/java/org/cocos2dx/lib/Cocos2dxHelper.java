package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for the cocos2d-x engine's helper: keeps the listener the engine reports to.
 */
public class Cocos2dxHelper {
	static Cocos2dxHelperListener listener;

	public static void init(Context context, Cocos2dxHelperListener helperListener) {
		listener = helperListener;
	}

	/**
	 * Stand-in for the cocos2d-x engine's helper listener, with the gift renderer's end-of-play call.
	 */
	public interface Cocos2dxHelperListener {
		void showDialog(String title, String message);

		void showEditTextDialog(String title, String message, int inputMode, int inputFlag, int returnType, int maxLength);

		void runOnGLThread(Runnable runnable);

		void giftPlayEnded();
	}
}
