package com.um.ushow.data;

// 直播间的挂件
public final class BadgeNode {
	/**
	 * LiveRoomInfo.getBadgeText looks badges up by array position, not by this kind field.
	 */
	public int    kind;   // 挂件类型
	public int    level;  // 等级
	public String value;  // 文本

}
