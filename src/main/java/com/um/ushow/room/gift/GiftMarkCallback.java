/*
 * Handles the end of a corner mark icon load for a gift cell. A failure clears mIsMarkLoading so a
 * later bind retries. A success caches the icon on the gift and shows it in the cell tagged "mark"
 * plus the gift id.
 */
package com.um.ushow.room.gift;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.room.catalog.ImageLoadListener;

class GiftMarkCallback implements ImageLoadListener {
	final GiftGridAdapter adapter;

	GiftMarkCallback(GiftGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadFailed(Integer giftId, String url) {

		GiftInfo info = adapter.findGiftById(giftId.intValue());

		if (null != info) {
			info.mIsMarkLoading = false;
		}
	}

	@Override
	public void onLoaded(Integer giftId, String url, Drawable drawable) {
		if (null != drawable) {
			GiftInfo info = adapter.findGiftById(giftId.intValue());

			if (null != info) {
				info.mLeftMarkDrawable = drawable;
				info.mIsMarkLoading = false;

				ImageView gv = (ImageView) adapter.gridView
						.findViewWithTag("mark" + giftId);
				// The mark stays hidden for a timed-out gift, because that cell shows the end
				// badge in its place.
				if (null != gv && 1 != info.getmIstimeout()) {// markImage与endBuyImage互斥显示
					gv.setBackgroundDrawable(drawable);
					gv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
