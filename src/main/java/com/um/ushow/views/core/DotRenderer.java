/*
 * Draws the control handles of image layers according to each dot's type and pressed state,
 * sharing one instance, its paints and a bitmap cache across callers. draw picks a routine by
 * type: standard dots become two concentric filled circles whose outer color depends on the
 * pressed state, rotate dots draw a cached drawable image, and cancel dots draw nothing. Bitmaps
 * are decoded from resources with the context of the first getInstance call.
 */
package com.um.ushow.views.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.um.ushow.util.AppUtil;
import com.um.ushow.views.core.DotDelegate.State;
import com.ys.youshow.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 渲染按钮
 *
 */
public class DotRenderer
{

    private static DotRenderer instance;

    private Context context;

    private Paint fillPaint;

    /**
     * Maps a resource id to a SoftReference around its decoded bitmap, so memory pressure may
     * clear entries and force a fresh decode.
     */
    private HashMap bitmapCache;

    private Paint bitmapPaint;

    /**
     * Outer circle radius of a standard dot, also reported by getPadding.
     */
    private final int padding = Dimens.dotRadius();

    private final int innerRadius = Dimens.dotInnerRadius();

    /**
     * 圆环色
     */
    private int ringColor = 0xff6e6e6e;

    /**
     * 填充色
     */
    private int fillColor = Color.WHITE;

    /**
     * 按压时候填充色
     */
    private int pressedFillColor = 0xff20abfa;

    private DotRenderer(Context context)
    {
        bitmapCache = new HashMap();
        this.context = context;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    private Bitmap getCachedBitmap(int resId)
    {
        SoftReference ref = (SoftReference) bitmapCache.get(resId);

        // A missing entry, or one whose bitmap was collected, is decoded again and cached anew
        // under the same id.
        if (ref == null || ref.get() == null)
        {
            Bitmap bitmap = decodeBitmap(resId);
            ref = new SoftReference(bitmap);
            bitmapCache.put(resId, ref);
        }

        return (Bitmap) ref.get();
    }

    public static DotRenderer getInstance(Context context)
    {
        // Only the first caller's context is kept; contexts passed later are ignored.
        if (instance == null)
        {
            instance = new DotRenderer(context);
        }
        return instance;
    }

    private void drawCancelDot(Canvas canvas, DotDelegate dot, boolean pressed)
    {
        // 取消按钮不绘制任何内容
        dot.getCenterX();
        dot.getCenterY();
    }

    private Bitmap decodeBitmap(int resourceId)
    {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    private void drawRotateDot(Canvas canvas, DotDelegate dot)
    {
        float cx = dot.getCenterX();
        float cy = dot.getCenterY();

        Bitmap bitmap = getCachedBitmap(R.drawable.btn_rotate);

        if (bitmap != null && !bitmap.isRecycled())
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The image is centered on the dot and then shifted a further 4dp up and to the left.
            canvas.drawBitmap(bitmap, cx - (width / 2 + AppUtil.dp2px(context, 4.0f)), cy - (height / 2 + AppUtil.dp2px(context, 4.0f)),
                    bitmapPaint);
        }

    }

    public int getPadding()
    {
        return padding;
    }

    public void draw(Canvas canvas, DotDelegate dot)
    {
        // Every dot drawn needs a type; a null type makes this switch throw NullPointerException.
        switch (dot.getType())
        {
        case STANDARD:
            if (dot.getState() == State.PREESED)
            {
                drawPressedDot(canvas, dot);
            }
            else
            {
                drawStandardDot(canvas, dot);
            }
            break;
        case CANCLE:
            if (dot.getState() == State.PREESED)
            {
                drawCancelDot(canvas, dot, true);
            }
            else
            {
                drawCancelDot(canvas, dot, false);
            }
            break;

        case ROTATE:
            drawRotateDot(canvas, dot);
            break;
        default:
            break;
        }

    }

    public void drawStandardDot(Canvas canvas, DotDelegate dot)
    {
        float cx = dot.getCenterX();
        float cy = dot.getCenterY();

        fillPaint.setColor(fillColor);
        // The inner circle is drawn second, on top of the outer one, so when the inner radius is
        // smaller only a ring of the fill color stays visible.
        canvas.drawCircle(cx, cy, padding, fillPaint);

        fillPaint.setColor(ringColor);
        canvas.drawCircle(cx, cy, innerRadius, fillPaint);
    }

    public void drawPressedDot(Canvas canvas, DotDelegate dot)
    {

        float cx = dot.getCenterX();
        float cy = dot.getCenterY();

        fillPaint.setColor(pressedFillColor);
        canvas.drawCircle(cx, cy, padding, fillPaint);

        fillPaint.setColor(ringColor);
        canvas.drawCircle(cx, cy, innerRadius, fillPaint);
    }
}
