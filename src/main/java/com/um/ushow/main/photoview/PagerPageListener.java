/*
 * Keeps the pager's header in step with the selected page. It updates the title and comment count,
 * resets the new page's zoom and asks for the next 40 photos when the last loaded photo of the
 * current page is reached in types 0 and 4. It reads and writes the activity's currentPage,
 * loadingMore and currentIndex.
 */
package com.um.ushow.main.photoview;

import android.support.v4.view.ViewPager;

import com.um.ushow.data.PhotoNode;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

class PagerPageListener implements ViewPager.OnPageChangeListener {
	final ImagePagerActivity activity;

	PagerPageListener(final ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {

		// Types 0 and 4 count against the user's total picture count, and other types count
		// against the pages in the adapter.
		if (activity.editType != 0 && activity.editType != 4) {
			String text = activity.getString(R.string.viewpager_indicator,
					position + 1, activity.pager.getAdapter().getCount());
			activity.titleView.setText(text);
		}
		else {
			String text = activity.getString(R.string.viewpager_indicator,
					position + 1, activity.userInfo.getPicCount());
			activity.titleView.setText(text);
		}
		activity.commentView.setText(String.format(
				activity.getString(R.string.photo_comment),
				AppUtil.formatCount(((PhotoNode) activity.photoNodes.get(position)).type)));
		// instantiateItem returns the fragment for this position. Its attacher is null until the
		// fragment's view is created, so the zoom reset is skipped then.
		PhotoViewFragment scf = (PhotoViewFragment) activity.pager.getAdapter().instantiateItem(
				activity.pager, position);

		if (scf.getAttacher() != null) {
			scf.getAttacher().resetZoom();
		}

		// Load the next page of 40 photos when the last one of the current page is shown
		if ((activity.editType == 0 || activity.editType == 4)
				&& (activity.currentPage * 40 - 1) == position
				&& position > activity.currentIndex 
				&& activity.userInfo != null
				&& !activity.loadingMore) {
			activity.photoService.requestPhotoList(activity.userInfo.getUid(),
					++activity.currentPage, 40, activity,
					1011);
			activity.loadingMore = true;
		}
		// Set last, so the forward check above compares against the previously selected page.
		activity.currentIndex = position;
	}
}
