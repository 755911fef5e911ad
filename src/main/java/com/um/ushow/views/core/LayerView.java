/*
 * View that stacks layers in a list, draws them in list order so later entries appear on top, and
 * serves as their parent for redraw and removal requests. A touch stays with the layer that
 * consumed the previous event while it is still top; otherwise layers are offered the event from
 * the top down, and the one that consumes it is selected and moved to the end. Key events go to
 * layers from the bottom up.
 */
package com.um.ushow.views.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;

/**
 * 多层级view
 * 
 */
public class LayerView extends View implements LayerParent
{

    private ArrayList layers = new ArrayList();

    /**
     * Layer treated as the top one; add, remove and touch reordering keep it equal to the last
     * list entry.
     */
    private Layer topLayer = null;

    /**
     * Layer that consumed the latest touch; it gets first refusal of following events.
     */
    private Layer touchedLayer = null;

    private boolean touchHandled = false;

    private int touchIndex = -1;

    private LayerInputConnection inputConnection;

    public LayerView(Context context)
    {
        super(context);
        init(context);
    }

    private void updateTopLayer()
    {
        int lastIndex = layers.size() - 1;
        if (lastIndex >= 0)
        {
            setTopLayer((Layer) layers.get(lastIndex));
        }
        else
        {
            setTopLayer(null);
        }
    }

    public LayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setFocusableInTouchMode(true);
        setLongClickable(true);
    }

    @SuppressLint("WrongCall")
    private void drawLayer(Layer layer, Canvas canvas)
    {
        layer.drawLayer(canvas);
    }

    private void setTopLayer(Layer layer)
    {
        this.topLayer = layer;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (canvas == null)
        {
            return;
        }

        for (Object l : layers)
        {
            drawLayer((Layer) l, canvas);
        }
    }

    public void addLayer(Layer layer)
    {
        if (layer == null)
        {
            return;
        }

        if (layers.contains(layer))
        {
            layers.remove(layer);
        }

        // Attaching throws if the layer already has a parent.
        layer.setParent(this);
        layers.add(layer);
        setTopLayer(layer);
        invalidate();
    }

    @Override
    public void onLayerInvalidated(Layer layer, Rect bounds)
    {
        if (layer == null)
        {
            return;
        }

        // Requests from detached layers are ignored; the given bounds go unused and the whole view
        // is redrawn.
        if (layers.contains(layer))
        {
            invalidate();
        }
    }

    /**
     * 图层点击
     * 
     * @param layer
     * @param listener
     * @return
     */
    @Override
    public boolean onLayerAction(final Layer layer, LayerCallback listener)
    {
        // The layer is removed before the callback runs, so the callback sees it already detached;
        // with no callback the result is false.
        removeLayer(layer);
        return listener != null ? listener.apply(layer) : false;
    }

    public void removeLayer(Layer layer)
    {
        if (layer == null)
        {
            return;
        }

        // Only a layer actually in the list is detached; the top layer and the redraw are
        // refreshed either way.
        if (layers.remove(layer))
        {
            layer.setParent(null);
        }

        updateTopLayer();
        invalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {

        for (Object obj : layers)
        {
            if (((Layer) obj).onKeyEvent(event))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (touchedLayer != null && touchedLayer.getParent() == this)
        {
            // A previously touched layer keeps the stream only while attached here and still on
            // top; once it declines, it is deselected and a fresh hit test follows.
            if (touchedLayer == topLayer)
            {

                if (touchedLayer.onTouchEvent(ev))
                {

                    return true;
                }
            }

            touchedLayer.setSelected(false);
            touchedLayer = null;
        }

        touchHandled = false;
        touchIndex = -1;

        // Searched from the highest index, the topmost drawn layer, downward.
        for (int i = layers.size() - 1; i >= 0; i--)
        {

            Layer layer = (Layer) layers.get(i);

            if (layer.onTouchEvent(ev))
            {

                touchedLayer = layer;
                touchIndex = i;
                layer.setSelected(true);
                touchHandled = true;
                break;
            }
        }

        if (touchedLayer != null)
        {
            int Count = layers.size();

            if (touchIndex >= 0 && touchIndex < Count)
            {
                Layer layer = (Layer) layers.get(touchIndex);
                // Moving the consumer to the end puts it on top for drawing and for the next
                // dispatch.
                if (layer == touchedLayer)
                {
                    layers.remove(touchIndex);
                    layers.add(touchedLayer);
                }

                setTopLayer(layer);
            }
        }

        // The event counts as handled if either the View default or a layer consumed it.
        return super.dispatchTouchEvent(ev) || touchHandled;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo info)
    {
        // One connection is created on first request and reused afterwards.
        if (inputConnection == null)
        {
            inputConnection = new LayerInputConnection(this, false);
        }

        return inputConnection;
    }

}
