/*
 * LiveHallFragment variant whose resetSelectedTab sets sourceType to 2.
 */
package com.um.ushow.main.fragment;

public class SecondTabFragment extends LiveHallFragment {

	@Override
	public void resetSelectedTab() {
		sourceType = 2;
	}
}
