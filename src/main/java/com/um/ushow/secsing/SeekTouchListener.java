/*
 * Handles touches for both the seek area and the thumb. Pressing the area moves the thumb's left
 * edge to the touch x, clamped on the right at trackWidth - thumbWidth. Dragging the thumb moves
 * it by the raw-x change since the last event, clamped to 0..trackWidth - thumbWidth, and the
 * popup stays visible only while the thumb is pressed. Returning false leaves the event to other
 * handlers.
 */
package com.um.ushow.secsing;

import android.view.MotionEvent;
import android.view.View;

import com.ys.youshow.R;

class SeekTouchListener implements View.OnTouchListener {
	
	final SecSingSeekBarView seekBar;

	SeekTouchListener(SecSingSeekBarView seekBar) {
		super();
		this.seekBar = seekBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.id_seekarea) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				seekBar.offsetX = (int)event.getX(); //获取X坐标
				if( (seekBar.offsetX + seekBar.thumbWidth) > seekBar.trackWidth) { //偏移量+滑块宽度>触摸区域宽度
					seekBar.offsetX = seekBar.trackWidth - seekBar.thumbWidth;//偏移量不能大于触摸区域-滑块
				}
				seekBar.updateThumbLayout();
			}
			return false;
		}
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				seekBar.touchStartX = (int)event.getRawX();
				seekBar.popView.setVisibility(View.VISIBLE);
			}
			break;
			case MotionEvent.ACTION_MOVE:
			{
				// A positive delta means the finger moved left; touchStartX is reset after each
				// move so that deltas don't accumulate.
				int offsetX = seekBar.touchStartX - (int)event.getRawX();
				int left = v.getLeft();
				int	newLeft = Math.max(left - offsetX, 0);
				
				if( (newLeft + seekBar.thumbWidth) > seekBar.trackWidth) {
					newLeft = seekBar.trackWidth - seekBar.thumbWidth;
				}
				seekBar.offsetX = newLeft;
				seekBar.updateThumbLayout();
				seekBar.touchStartX = (int)event.getRawX();
			}
			break;
			case MotionEvent.ACTION_UP:				
			{
				seekBar.popView.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return false;
	}
	
}
