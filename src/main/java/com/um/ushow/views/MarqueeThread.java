/*
 * Background thread that animates a one-line marquee on a SurfaceHolder. On each frame, under
 * owner.lock, it clears the surface and draws owner.text starting at x = owner.frameWidth, with
 * ImageSpan drawables placed inline. It then moves that offset left by one step, and once all the
 * content has passed it wraps the offset back to the right edge. The step size and frame delay
 * depend on the device performance level.
 */
package com.um.ushow.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.SurfaceHolder;

import com.um.ushow.util.DeviceUtil;

class MarqueeThread extends Thread {
	/** 速率换算 */
	private int scrollStep;
	
	/* 运行状态 */
	public boolean running;
	
	/* 画笔坐标 */
	private float textY;
	
	/* 绘制句柄 */
	private SurfaceHolder holder;
	
	/* 速度控制 */
	private long frameDelay;
	
	/* 字体高度 */
	private float fontHeight;
	final MarqueeSurfaceTextView owner;
	private int canvasHeight;
	private int canvasWidth;
	
	public MarqueeThread(MarqueeSurfaceTextView owner, SurfaceHolder sh) {
		super();
		this.owner = owner;
		this.holder = sh;
		this.running = true;
		configureSpeed();
	}
	
	/** 根据设备等级，配置不同的帧率与步长进行播放 */
	private void configureSpeed() {
		// At level 2 and above the marquee moves 2 px per 30 ms, about 67 px/s; otherwise 3 px per
		// 100 ms, or 30 px/s.
		int level = DeviceUtil.getPerformanceLevel();
		if (level >= 2) {
			frameDelay = 30L;
			scrollStep = 2;
		} else {
			frameDelay = 100L;
			scrollStep = 3;
		}
	}
	
	/**
	 * 绘制滚动字幕<br>
	 * 1、将所有的字符串区域通过{@code ImageSpan}进行分割<br>
	 * ("1234{ic}5678{ic}90")<br>
	 * 2、遍历并绘制<br>
	 * {@code 1234}<br>
	 * {ic}<br>
	 * {@code 5678}<br>
	 * {ic}<br>
	 * {@code 90}<br>
	 * <br>
	 */
	private void drawMarquee(Canvas canvas) {
		if (canvas == null || owner.text == null || owner.text.length() < 1) {
			return;
		}
		
		// Drawing starts at the shared offset, and left advances past each piece drawn.
		int left = owner.frameWidth;
		
		/* 手动清除缓冲 */
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		if (owner.text instanceof Spannable) {
			int last = 0;
			int nextWidth = 0;
			// Spannable text is read through the Spannable interface, whatever its class.
			Spannable ssb = (Spannable) owner.text;
			final ImageSpan[] spans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
			if (spans != null && spans.length > 0) {
				for (ImageSpan span : spans) {
					Drawable bitmap = span.getDrawable();
					int start = ssb.getSpanStart(span);
					int end = ssb.getSpanEnd(span);
					// Plain text between the previous span's end and this span is drawn before the
					// image.
					if (start != 0) {
						// 绘制字符串
						canvas.drawText(owner.text, last, start, left, textY, owner.textPaint);
						left = (int) (left + owner.textPaint.measureText(owner.text, last, start));
					}
					nextWidth = bitmap.getBounds().width();
					canvas.save();
					// The drawable is moved down by half of the surface height minus its bounds'
					// bottom.
					canvas.translate(left, (canvasHeight - bitmap.getBounds().bottom) / 2);
					bitmap.draw(canvas);
					canvas.restore();
					left += nextWidth;
					last = end;
				}
				
				// Text after the last span.
				if (last < owner.text.length()) {
					// 绘制字符串
					canvas.drawText(owner.text, last, owner.text.length(), left, textY, owner.textPaint);
					left = (int) (left + owner.textPaint.measureText(owner.text, last, owner.text.length()));
				}
			} else {
				canvas.drawText(owner.text, 0, owner.text.length(), left, textY, owner.textPaint);
				left = (int) (left + owner.textPaint.measureText(owner.text, 0, owner.text.length()));
			}
		} else {
			canvas.drawText(owner.text, 0, owner.text.length(), left, textY, owner.textPaint);
			left = (int) (left + owner.textPaint.measureText(owner.text, 0, owner.text.length()));
		}
		// left - frameWidth is the content width, so the offset wraps once the content is fully
		// past the left edge; text 300 px wide on a 720-px surface runs the offset from 720 down
		// to below -300 and back to 720.
		if (owner.frameWidth < -(left - owner.frameWidth)) {
			owner.frameWidth = canvasWidth;
		} else {
			owner.frameWidth -= scrollStep;
		}
	}
	
	@Override
	public void run() {
		owner.textPaint.setTextSize(MarqueeSurfaceTextView.dpToPx(owner.getContext(), owner.speed));
		owner.textPaint.setColor(owner.textColor);
		if (owner.bottom != 0) {
			owner.textPaint.setShadowLayer(owner.left, owner.top, owner.right, owner.bottom);
		}
		canvasWidth = holder.getSurfaceFrame().width();
		canvasHeight = holder.getSurfaceFrame().height();
		fontHeight = MarqueeSurfaceTextView.getTextHeight(owner.textPaint);
		textY = MarqueeSurfaceTextView.getBaselineY(owner.textPaint, canvasHeight);
		
		// Exceptions, including an interrupt during sleep, are only logged; the loop ends only
		// when running or owner.surfaceValid becomes false.
		while (running && owner.surfaceValid) {
			try {
				synchronized (owner.lock) {
					Canvas canvas = holder.lockCanvas();
					try {
						drawMarquee(canvas);
					} finally {
						// lockCanvas can return null, which drawMarquee ignores and which is not
						// posted back.
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
				Thread.sleep(frameDelay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
