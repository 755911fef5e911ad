package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's helper listener (Cocos2dxHelper's listener under its short
 * name), with the gift renderer's end-of-play call.
 */
public interface w {
	void showDialog(String title, String message);

	void showEditTextDialog(String title, String message, int inputMode, int inputFlag, int returnType, int maxLength);

	void runOnGLThread(Runnable runnable);

	void giftPlayEnded();
}
