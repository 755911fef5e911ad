/*
 * Draws a recording progress bar on a translucent SurfaceView kept on top of the window,
 * rebuilding a whole frame each time reset, setProgress, onDraw or surfaceCreated calls drawFrame.
 * The surface callbacks switch running on and off, and drawFrame does nothing while it is false,
 * so updates made before the surface exists are dropped rather than queued. Each frame clears the
 * surface and paints a grey track, a filled part up to the share already recorded, an indicator
 * light ending at that point and the seconds left beside it. Under six seconds left, the fill and
 * light turn red and the fill's alpha pulses from frame to frame.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

/**
 * 录音时进度条
 */
public class SecSingRecordCountDownBar extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * remaining is the recording time left; the bar length is scaled by (duration - remaining) /
     * duration, the share already recorded. Both are in milliseconds, as the 6000 and /1000 show.
     */
    private volatile long duration;//当前持续时间
    private volatile long remaining;
    private volatile boolean running = false;//Surface是否已创建
    private Paint paint;
    private SurfaceHolder holder;
    private int barTop;//进度条顶部位置
    private int tickGap;//进度与灯之间的间距
    private int barBottomInset;//进度条底部内缩
    private int textPadding;//文字右边距
    private int viewWidth;//当前的视图的宽度
    private int viewHeight;//当前的视图的高
    private int leftPadding;//当前的视图左边的距离
    private int usableWidth;//当前视图到左边的可使用的宽度
    private int textSize;//文字大小
    private int alpha = 255;//闪动的透明度
    private int minAlpha = 102;//闪动的最小透明度
    private int alphaStep = 10;//每次闪动的透明度变化量
    /**
     * Sign of the next alpha change: -1 fades toward minAlpha and +1 brightens toward 255;
     * drawFrame flips it when either end is reached.
     */
    private int alphaDirection = -1;
    private Drawable lightRed;
    private Drawable lightYellow;

    public SecSingRecordCountDownBar(Context context) {
        this(context, null);
    }

    public SecSingRecordCountDownBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecSingRecordCountDownBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        init();
    }

    private void init() {
        setZOrderOnTop(true);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);

        //初始化下进度条的界面信息
        viewHeight = AppUtil.dp2px(getContext(), 25);
        barTop = AppUtil.dp2px(getContext(), 8);
        barBottomInset = AppUtil.dp2px(getContext(), 7);
        tickGap = AppUtil.dp2px(getContext(), 3);
        textPadding = AppUtil.dp2px(getContext(), 8);
        leftPadding = AppUtil.dp2px(getContext(), 7);
        textSize = AppUtil.dp2px(getContext(), 9.5f);

        lightYellow = getResources().getDrawable(R.drawable.ys_secsing_countdown_light_yellow);
        lightRed = getResources().getDrawable(R.drawable.ys_secsing_countdown_light_red);

        // 153 / 13.333334 truncates to 11, so the red fill moves 11 alpha per frame and takes
        // about 14 frames to go from 255 down to 102.
        alphaStep = (int) ((255 - minAlpha) / 13.333334F);
    }

    /**
     * Builds one complete frame, and every progress change goes through here. A duration of 0, as
     * set by reset, posts a cleared surface with nothing drawn on it.
     */
    private void drawFrame() {
        if (!running) {
            return;
        }

        try {
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }

            // Wipes the previous frame to transparent so only this frame's shapes show through the
            // translucent surface.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (duration == 0) {
                holder.unlockCanvasAndPost(canvas);
                return;
            }

            int colorProgress, colorTickMarkText;
            Drawable light;
            int position;
            if (duration > 0) {
                // Example: usableWidth 300, duration 10000, remaining 2500 gives 300 * 7500 / 10000
                // + leftPadding = 225 + leftPadding. The long product is computed before the cast,
                // so it cannot overflow int here.
                position = (int) (usableWidth * (duration - remaining) / duration) + leftPadding;
            } else {
                position = leftPadding;
            }

            // The grey track spans the full width, from barTop down to barBottomInset above the
            // bottom of the view; the coloured fill is drawn over it.
            Rect barBounds = new Rect(0, barTop, viewWidth, viewHeight - barBottomInset);
            paint.setColor(0xFF454545);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawRect(barBounds, paint);

            //如果时间小于6秒，显示红色灯光的闪动
            if (duration > 0 && remaining < 6000) {
                colorProgress = 0xFFFF2626;
                colorTickMarkText = 0xFFFFFFFF;
                light = this.lightRed;
                // Once remaining reaches 0 the pulse stops and the fill stays fully opaque red.
                if (remaining > 0) {
                    // Example: alpha 108 with direction -1 and step 11 gives 97, which is below
                    // 102, so alpha is held at 102 and the direction turns to +1; the following
                    // frames climb 113, 124 and on up to 255.
                    alpha += alphaDirection * alphaStep;
                    if (alpha < minAlpha) {
                        alphaDirection = 1;
                        alpha = minAlpha;
                    } else if (alpha > 255) {
                        alphaDirection = -1;
                        alpha = 255;
                    }
                    // Only the alpha byte changes; the colour bytes stay 0xFF2626.
                    colorProgress = (alpha << 24) | 0xFF2626;
                }
            } else {
                colorProgress = 0xFFFFBE26;
                colorTickMarkText = 0xFFEC5E00;
                light = this.lightYellow;
            }

            paint.setColor(colorProgress);
            // The fill stops tickGap short of position, which leaves a gap before the light.
            canvas.drawRect(new Rect(0, barTop, position - tickGap,
                            viewHeight - barBottomInset),
                    paint);

            // The light's right edge sits at position and it spans the full view height, so it
            // moves along with the end of the fill.
            light.setBounds(position - light.getIntrinsicWidth(), 0, position, viewHeight);
            light.draw(canvas);

            if (duration > 0) {
                paint.setColor(colorTickMarkText);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.LEFT);
                // Whole seconds left, truncated, so 5999 ms shows as 5''.
                String tl = String.format("%d''", remaining / 1000);
                Paint.FontMetrics fm = paint.getFontMetrics();
                int bh = (int) Math.ceil(fm.descent - fm.top) + 2;
                // Centres a box of the text's height within the view and takes the baseline from
                // it; the text ends textPadding to the left of position.
                float y = viewHeight - (viewHeight - bh) / 2 - fm.bottom;
                canvas.drawText(tl, position - paint.measureText(tl)
                        - textPadding, y, paint);
            }

            holder.unlockCanvasAndPost(canvas);
        } catch (Exception ex) {
        }
    }


    public void reset() {
        duration = 0;
        remaining = 0;
        drawFrame();
    }

    /**
     * A negative remaining is clamped to zero; duration is not clamped, and a negative duration
     * draws an empty bar at leftPadding.
     */
    public void setProgress(long remaining, long duration) {
        this.duration = duration;
        this.remaining = remaining;
        if (this.remaining < 0) {
            this.remaining = 0;
        }

        drawFrame();
    }

    public int getBarTop() {
        return barTop;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Height is fixed at 25dp whatever the parent asks for, and width takes the spec's size.
        // usableWidth leaves out leftPadding, so a full bar (remaining 0) ends exactly at
        // viewWidth.
        setMeasuredDimension(measureWidth, viewHeight);
        viewWidth = measureWidth;
        usableWidth = viewWidth - leftPadding;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Draws the current state right away, because calls made before the surface existed were
        // dropped.
        running = true;
        drawFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // From here on drawFrame returns at once until a new surface is created.
        running = false;
    }


}
