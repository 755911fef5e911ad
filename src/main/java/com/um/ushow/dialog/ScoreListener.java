package com.um.ushow.dialog;

/**
 * Callback for the outcome of ScoreDialog; only rejection is reported.
 */
public interface ScoreListener {
    /**
     * If the user rejected the score/rating dialog
     */
    void onReject();
}
