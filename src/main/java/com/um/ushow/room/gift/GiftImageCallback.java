/*
 * Handles the end of a gift image load started by GiftGridAdapter.getView. A failure clears the
 * gift's loading flag so the next bind starts a new load. A success caches the drawable on the
 * gift and fades it into the cell tagged with that gift id.
 */
package com.um.ushow.room.gift;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.room.catalog.ImageLoadListener;

class GiftImageCallback implements ImageLoadListener {
	final GiftGridAdapter adapter;

	GiftImageCallback(GiftGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadFailed(Integer giftId, String url) {

		// Clearing mIsLoading lets getView request the image again the next time the cell is
		// drawn.
		GiftInfo info = adapter.findGiftById(giftId.intValue());

		if (null != info) {
			info.mIsLoading = false;
		}
	}

	@Override
	public void onLoaded(Integer giftId, String url, Drawable drawable) {
		if (null != drawable) {
			GiftInfo info = adapter.findGiftById(giftId.intValue());

			if (null != info) {
				info.mDrawable = drawable;
				info.mIsLoading = false;

				// Only a cell currently in the grid carries the tag; if none does, the cached
				// drawable is used on the next bind.
				ImageView gv = (ImageView) adapter.gridView
						.findViewWithTag(giftId);

				if (null != gv) {
					adapter.fadeInDrawable(gv, drawable);
				}
			}
		}
	}
}
