/*
 * Callback carrying a completion signal and a string message.
 */
package com.um.ushow.secsing;

public interface LetterSelectListener {
	public void onComplete();
	public void onMessage(String s);
}
