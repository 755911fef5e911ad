/*
 * Callback with no arguments, signalling that some operation has finished.
 */
package com.um.ushow.views;

public interface OnCompleteListener {

	void onComplete();
}
