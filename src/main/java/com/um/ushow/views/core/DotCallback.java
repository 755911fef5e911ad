/*
 * Receives a dot once ImageLayer sees a press and release on it.
 */
package com.um.ushow.views.core;

public interface DotCallback
{

    /**
     * 用户点击点之后会触发的动作
     * 
     * @param dot
     */
    public void onDotAction(DotDelegate dot);
}
