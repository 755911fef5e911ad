/*
 * Mutable record describing one render frame, with no logic of its own. It carries the frame
 * payload in any of three forms plus its size, crop, scale, offset and flags.
 */
package com.um.publish;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.ByteBuffer;

final class FrameSlot {
	public int 			sequence = 0;					/* 渲染帧序号 */
	/**
	 * Starts true, so a fresh slot counts as usable before anything is written into it.
	 */
	public boolean		ready = true;					/* 当前帧数据是否可使用 */

	public int			filterType = VideoGLFilter.EVideoGLFilterNone.value;	/* 当前设置的滤镜类型 */

	public Rect     	cropRect = null;				/* 当前截屏的区域 */
	public float		scaleX = 0, scaleY = 0;			/* 渲染帧的缩放比例 */
	public float		offsetX = 0, offsetY = 0;		/* 渲染帧的位置偏移 */
	
	public boolean 		keyFrame = false;				/* 是否关键帧 */
	public boolean 		flipped = false;				/* 是否需要翻转 */

	public MediaChunk	frame = null;					/* 渲染帧数据 */
	public Bitmap 	    bitmap = null;      			/* 渲染帧位图 */
	public ByteBuffer	buffer  = null;					/* 渲染帧缓存 */
	public int          width   = 0, height = 0, sampleSize = 1; /* 渲染帧的宽度、高度、采样大小 */
}
