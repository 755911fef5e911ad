/*
 * Asks the user to choose a source, video or photo album, and reports the choice to a
 * DialogInterface listener. The tapped view's resource id is passed as the "which" argument. The
 * dialog closes before the listener runs. show() installs the content at five sixths of the screen
 * width.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ys.youshow.R;

/**
 * 功能：录制之后生成海报的弹出框
 */

public class SourceChooseDialog extends AlertDialog implements View.OnClickListener
{
	private Activity activity;
	private View contentView = null;
	/**
	 * May be null, in which case a tap only closes the dialog.
	 */
	private DialogInterface.OnClickListener listener;
	
	public SourceChooseDialog(Activity activity, DialogInterface.OnClickListener listener)
	{
		super(activity, R.style.umdialogStyle);
		this.activity = activity;
		this.listener = listener;
		
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		contentView = inflater.inflate(R.layout.ys_dialog_secsing_make_setpost, null);
		contentView.findViewById(R.id.from_video).setOnClickListener(this);
		contentView.findViewById(R.id.from_photo_album).setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.ys_dialog_secsing_make_setpost, null));
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
	}
	
	@Override
	public void onClick(View v)
	{
		dismiss();
		
		if(listener != null)
		{
			// Callers compare "which" against R.id.from_video and R.id.from_photo_album, not
			// against the standard dialog button constants.
			listener.onClick(SourceChooseDialog.this, v.getId());
		}
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void show()
	{
		super.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(dm);
		
		// For example, a 1080-pixel screen gives width 900, used both for the layout width and the
		// minimum width.
		int width = (int) (dm.widthPixels * 5 / 6);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setMinimumWidth(width);
		setContentView(contentView, params);
		setCancelable(true);
		
	}
}
