/*
 * Base for dialogs pinned to the bottom of the screen that slide their content in and out.
 * Subclasses assign contentView in their constructors. show() then sizes it to the full screen
 * width and plays dialog_in, while dismiss() plays dialog_out and clears contentView, so a second
 * call closes the window at once. dismissDialog skips the animation.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ys.youshow.R;

public abstract class BaseDialog2 extends AlertDialog implements
		android.view.View.OnClickListener {

	protected View contentView = null;
	protected Context context = null;

	protected Handler handler = new Handler();

	public BaseDialog2(Context context) {
		super(context, R.style.umdialogStyle);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		this.context = context;
	}

	// Closes the dialog directly, without the exit animation.
	void dismissDialog() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		if (contentView != null) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.dialog_out);
			// The exit animation is handed to a DialogAnimationListener built on this dialog, and
			// the window stays open while it plays.
			anim.setAnimationListener(new DialogAnimationListener(this));
			contentView.startAnimation(anim);
			// Clearing contentView marks the exit as started: a repeated dismiss takes the else
			// branch, and subclasses test it for null to ignore clicks during the animation.
			contentView = null;
		} else
			super.dismiss();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void show() {
		super.show();
		// Without a contentView, show() only opens the plain dialog and plays no animation.
		if (contentView != null) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Runs after super.show(), replacing the content the AlertDialog installs when it is
			// first created.
			setContentView(contentView, params);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.dialog_in);
			contentView.startAnimation(anim);
		}
	}
}
