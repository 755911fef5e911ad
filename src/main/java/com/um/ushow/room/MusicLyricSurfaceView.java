/*
 * Lyric view for the chat room, built on SecSingRecordDrawLyricView with introMode switched on.
 * startLyricTimer shows the view and runs a LyricProgressTask every 50 ms on a background Timer.
 * stopLyricTimer hides the view, stops the timer and clears what was drawn.
 */
package com.um.ushow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.um.ushow.secsing.SecSingRecordDrawLyricView;

import java.util.Timer;

public class MusicLyricSurfaceView extends SecSingRecordDrawLyricView {
    private Timer timer;
    ChatRoomActivity chatRoom;

    public MusicLyricSurfaceView(Context context) {
        super(context);
    }
    
    public MusicLyricSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
    
    public MusicLyricSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void init() {
        super.init();
        // The cast needs the view's context to be a ChatRoomActivity, so inflating it anywhere
        // else throws ClassCastException.
        chatRoom = (ChatRoomActivity)getContext();
        introMode = true;
    }
    
    public void startLyricTimer() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // Cancelling the old timer first keeps repeated starts from running two tasks at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        LyricProgressTask lyricProgressTask = new LyricProgressTask(this);
        // No delay and a 50 ms period give about 20 ticks per second, all on the Timer's own
        // thread, not the UI thread.
        timer.schedule(lyricProgressTask, 0, 50);
    }
    
    /**
     * Hides the view before stopping the timer, then clears the lyrics.
     */
    public void stopLyricTimer(){
        setVisibility(GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        clear();
    }
}
