/*
 * Holds one particle's spawn point, speeds, spawn time, life and scale. ParticleThread moves it
 * and lowers its life each frame, and draw renders it at its current position. When its bitmap is
 * usable it draws a scaled bitmap; otherwise it draws a small colored circle, faded by the life
 * that remains.
 */
package com.um.ushow.room.gift.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Particle {
    final ParticleThread effect;
    int color;
    int radius;
    double verticalSpeed;
    double horizontalSpeed;
    int startX;
    int startY;
    int curX;
    int curY;
    double elapsed;
    Bitmap image;
    Paint paint;
    boolean visible;
    /**
     * Counts down from below 100 toward 0; isAlive treats exactly 0 as dead, so the updater clamps
     * negative values to 0.
     */
    int life;
    float scale;
    int rotation;

    public Particle(ParticleThread effect, int color, int radius, double verticalSpeed, double horizontalSpeed, int startX, int startY
            , double elapsed, int life, float scale, int rotation, Bitmap bmp) {
        this.scale = 1.0F;
        this.effect = effect;
        this.color = color;
        this.radius = radius;
        this.verticalSpeed = verticalSpeed;
        this.horizontalSpeed = horizontalSpeed;
        this.startX = startX;
        this.startY = startY;
        this.curX = startX;
        this.curY = startY;
        this.elapsed = elapsed;
        this.image = bmp;
        paint = new Paint();
        visible = true;
        this.life = life;
        this.scale = scale;
        this.rotation = rotation;
    }

    public void draw(Canvas canvas) {
        // Alpha scales linearly with life: life 50 gives 255*50/100 = 127 with integer division,
        // and life 0 gives a fully transparent particle.
        paint.setAlpha(255 * life / 100);
        if(image != null && !image.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((float)curX, (float)curY);
            canvas.drawBitmap(image, matrix, paint);
        } else {
            paint.setColor(color);
            canvas.drawOval(new RectF((float)curX, (float)curY, (float)(curX + radius * 2), (float)(curY + radius * 2)), paint);
        }

    }

    public boolean isAlive() {
        return life != 0;
    }
}
