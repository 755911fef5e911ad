/*
 * Plays a list of bitmaps once at a fixed position. Each drawFrame draws the current bitmap and
 * advances; the call after the last frame only clears visible. Six bitmaps stay visible for six
 * calls, and a null list hides on the first call.
 */
package com.um.ushow.grabgame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

public class FrameSequence {
    int x;
    int y;

    ArrayList bitmaps;
    int index;
    int count;

    public boolean visible;

    public FrameSequence(ArrayList bmps, int left, int top) {
        x = left;
        y = top;
        bitmaps = bmps;
        index = 0;
        visible = true;

        if (bitmaps != null) {
            count = bitmaps.size();
        } else {
            count = 0;
        }
    }

    public void drawFrame(Canvas canvas) {
        if (count > index) {
            canvas.drawBitmap((Bitmap) (bitmaps.get(index)), x, y, null);
            index++;
        } else {
            visible = false;
        }
    }
}
