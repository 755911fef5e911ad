/*
 * Receives true only when FeedbackTask got a reply whose result code is 0.
 */
package com.um.ushow.settings;

public interface FeedbackResultListener {
    public void onResult(boolean success);
}
