/*
 * Callback with one method, which MotionThread calls once a falling animation passes the screen
 * bottom.
 */
package com.um.ushow.grabgame;

public interface AnimationListener
{
    /**
     * <br>功能简述:动画播放结束
     */
    public void onFinished();
}
