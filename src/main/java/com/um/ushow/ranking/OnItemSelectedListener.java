/*
 * Callback for a drop-down choice, receiving the chosen position and its text.
 */
package com.um.ushow.ranking;

public interface OnItemSelectedListener {
	public void onItemSelected(int index, String item);
}
