/*
 * Timer tick that posts autoplay message 1 unless autoplay is off or paused; clearing paused each
 * tick makes a pause skip only one tick.
 */
package com.um.ushow.views;

import java.util.TimerTask;

/** 广告自动滚动计时器的扩展 */
class BannerTimerTask extends TimerTask {
	final ScrollBanner banner;
	
	BannerTimerTask(ScrollBanner banner) {
		super();
		this.banner = banner;
	}
	
	@Override
	public void run() {
		if (banner.autoPlay && !banner.paused) {
			banner.handler.sendEmptyMessage(1);
		}
		banner.paused = false;
	}
	
}
