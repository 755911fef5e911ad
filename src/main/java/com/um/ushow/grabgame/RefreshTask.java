/*
 * TimerTask that posts message 1 to its owner view's handler each time the Timer runs it.
 */
package com.um.ushow.grabgame;

import android.annotation.SuppressLint;

import java.util.TimerTask;

/**
 * 定时任务
 */
class RefreshTask extends TimerTask {
	final RedBagView owner ;
	
	RefreshTask(RedBagView owner) {
		super() ;
		this.owner = owner ;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void run() {
		// 用handler通知UI线程重绘。
		owner.handler.sendEmptyMessage(1) ;
	}
}
