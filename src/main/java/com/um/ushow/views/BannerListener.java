package com.um.ushow.views;

import android.view.MotionEvent;
import android.widget.ImageView;

/** 广告事件监听 */
public interface BannerListener {

	/** @param image 需要加载的广告 */
	void loadImage(ImageView image, String imageUrl);

	/** 广告区域触摸事件 */
	void onTouch(MotionEvent event);

	/** 监听广告点击事件 */
	void onItemClick(String linkUrl);
}
