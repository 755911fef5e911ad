/*
 * Supplies the two pages of the music manager, hot songs and the local music list. When
 * MusicManagerActivity.selectFlag is 1 hot songs come first, otherwise the local list does.
 * Positions other than 0 and 1 give null.
 */
package com.um.ushow.music;

import android.support.v4.app.Fragment;

class MusicManagerPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final MusicManagerActivity activity;
	
	public MusicManagerPagerAdapter(MusicManagerActivity activity,
			android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frg = null;
		switch (position) {
		case 0:
			if(MusicManagerActivity.selectFlag == 1){
				frg = new HotSongFragment();
			}else {
				frg = new MusicListFragment();
			}
			break;
		case 1:
			if(MusicManagerActivity.selectFlag == 1){
				frg = new MusicListFragment();
			}else {
				frg = new HotSongFragment();
			}
			break;
		default:
			break;
		}
		return frg;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
