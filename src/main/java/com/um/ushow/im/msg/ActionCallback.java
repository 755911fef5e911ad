/*
 * Declares a single no-argument callback, onRefresh, for refresh notifications.
 */
package com.um.ushow.im.msg;

public interface ActionCallback
{
    public void onRefresh();
}
