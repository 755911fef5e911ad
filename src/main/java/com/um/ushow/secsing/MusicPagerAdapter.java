/*
 * Supplies the music selection screen's single page, choosing its fragment by the activity's
 * skipType. Each instantiated fragment's tag is written back as pendingTitle. FragmentPagerAdapter
 * calls getItem only when no fragment exists yet for a position, so skipType counts at first
 * creation.
 */
package com.um.ushow.secsing;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.um.ushow.music.LocalMusicFragment;
import com.um.ushow.music.SearchFilterFragment;

class MusicPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final SeletctMusicActivity activity;
	public MusicPagerAdapter(SeletctMusicActivity activity,android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity=activity;
	}

	@Override
	public int getCount() {
		// A count of 1 means only position 0 is requested, the only case getItem handles.
		final int DEFAULT_CONTENT_PAGE_COUNT = 1;
		return DEFAULT_CONTENT_PAGE_COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// skipType 0 and 1 pick list fragments; any other value picks SearchFilterFragment.
			fragment =(activity.skipType == 0)? new SecSingSongListFragment()
					      :((1==activity.skipType)? new LocalMusicFragment() : new SearchFilterFragment());
			break;
		}	
		return fragment;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		// pendingTitle receives f.getTag() from whichever fragment was instantiated most recently.
		activity.pendingTitle = f.getTag();
		return f;
	}
}
