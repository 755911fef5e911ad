/*
 * Draws a vertical index strip of 27 labels, "0" then A to Z, and turns touches on it into label
 * selections. dispatchTouchEvent maps the touch height to an index in selectedIndex and reports
 * that label to the listener. onDraw paints the selected label dark and bold. Lifting the finger,
 * or dragging past either end of the strip, clears the selection and calls onComplete.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.um.ushow.util.AppUtil;

/**
 * 字母导航栏
 *
 */
public class AssortView extends Button {

	// 字母表
		private String[] letters = { "0", "A", "B", "C", "D", "E", "F", "G", "H","I", "J", "K", "L", "M", 
				"N", "O", "P", "Q", "R", "S", "T", "U", "V","W", "X", "Y","Z"};
		// 画笔
		private Paint paint = new Paint();

		private LetterSelectListener listener;

		public AssortView(Context context) {
			super(context);
		}

		public AssortView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public AssortView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		// 当前选中的字母位置，-1 表示没有选中
		private int selectedIndex = -1;

		public void setListener(LetterSelectListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters的位置
			int b = (int) ((event.getY() / getHeight()) * letters.length);
			
			// For height 540 and y 100, b = 100/540*27 = 5, which is "E". The cast truncates
			// toward zero, so a touch just above the top still gives 0.
			if (b < 0 || b >= letters.length) {
				selectedIndex=-1;
				if (listener != null) {
					listener.onComplete();
				}
			}else{
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				selectedIndex = b;
				if (listener != null) {
					listener.onMessage(letters[selectedIndex]);
				}

				break;

			
			case MotionEvent.ACTION_MOVE:
				// Only report when the finger enters another label's band.
				if (selectedIndex != b) {
					selectedIndex = b;
					if (listener != null) {
						listener.onMessage(letters[selectedIndex]);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.onComplete();
				}
				selectedIndex=-1;
				break;

			default:
				break;
			}
			
			}
			invalidate();
			return true;
		}

		/**
		 * 将画面画在画布上
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			int height = getHeight();// 获取对应高度
			int width = getWidth(); // 获取对应宽度
			// With height 543 and a 3 px inset, each band is (543-3)/27 = 20 px and label i's
			// baseline is 20*(i+1), so "A" sits at 40.
			int singleHeight = (height -AppUtil.dp2px(getContext(), 3)) / letters.length;// 获取每一个字母的高度
			
			
			for (int i = 0; i < letters.length; i++) {
				paint.setAntiAlias(true);
				paint.setColor(Color.parseColor("#999999"));
				if (i == selectedIndex) {
					paint.setColor(Color.parseColor("#161616"));
					paint.setFakeBoldText(true);
				}
				paint.setTextSize(AppUtil.dp2px(getContext(), 14));

				
				// 控制字体居中
				float xPos = width / 2 - paint.measureText(letters[i]) / 2;
				float yPos = singleHeight * i + singleHeight;
				canvas.drawText(letters[i], xPos, yPos, paint);
				// Resetting keeps the selected label's bold and colour from reaching the next
				// label.
				paint.reset();// 重置画笔
			}
		}
		

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}

	}
