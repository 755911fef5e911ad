/*
 * Lays out the progress bar 4dp high and screenWidth × playPosition / playDuration wide, e.g. 1080
 * × 30 / 120 = 270px.
 */
package com.um.ushow.secsing;

import com.um.ushow.util.AppUtil;

class SingDetailsLayoutTask implements Runnable{
	final SingDetailsActivity activity;

	SingDetailsLayoutTask(SingDetailsActivity pParam){
		this.activity = pParam;
	}
	
	@Override
	public void run() {
		// 按当前进度设置进度条宽度
		this.activity.videoProgress.layout(0, 0, (int)(this.activity.screenWidth * this.activity.playPosition / this.activity.playDuration), AppUtil.dp2px(this.activity, 4.0F));
		
	}
}
