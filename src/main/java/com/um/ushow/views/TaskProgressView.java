/*
 * View that draws a progress bar from two bitmaps. The background is stretched over the whole
 * view, then the progress bitmap is stretched over a left-hand part sized by the progress
 * percentage. Nothing is drawn until both bitmaps are set.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TaskProgressView extends View
{
    // 任务进度值
    private int progress;
    // 底层进度条图片
    private Bitmap background;
    // 进度图片条图片
    private Bitmap progressBitmap;
    // 底层进度条画布
    private Rect backgroundRect=new Rect();
    // 进度进度条画布
    private Rect progressRect = new Rect();
    // 画笔相关对象
    private PaintFlagsDrawFilter drawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    private Paint paint=new Paint();
    
    public TaskProgressView(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        // setFlags replaces all flags with anti-aliasing only. The paint is used only to draw the
        // two bitmaps.
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }
    
    public TaskProgressView(Context context,AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }
    
    @Override    
    protected void onDraw(Canvas canvas)
    {
        // progress is read as a percentage, and the multiply comes before the integer divide to
        // keep precision: a width of 300 at 40 gives 300*40/100 = 120 px.
        if(null!=background&&null!=progressBitmap)
        {
            // 设置底层背景画布区域大小
            backgroundRect.set(0, 0,getWidth(),getHeight());
            // 设置进度条画布的区域大小
            progressRect.set(0, 0,getWidth()*progress/100,getHeight());
            // 绘制底层背景和进度条
            canvas.save();
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(background,null,backgroundRect,paint);
            // The whole progress bitmap is scaled into the partial rectangle, so the image is
            // squeezed rather than clipped.
            canvas.drawBitmap(progressBitmap,null,progressRect,paint);
        }
    }
}
