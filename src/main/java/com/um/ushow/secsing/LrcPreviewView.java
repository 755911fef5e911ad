/*
 * Shows the one lyric line that matches the current playback time, and scrolls it sideways when it
 * is wider than the view. start loads a lyric file into a SecSingLrcParser and posts refreshTask
 * on the handler. Callers feed playback progress through updatePlayTime. onDraw asks the parser
 * for the line at playTime and hands it to drawLine. stop removes all pending handler work and
 * resets the parser.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.um.lrc.LrcLine;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.LogUtil;

import java.util.ArrayList;

public class LrcPreviewView extends View {

	private static String TAG = "LrcPreviewView";
	private SecSingLrcParser lrcLyrics;
	/**
	 * Offset added to each reported pcm time, so playTime is measured on the lyric file's
	 * timeline.
	 */
	protected long startTime = 0;
	private long playTime = 0;

	private Paint paint;
	private int highlightColor = 0xffffbe26;
	private int currentColor = 0xffffffff;
	private int shadowColor = 0x80000000;
	private int shadowRadius = 8;

	Handler handler;

	private Runnable refreshTask;

	boolean running;

	public LrcPreviewView(Context context) {
		super(context, null);
		initPaint();
	}

	public LrcPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initPaint();
	}

	public LrcPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		int fontSize = AppUtil.dp2px(getContext(), 18);
		shadowRadius = AppUtil.dp2px(getContext(), 5);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor);
		// A Handler made this way binds to the looper of the thread that constructs the view, and
		// refreshTask runs there.
		handler = new Handler();
		refreshTask = new LrcRefreshTask(this);
	}

	public void stop() {
		if (running) {
			running = false;
			handler.removeCallbacksAndMessages(null);
		}
		if (lrcLyrics != null && lrcLyrics.isLoaded()) {
			lrcLyrics.resetLrc();
		}
	}

	public void updatePlayTime(long pcmPlayTime) {
		this.playTime = startTime + pcmPlayTime;
		LogUtil.log(TAG, "updatePlayTime = " + pcmPlayTime);
	}

	public void drawLine(Canvas canvas, LrcLine line) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		if (line.getLrcText() == null || line.getLrcText().length() <= 0)
			return;
		int lineHeight = (int) Math.ceil(fm.bottom - fm.top + fm.leading);
		// 实际的行高=行高度+上下间距
		lineHeight += 2;

		int y = 0;

		int startY = y;
		int endY = startY + getHeight();

		int drawWidth = getWidth() - 12;

		int startX = 6;

		// fm.top is negative, so subtracting it puts the top of the text at y 0.
		int drawY = (int) (y - fm.top);
		int scrollX = 0;

		// A line narrower than drawWidth is centred and a wider one scrolls. One exactly as wide
		// stays at x 6.
		int lineWidth = lrcLyrics.measureTextWidth(paint, line.getLrcText());

		// 判断歌词行宽度是否大于窗口宽度
		if (lineWidth < drawWidth) {
			// 纯移动位置就可以
			startX = startX + (drawWidth - lineWidth) / 2;
		} else if (lineWidth > drawWidth) {
			// 需要横向滚动
			if (playTime > line.getStartTs()) {
				// scrollX grows linearly from 0 at the line's start to the full overflow at its
				// end. A 500 px line in 300 px, timed 1000 to 3000, at playTime 2000 gives
				// 200*1000/2000 = 100.
				int tsFix = line.getEndTs() - line.getStartTs();
				int lineScrollWidth = lineWidth - drawWidth;
				scrollX = (int) (lineScrollWidth
						* ((int) playTime - line.getStartTs()) / tsFix);
			}
		}

		// Clip to the drawn width so scrolled text is cut at the side margins instead of spilling
		// past them.
		Rect r = new Rect();
		r.top = 0; // 行顶部
		r.left = startX; //左边界
		r.right =r.left + Math.min(lineWidth, drawWidth);//左边界  + (绘制宽度和行宽度的小值)
		r.bottom = endY;

		paint.setColor(currentColor);

		canvas.save();

		canvas.clipRect(r);
		canvas.drawText(line.getLrcText(), startX - scrollX, drawY, paint);

		canvas.restore();

	}

	public void start(String path, int startTime, int songId) {
		// Cancel any earlier run before the parser is reused or created.
		stop();

		if (lrcLyrics != null) {
			lrcLyrics.resetLrc();
		} else {
			lrcLyrics = new SecSingLrcParser();
		}
		lrcLyrics.loadLrcFile(path);

		this.startTime = startTime;
		this.playTime = this.startTime;
		running = true;
		handler.post(refreshTask);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0x00000000);
		try {
			if (lrcLyrics != null && lrcLyrics.isLoaded()) {
				ArrayList<LrcLine> lines = lrcLyrics.getLrcLines();
				if (lines != null && lines.size() > 0) {
					// The index is bounds-checked before use, and any exception thrown while
					// drawing is swallowed, so that frame simply shows no lyric.
					int mLineIdx = lrcLyrics.findLineIndex(playTime);
					if (mLineIdx >= 0
							&& mLineIdx < lrcLyrics.getLrcLines().size()) {
						drawLine(canvas, (LrcLine) lrcLyrics.getLrcLines().get(mLineIdx));
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
