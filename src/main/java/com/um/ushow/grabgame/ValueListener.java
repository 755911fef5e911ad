/*
 * Callback interface with a single method that receives an integer value.
 */
package com.um.ushow.grabgame;

public interface ValueListener
{
    /**
     * <br>功能说明:数值回调
     */
    public void onValue(int value);
}
