/*
 * Surface view that registers itself as the callback of its own SurfaceHolder and keeps
 * surfaceReady true only between surfaceCreated and surfaceDestroyed, which tells whether a
 * drawing surface currently exists.
 */
package com.um.ushow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LiveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    
    private SurfaceHolder holder;
    private boolean surfaceReady = false;

    public LiveSurfaceView(Context context) {
        super(context);
        initHolder();
    }
    
    public LiveSurfaceView(Context context, AttributeSet attrs) {
        // The two-argument form passes a default style of 0 to the three-argument super
        // constructor.
        super(context, attrs, 0);
        initHolder();
    }
    
    public LiveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder();
    }
    
    private void initHolder() {
        holder = this.getHolder();
        // Without this registration the holder would never call the methods below, and
        // surfaceReady would stay false.
        holder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
