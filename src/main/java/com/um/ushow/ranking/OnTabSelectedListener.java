package com.um.ushow.ranking;

//排行榜tab的选择监听器
public interface OnTabSelectedListener {
	// 选择第index个tab时回调
	public void onTabSelected(int index);
}
