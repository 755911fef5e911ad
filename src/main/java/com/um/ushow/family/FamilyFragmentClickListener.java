package com.um.ushow.family;

import com.um.ushow.data.Family;

/**
 * Opens the home page of the family clicked in the family list.
 */
class FamilyFragmentClickListener implements FamilyItemCallback {
	/**
	 * Kept so the activity is read when the click happens, not when the listener is made.
	 */
	final FamilyParadiseFragment fragment;

	FamilyFragmentClickListener(FamilyParadiseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFamilyClick(Family family) {
		FamilyActivity.start(fragment.getActivity(), family.getTimestamp());
	}
}
