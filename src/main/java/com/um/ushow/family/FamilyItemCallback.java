package com.um.ushow.family;

import com.um.ushow.data.Family;

/**
 * Told which family row was clicked.
 */
interface FamilyItemCallback {
	/**
	 * Gets the row's item from the adapter, on the UI thread.
	 */
	void onFamilyClick(Family family);
}
