package com.um.ushow.main.photoview;

import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.v;

import com.um.ushow.data.PhotoNode;

import java.util.List;

/**
 * The list is held by reference, not copied, so the count follows changes the activity makes to
 * it. Each position gets a new fragment.
 */
class PhotoPagerAdapter extends v {
	final ImagePagerActivity activity;
	private List photos;

	public PhotoPagerAdapter(final ImagePagerActivity activity, m fm,
			List photos) {
		super(fm);
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public int b() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Fragment a(int position) {
		return getPhotoFragment(position);
	}

	public PhotoViewFragment getPhotoFragment(int position) {
		// desc is passed as the local path. When desc is null, the fragment loads the display name
		// as a URL.
		return PhotoViewFragment.newInstance(
				((PhotoNode)photos.get(position)).getDisplayName(),
				((PhotoNode)photos.get(position)).desc);
	}
}
