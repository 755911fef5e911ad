/*
 * Single-method callback; implementers decide what refresh() does when called.
 */
package com.um.ushow.im.msg;

public interface MsgRefreshListener{
    void refresh();
}
