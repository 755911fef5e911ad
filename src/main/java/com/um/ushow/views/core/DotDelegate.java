/*
 * Holds one control handle's type, pressed state, callback and two square hit areas, one around
 * its drawn center and one around a separately set touch point. ImageLayer places the center at an
 * image corner and then passes a rotated copy of it to setTouchPoint. isTouched tests only that
 * touch square, so hits follow the rotated position rather than the drawn one.
 */
package com.um.ushow.views.core;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 点的描述
 * 
 */
public class DotDelegate
{

    public enum Type
    {
        STANDARD,

        CANCLE,

        ROTATE
    }

    public enum State
    {
        PREESED, NORMAL
    }

    private Type type;

    private DotCallback listener;

    private Rect bounds;

    private RectF touchBounds;

    private PointF touchPoint;

    /**
     * 检测触摸的范围 这样可以使触摸范围比显示范围大
     */
    private int touchRadius = Dimens.dotRadius() + Dimens.touchExtra();

    private float centerX, centerY;

    private State state = State.NORMAL;

    private int index;

    /**
     * 构造函数
     */
    public DotDelegate()
    {
        this(0);
    }

    public DotDelegate(int index)
    {
        this.index = index;
        this.bounds = new Rect();
        this.touchBounds = new RectF();
        this.touchPoint = new PointF();
    }

    public Type getType()
    {
        return type;
    }

    /**
     * 获取中心点X坐标
     * 
     * @return
     */
    public float getCenterX()
    {
        return centerX;
    }

    /**
     * 获取中心点Y坐标
     * 
     * @return
     */
    public float getCenterY()
    {
        return centerY;
    }

    /**
     * 设置中心点位置
     * 
     * @param cx
     * @param cy
     */
    public void setCenter(float cx, float cy)
    {
        this.centerX = cx;
        this.centerY = cy;

        // The int casts truncate the center toward zero before the radius is applied, so a center
        // x of 100.7 gives the same square as 100.
        int left = (int) centerX - touchRadius;
        int top = (int) centerY - touchRadius;
        int right = (int) centerX + touchRadius;
        int bottom = (int) centerY + touchRadius;

        bounds.set(left, top, right, bottom);
    }

    public void setTouchPoint(PointF pointF)
    {
        // The point's coordinates are copied, so the caller may reuse its PointF afterwards.
        touchPoint.set(pointF);

        int left = (int) touchPoint.x - touchRadius;
        int top = (int) touchPoint.y - touchRadius;
        int right = (int) touchPoint.x + touchRadius;
        int bottom = (int) touchPoint.y + touchRadius;
        touchBounds.set(left, top, right, bottom);
    }

    public void setState(State state)
    {
        this.state = state;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public void setListener(DotCallback listener)
    {
        this.listener = listener;
    }

    public State getState()
    {
        return state;
    }

    /**
     * 检测给定的点是否被触摸
     * 
     * @param touchX
     * @param touchY
     * @return
     */
    public boolean isTouched(float touchX, float touchY)
    {
        return touchBounds.contains(touchX, touchY);
    }

    protected void notifyListener()
    {
        // Without a listener the action is silently dropped.
        if (listener != null)
        {
            listener.onDotAction(this);
        }
    }

}
