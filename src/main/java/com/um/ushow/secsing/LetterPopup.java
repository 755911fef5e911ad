/*
 * Shows the letter chosen on a side index in a centered 80dp square popup and moves the singer
 * list to that letter's group. onMessage creates the popup for the first letter and reuses it for
 * later ones. onComplete dismisses the popup and clears the field, so the next onMessage builds a
 * new one.
 */
package com.um.ushow.secsing;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

class LetterPopup implements LetterSelectListener{
	
	PopupWindow popupWindow;
	final SingerActivity activity;
	TextView textView;
	View view;
	
	LetterPopup(SingerActivity pParam){
		this.activity = pParam;
		this.view = LayoutInflater.from(pParam).inflate(R.layout.singer_popmenu_layout, null);
	      this.textView = ((TextView)this.view.findViewById(R.id.content));
	}
	
	@Override
	public void onComplete() {
		if (this.popupWindow != null)
			this.popupWindow.dismiss();
		this.popupWindow = null;
	}
	@Override
	public void onMessage(String value) {
		// indexOf gives -1 when no group matches the letter, and then the list stays where it is.
		int i = this.activity.singerAdapter.getSingerTree().getRecorder().indexOf(value);
	      if (i != -1)
	        this.activity.singerList.setSelectedGroup(i);
	      if (this.popupWindow != null)
	        this.textView.setText(value);
	      else
	      {
	        this.popupWindow = new PopupWindow(this.view, AppUtil.dp2px(this.activity, 80.0F), AppUtil.dp2px(this.activity, 80.0F), false);
	        this.popupWindow.showAtLocation(this.activity.getWindow().getDecorView(), 17, 0, 0);
	      }
	      this.textView.setText(value);
	}
}
