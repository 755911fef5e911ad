/*
 * Performs one autoplay step per message 1, bouncing between the first and last pages, and does
 * nothing until images, dots, items and context are set.
 */
package com.um.ushow.views;

import android.os.Handler;
import android.os.Message;

/** 自动滚动广告的消息处理 */
class BannerHandler extends Handler {
	final ScrollBanner banner;
	BannerHandler(ScrollBanner banner) {
		super();
		this.banner = banner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (banner.imageViews == null || banner.dotViews == null || banner.items == null || banner.context == null) {
			return;
		}
		switch (msg.what) {
			// The direction turns backward at the last page and forward at the first; with three
			// items the index runs 0, 1, 2, 1, 0, 1.
			case 1:
				// 当处于最后一页时
				if (banner.currentIndex == banner.itemCount - 1) {
					banner.isEnabled = false;
				} else if (banner.currentIndex == 0) {
					banner.isEnabled = true;
				}
				
				if (banner.isEnabled) {
					banner.currentIndex++;
				} else {
					banner.currentIndex--;
				}
				banner.scrollView.scrollToPage(banner.currentIndex);
				break;
			default:
				break;
		}
	}
}
