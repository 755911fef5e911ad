/*
 * Callback carrying one boolean value when a watched state changes.
 */
package com.um.ushow.views;

public interface OnBooleanChangeListener {

	void onStateChanged(boolean state);
}
