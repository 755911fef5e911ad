package com.um.ushow.views.core;

import android.graphics.Rect;

/**
 * 图层父类
 * 
 */
public interface LayerParent
{

    /**
     * 图层更新
     * 
     * @param layer
     * @param bounds
     */
    public void onLayerInvalidated(Layer layer, Rect bounds);

    /**
     * 图层点击回调
     * 
     * @param layer
     * @param listener
     * @return
     */
    public boolean onLayerAction(final Layer layer, final LayerCallback listener);
}
