/*
 * Callback that receives the layer tapped through Layer's default click handling.
 */
package com.um.ushow.views.core;

/**
 * 点击事件
 * 
 */
public interface ClickListener
{

    public void onClick(Layer layer);

}
