/*
 * Creates bursts of particles and appends them to a list that ParticleThread both updates and
 * draws; the thread calls emit while it holds the lock on that list.
 */
package com.um.ushow.room.gift.effect;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Random;

public class ParticleEmitter {
    final ParticleThread effect;
    ArrayList particles;

    public ParticleEmitter(ParticleThread effect) {
        this.effect = effect;
        particles = new ArrayList();
    }

    /**
     * Cycles through four fixed colors by n % 4, so the particles in one burst alternate colors;
     * remainder 0 keeps the initial value.
     */
    public int pickColor(int n) {
        int resColor = -65536;
        switch(n % 4) {
            case 1:
                resColor = -16776961;
                break;
            case 2:
                resColor = -256;
                break;
            case 3:
                resColor = -7829368;
                break;
            default:
                break;
        }

        return resColor;
    }

    public void emit(int n, int x, int y, double elapsed, Bitmap image) {
        for(int i = 0; i < n; ++i) {
            int color = this.pickColor(i);
            // Both speeds fall in (-20, 20] because Math.random() returns a value in [0, 1); for
            // example, 0.25 gives 20 - 10 = 10.
            double rs = 20.0D - Math.random() * 40.0D;
            double rv = 20.0D - Math.random() * 40.0D;
            float sc = new Random().nextFloat() * 0.5F + 0.5F;
            int rot = new Random().nextInt(360);
            int life = (int)(100.0D * Math.random());
            Particle p = new Particle(effect, color, 1, rs, rv, x, y, elapsed, life, sc, rot, image);
            particles.add(p);
        }

    }
}
