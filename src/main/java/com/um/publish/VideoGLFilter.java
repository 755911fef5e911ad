/*
 * Video filter choices, each carrying an int value: -1 for none and 1 to 16 for the effects. For
 * every effect the value equals its ordinal, while None has ordinal 0 but value -1.
 */
package com.um.publish;

public enum VideoGLFilter {
	
	EVideoGLFilterNone(-1),
	EVideoGLFilterFastWhiten(1),		// 快速美白
	EVideoGLFilterFastBeauty(2),		// 快速美颜
	EVideoGLFilterBeauty(3),			// 美颜
	EVideoGLFilterGray(4),
	EVideoGLFilterMeibai(5),			// 美白
	EVideoGLFilterNongyu(6),			// 浓郁
	EVideoGLFilterHuiyi(7),				// 回忆
	EVideoGLFilterSkinBeauty(8),		// 皮肤美化
	EVideoGLFilterBoWu(9),				// 薄雾
	EVideoGLFilterGlowBeauty(10),
	EVideoGLFilterBeautyEx(11),
	EVideoGLFilterFengQing(12),			// 风清
	EVideoGLFilterWuHou(13),
	EVideoGLFilterYeDian(14),			// 夜店
	EVideoGLFilterWhitenEx(15),			// 美白增强
	EVideoGLFilterSoftBeauty(16);		// 柔美
	
	/**
	 * Not final, so it can be reassigned at runtime.
	 */
	public int value = 0;
	
	VideoGLFilter(int value) {
		this.value = value;
	}
}
