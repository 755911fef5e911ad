/*
 * Supplies one new PhotoViewFragment per photo from the list it is given, which the activity
 * passes as its own photoNodes. Its count follows that list's size, and it is null-safe.
 */
package com.um.ushow.main.photoview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.um.ushow.data.PhotoNode;

import java.util.List;

class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	final ImagePagerActivity activity;
	private List photos;

	public PhotoPagerAdapter(final ImagePagerActivity activity, FragmentManager fm,
			List photos) {
		super(fm);
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Fragment getItem(int position) {
		return getPhotoFragment(position);
	}

	public PhotoViewFragment getPhotoFragment(int position) {
		// The photo's desc goes in as newInstance's localPath argument. A non-null desc is
		// therefore loaded as a local path in place of the display-name url.
		return PhotoViewFragment.newInstance(
				((PhotoNode)photos.get(position)).getDisplayName(),
				((PhotoNode)photos.get(position)).desc);
	}
}
