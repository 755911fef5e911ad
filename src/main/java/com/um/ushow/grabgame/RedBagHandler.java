/*
 * Runs RedBagView's round steps on the thread that built it. Message 1 drops the next batch of
 * bags; message 2 reports the hit count, stops drawing and clears the surface.
 */
package com.um.ushow.grabgame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;

class RedBagHandler extends Handler {
    final RedBagView redBagView;

    RedBagHandler(RedBagView parent) {
        redBagView = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what) {
            redBagView.dropBags();
        } else if (2 == msg.what) {
            redBagView.listener.onValue(redBagView.hitCount);
            redBagView.drawThread.stopDrawing();
            Canvas c = redBagView.getHolder().lockCanvas(null);
            // lockCanvas gives null when the surface is unavailable, and the clear is then
            // skipped.
            if( c!=null) {
            	c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            	redBagView.getHolder().unlockCanvasAndPost(c);
            }
        }
        super.handleMessage(msg);
    }
}
