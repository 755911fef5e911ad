/*
 * TextView that shows a numeric string as a row of digit images. Each character is appended as a
 * one-character span whose ImageSpan draws the drawable at that digit's index in digitIcons, sized
 * from the text size read at construction.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ys.youshow.R;

/**
 * append digit icons (0-9) in place of number text
 */
public class NumberTextView extends TextView {
	private int textSizePx;
	private int[] digitIcons= new int[] {
		R.drawable.icon_room_gift_number0,
		R.drawable.icon_room_gift_number1,
		R.drawable.icon_room_gift_number2,
		R.drawable.icon_room_gift_number3,
		R.drawable.icon_room_gift_number4,
		R.drawable.icon_room_gift_number5,
		R.drawable.icon_room_gift_number6,
		R.drawable.icon_room_gift_number7,
		R.drawable.icon_room_gift_number8,
		R.drawable.icon_room_gift_number9,
	};
	public NumberTextView(Context context) {
		super(context);
		textSizePx=(int)getTextSize();

	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSizePx=(int)getTextSize();
	}

	public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSizePx=(int)getTextSize();
	}

	private void appendDigits(String number) {
		int len= number.length();
		String ch;
		int digit;
		SpannableString spannableString;
		for(int i=0;i<len;i++) {
			ch= number.substring(i, i+1);
			// Each character must be a single decimal digit, because its value indexes digitIcons
			// directly. Any other character makes Integer.valueOf throw NumberFormatException.
			digit= Integer.valueOf(ch);
			spannableString= new SpannableString(ch);
			Drawable drawable= getResources().getDrawable(digitIcons[digit]);
			// Icons are square and 10 px larger than the text size, e.g. a text size of 30 px
			// gives 40×40 icons, aligned to the line bottom.
			drawable.setBounds(0,0,textSizePx+10,textSizePx+10);
			ImageSpan imageSpan= new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
			spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			append(spannableString);
		}
	}

	/**
	 * should be a number string
	 */
	public void setNumber(CharSequence number) {
		// Digits are appended after the text already shown, so calling this twice puts both
		// numbers side by side.
		appendDigits(number.toString());
	}
	
	
}
