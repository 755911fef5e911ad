/*
 * Runs a background loop that spawns five particles at the center point while spawning is on,
 * roughly every 80 ms. Each particle moves in a straight line from its spawn point by speed times
 * the time since it spawned, and it is dropped once its life reaches 0. draw runs on the caller's
 * thread and locks the same particle list as the loop, so it never sees a frame that is half
 * updated. stopEffect ends the loop and blocks until the thread exits.
 */
package com.um.ushow.room.gift.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

public class ParticleThread extends Thread {
    private ParticleEmitter emitter;
    private int centerX;
    private int centerY;
    private boolean spawning;
    private int frameDelay;
    private double timeStep;
    /**
     * A simulation clock that advances by timeStep (0.5) per frame, whatever real time has passed;
     * each particle records this value when it spawns.
     */
    private double time;
    private boolean running;
    private Bitmap image;

    public ParticleThread() {
        spawning = true;
        frameDelay = 80;
        time = 0.0D;
        timeStep = 0.5D;
        running = true;
        emitter = new ParticleEmitter(this);
    }

    public void startEffect() {
        running = true;
        start();
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setImage(Bitmap bmp) {
        image = bmp;
    }

    public void draw(Canvas canvas) {
        synchronized(emitter.particles) {
        for(int i = 0; i < emitter.particles.size(); ++i) {
            Particle p = (Particle) emitter.particles.get(i);
            p.draw(canvas);
        }
        }

    }

    public void setSpawning(boolean spawning) {
        this.spawning = spawning;
    }

    public void stopEffect() {
        running = false;

        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        while(running) {
            synchronized(emitter.particles) {
            if(spawning) {
                emitter.emit(5, centerX, centerY, time, image);
            }

            int i = 0;
            ArrayList particles = emitter.particles;

            for(int len = particles.size(); i < len; ++i) {
                Particle p = (Particle)particles.get(i);
                // For example, a particle spawned at time 2.0 with horizontal speed 10 sits 15 px
                // right of its start when the clock reads 3.5.
                double elapsed = time - p.elapsed;
                int x = (int)((double)p.startX + p.horizontalSpeed * elapsed);
                int y = (int)((double)p.startY + p.verticalSpeed * elapsed);
                // Life starts below 100 and drops by 5 per frame, so a particle with life 37
                // reaches 0 on its eighth update.
                p.life -= 5;
                if(p.life < 0) {
                    p.life = 0;
                }

                if(!p.isAlive()) {
                    particles.remove(p);
                    len = particles.size();
                }

                p.curX = x;
                p.curY = y;
            }
            }

            time += timeStep;

            try {
                sleep((long)frameDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.run();
    }
}
