/*
 * A button the user drags around as a window-level overlay. Each touch turns screen coordinates,
 * minus the status bar height, into the window layout position. isClick reports whether the last
 * gesture stayed within 8 pixels of its press point, so callers can tell a tap from a drag.
 */
package com.um.ushow.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.um.ushow.UShowApp;

import java.lang.reflect.Field;

/**
* 悬浮按钮
*/
public class FloatingButton extends Button {
    private float rawX, rawY;// 绝对坐标

    private float downX, downY;// 控件相对坐标

    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams layoutParams = UShowApp.getInstance().getFloatLayoutParams();

    /**
     * Computed during field initialization, which runs after super(context), so getResources is
     * usable.
     */
    private int statusBarOffset = getStatusBarHeight();
    private boolean clickFlag=true;
    public FloatingButton(Context context) {
        super(context);
    }

    private void updatePosition() {// 更新
    	// Places the view's top-left so the finger stays on the point first pressed: rawX 300 with
    	// downX 40 gives x 260.
    	layoutParams.x = (int) (rawX - downX);
    	layoutParams.y = (int) (rawY - downY);
		windowManager.updateViewLayout(this, layoutParams);
    }

	private int getStatusBarHeight() {
		int statusBarHeight;
		try {
			// Reads the internal status_bar_height resource id by reflection; any failure yields
			// 0, and 0 or less falls back to 25 pixels.
			Class<?> r_dimen = Class.forName("com.android.internal.R$dimen");
			Object r = r_dimen.newInstance();
			Field filed = r_dimen.getField("status_bar_height");
			int statusBarHeightId= Integer.parseInt(filed.get(r).toString());
			statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
		} catch(Exception e){
			e.printStackTrace();
			statusBarHeight = 0;
		}
		
		if(statusBarHeight <= 0) {
			statusBarHeight = 25;
		}
		return statusBarHeight;
	}
	public boolean isClick(){
		return this.clickFlag;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		rawX = event.getRawX();
		rawY = event.getRawY() - statusBarOffset;// 减去系统状态栏的高度
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			clickFlag=true;
			downX = event.getX();
			downY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:// 移动
			// Moving 8 or more pixels on either axis from the press point, for example x from 20
			// to 29, marks the gesture as a drag.
			if(Math.abs(event.getX() - downX) >= 8 || Math.abs(event.getY() - downY) >=8) {
				clickFlag=false;
			}
			updatePosition();
			break;

		case MotionEvent.ACTION_UP:// 抬起
			updatePosition();
			downX = downY = 0.0F;
			break;
		}
		return super.onTouchEvent(event);
	}

}
