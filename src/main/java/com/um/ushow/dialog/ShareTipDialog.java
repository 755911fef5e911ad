/*
 * Shows a fixed tip that closes on its OK button. show() installs the inflated content at five
 * sixths of the screen width.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ys.youshow.R;

public class ShareTipDialog extends AlertDialog implements View.OnClickListener
{
	private Context context;
	private View contentView = null;
	
	public ShareTipDialog(Context context)
	{
		super(context, R.style.umdialogStyle);
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_secsing_share_tip, null);
		// Only the OK button is wired, and any click this handler receives simply dismisses the
		// dialog.
		contentView.findViewById(R.id.ok_btn).setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.dialog_secsing_share_tip, null));
	}
	
	@Override
	public void onClick(View v)
	{
		dismiss();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void show()
	{
		super.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(dm);
		
		// The width is fixed to five sixths of the screen, for example 900 pixels on a 1080-pixel
		// screen. The same value is also used as the minimum width, so the content cannot shrink
		// below it.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (dm.widthPixels * 5 / 6),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setMinimumWidth((int) (dm.widthPixels * 5 / 6));
		setContentView(contentView, params);
		setCancelable(true);
		
	}
}
