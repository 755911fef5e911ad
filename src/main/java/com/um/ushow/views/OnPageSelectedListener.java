/*
 * Callback receiving the index of a newly selected page.
 */
package com.um.ushow.views;

public interface OnPageSelectedListener{
	void onPageSelected(int position);
}
