/*
 * Image load callbacks for ChargeCategoryActivity's charge item icons. The callback index selects
 * the same position in chargeItems and iconViews.
 */
package com.um.ushow.pay;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.um.ushow.data.ChargeItem;
import com.um.ushow.room.catalog.ImageLoadListener;

class ChargeCategoryLoadListener implements ImageLoadListener {
		final ChargeCategoryActivity activity;
		ChargeCategoryLoadListener(ChargeCategoryActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onLoadFailed(Integer index, String url) {
			// The index is checked against iconViews but is used on chargeItems, so the two lists
			// must stay index-aligned.
			if(index.intValue() >= 0 && index.intValue() < activity.iconViews.size()) { // 判断是否越界
				String iconUrl = ((ChargeItem) activity.chargeItems.get(index)).iconUrl; // 获取图标的下载地址
				if(null != iconUrl) { // 当有图标时去下载
					// The limit is checked before the count is incremented. If retryCount starts
					// at 0, retries happen at counts 0 through 5, six in all, before failures are
					// dropped.
					if(((ChargeItem) activity.chargeItems.get(index)).retryCount <= 5) {
						activity.imageLoader.load(index , iconUrl, activity.loadListener);
						// 失败的次数加一
						((ChargeItem) activity.chargeItems.get(index)).retryCount++;
					} // endif
				} // endif
			}// endif
		}
		@Override
		public void onLoaded(Integer index, String url, Drawable drawable) {
			if(null != drawable) {
				if(index.intValue() >= 0 && index.intValue() < activity.iconViews.size()) { // 判断是否越界
					ImageView imgView = (ImageView) activity.iconViews.get(index);
					imgView.setImageDrawable(drawable);
				} // 加载完成时，设置该图标
			} // 当图标为空时就放弃
		}
	}
