/*
 * Callback that hands a listener a new int value.
 */
package com.um.ushow.views;

public interface OnIntValueListener {

	void onValueChanged(int value);
}
