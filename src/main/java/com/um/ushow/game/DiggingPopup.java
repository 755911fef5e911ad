/*
 * Shows a frame animation over a tapped island inside a full-screen, transparent popup. showAt
 * places the image by margins taken from the view's window position, shows the popup, then posts
 * StartAnimationTask. Both dismiss and the dismiss listener stop the animation, and that animation
 * field is shared with the two helper classes.
 */
package com.um.ushow.game;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class DiggingPopup {
	
	private Activity activity;
	private PopupWindow popup;
	private ImageView imageView;
	private Handler handler = new Handler();
	/**
	 * Package-private so that StartAnimationTask and DismissAnimationListener can start and stop
	 * it; it is the same drawable that imageView shows.
	 */
	AnimationDrawable animation;
	
	DiggingPopup(Activity activity) {
		this.activity = activity;
		this.imageView = new ImageView(this.activity);
		animation = (AnimationDrawable) this.activity.getResources().getDrawable(R.anim.stisland_digging);
		imageView.setImageDrawable(animation);
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(imageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		popup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOnDismissListener(new DismissAnimationListener(this));
	}
	
	public void dismiss() {
		if (popup.isShowing())
			((AnimationDrawable)imageView.getDrawable()).stop();
		popup.dismiss();
	}
	
	public void showAt(View v) {
		int[] pos = new int[2];
		v.getLocationInWindow(pos);
		int x = pos[0];
		int y = pos[1];
		// Example for the default case: a view at x=100 with width 300 and an animation 100 wide
		// gives x = 100 + (300-100)/2 = 200, so the image is centred. Islands 7 and 8 instead
		// shift it up from the view's bottom, and only the default case subtracts the visible top.
		switch (v.getId()) {
		case R.id.island_7:
			x += (v.getWidth() - animation.getIntrinsicWidth()) / 2;
			y += v.getHeight() - animation.getIntrinsicHeight() * 3 / 2;
			break;
		case R.id.island_8:
			x += v.getWidth() - (animation.getIntrinsicWidth() * 4 / 3);
			y += v.getHeight() - (animation.getIntrinsicHeight() * 2);
			break;
		default:
			x += (v.getWidth() - animation.getIntrinsicWidth()) / 2;
			y -= UShowHelper.getVisibleTop(activity);
			break;
		}
		((LinearLayout.LayoutParams)imageView.getLayoutParams()).setMargins(x, y, 0, 0);
		popup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
		// Posted so the animation starts after the popup has been shown.
		handler.post(new StartAnimationTask(this));
	}
	
	public boolean isShowing() {
		return popup.isShowing();
	}
}
