/*
 * Passes gestures to the lyric position select view. onDown accepts the gesture so that later
 * events arrive. Only flings then act; the other callbacks do nothing.
 */
package com.um.ushow.secsing;

import android.view.GestureDetector;
import android.view.MotionEvent;

class LyricPosGestureListener implements GestureDetector.OnGestureListener {
	final SecSingRecordLyricPosSelectView view;LyricPosGestureListener(SecSingRecordLyricPosSelectView view){this.view=view;}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// The second argument is the vertical velocity. The last two are ordered smaller first: 0
		// and velocityY for a positive fling, velocityY and 0 for a negative one.
		if( velocityY>0 ) {
			view.startFling( 0, (int)velocityY, 0, (int)velocityY);
		}else{
			view.startFling( 0, (int)velocityY, (int)velocityY, 0);
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
