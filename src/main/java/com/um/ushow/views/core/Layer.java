/*
 * Base for drawable, touchable items stacked in a LayerParent: holds a position offset, a bitmap
 * whose size sets width and height, a selected flag, and the bounds last computed by drawLayer.
 * Subclasses recompute bounds when drawing; invalidateParent then asks the parent to redraw,
 * passing the bounds held before the latest update. The default onTouchEvent treats a down and an
 * up inside the bounds within 800 ms as a click.
 */
package com.um.ushow.views.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 层
 * 
 */
public abstract class Layer
{

    private LayerParent parent;

    private float offsetX;

    private float offsetY;

    private boolean selected = false;

    private int width;

    private int height;

    private Rect bounds = new Rect();

    private Bitmap bitmap;

    /**
     * Bounds from before the last updateBounds call, handed to the parent by invalidateParent.
     */
    private Rect previousBounds = new Rect();

    private ClickListener clickListener;

    /**
     * 最近一次点击时间
     */
    private long lastClickTime;

    /**
     * 自定义的点击响应时间
     */
    private final int clickTimeout = 800;

    public float getOffsetX()
    {
        return offsetX;
    }

    public void setOffsetX(float offsetX)
    {
        this.offsetX = offsetX;
    }

    public float getOffsetY()
    {
        return offsetY;
    }

    public void setOffsetY(float offsetY)
    {
        this.offsetY = offsetY;
    }

    protected void setParent(LayerParent parent)
    {
        // A layer accepts a parent only while it has none; null detaches it, and attaching while
        // already attached throws.
        if (this.parent == null)
        {
            this.parent = parent;
        }
        else if (parent == null)
        {
            this.parent = null;
        }
        else
        {
            throw new RuntimeException("Layer " + this + " being added, but it already has a parent");
        }
    }

    public Rect getBounds()
    {
        return bounds;
    }

    protected void updateBounds(int offsetX, int offsetY, int right, int bottom)
    {
        previousBounds.setEmpty();
        previousBounds.set(bounds);

        bounds.left = offsetX;
        bounds.top = offsetY;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    protected void setSelected(boolean selected)
    {
        this.selected = selected;
        onSelectedChanged(this.selected);
    }

    public boolean isSelected()
    {
        return selected;
    }

    protected void onSelectedChanged(boolean selected)
    {
        // Override me.
    }

    public void drawLayer(Canvas canvas)
    {
        int offsetX = (int) getOffsetX();
        int offsetY = (int) getOffsetY();
        // Width and height come from the last non-null bitmap given to replaceBitmap.
        updateBounds(offsetX, offsetY, offsetX + width, offsetY + height);
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();

        // Events outside the bounds are never consumed, including an up that strays out after a
        // down.
        if (getBounds().contains(touchX, touchY))
        {
            switch (ev.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                lastClickTime = System.currentTimeMillis();

                return true;

            case MotionEvent.ACTION_UP:
                if (clickListener != null)
                {
                    // The up counts as a click only with a listener set and within 800 ms of the
                    // last down inside the bounds; otherwise it is not consumed.
                    if (System.currentTimeMillis() - lastClickTime < clickTimeout)
                    {
                        clickListener.onClick(this);
                        return true;
                    }
                }

                break;

            default:

                break;
            }
        }

        return false;
    }

    public boolean onKeyEvent(KeyEvent event)
    {
        return false;
    }

    public void recycleBitmap()
    {
        if (bitmap != null)
        {
            Bitmap bm = this.bitmap;
            if (bm != null && !bm.isRecycled())
            {
                bm.recycle();
            }
            this.bitmap = null;
        }
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        replaceBitmap(bitmap, false);
    }

    public void replaceBitmap(Bitmap bitmap, boolean recycle)
    {
        // With recycle set, the old bitmap is recycled and cleared first, even when the new one is
        // null.
        if (recycle)
        {
            recycleBitmap();
        }

        // A null bitmap changes nothing further, so width and height keep their old values.
        if (bitmap != null)
        {
            this.bitmap = bitmap;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    public float fitScale(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight)
    {
        float xScale = 1;
        float yScale = 1;

        if (bitmapWidth > 0)
        {
            xScale = viewWidth / (float) bitmapWidth;
        }

        if (bitmapHeight > 0)
        {
            yScale = viewHeight / (float) bitmapHeight;
        }

        // Returns the smaller ratio so the whole bitmap fits; 400 by 200 into 200 by 200 gives 0.5
        // and 1.0, so 0.5. A zero dimension keeps its ratio at 1.
        return xScale < yScale ? xScale : yScale;
    }

    public void invalidateParent()
    {
        if (parent != null)
        {
            parent.onLayerInvalidated(this, previousBounds);
        }
    }

    public LayerParent getParent()
    {
        return parent;
    }
}
