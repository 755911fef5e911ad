/*
 * Forwards cancel-handle actions to the layer's parent together with the layer's callback;
 * LayerView responds by removing the layer and then running the callback. Other dots are ignored.
 */
package com.um.ushow.views.core;

/**
 *图片层按钮点击实现类
 *
 */
class ImageLayerDotListener implements DotCallback
{

    final ImageLayer layer;

    /**
     * 构造函数
     * 
     * @param layer 所属图层
     */
    ImageLayerDotListener(ImageLayer layer)
    {
        this.layer = layer;
    }

    @Override
    public void onDotAction(DotDelegate source)
    {
        if (source == layer.cancelDot)
        {
            LayerParent parent = layer.getParent();
            if (parent != null)
            {
                parent.onLayerAction(layer, layer.layerListener);
            }
        }
    }
}
