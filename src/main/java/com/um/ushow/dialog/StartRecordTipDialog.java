/*
 * Shows a tip before recording starts, with OK and cancel buttons, a description, an animated
 * illustration and a "don't show again" checkbox. matchMode picks the button and description text
 * in the constructor and is read again by TipCheckListener when the checkbox changes. show() sizes
 * the image to the dialog width, keeping the drawable's aspect ratio, and starts its animation.
 * dismiss() stops the animation. Both buttons close the dialog and report their view id to the
 * listener.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

public class StartRecordTipDialog extends AlertDialog implements View.OnClickListener
{
	Context context;
	private View contentView = null;
	/**
	 * Package-visible so TipCheckListener can choose which preference to save.
	 */
	boolean matchMode;
	private TextView descText;
	private ImageView descImage;
	private Button okButton;
	private DialogInterface.OnClickListener listener;
	private Drawable tipDrawable;
	private CheckBox tipCheckBox;
	
	public StartRecordTipDialog(Context context, boolean matchMode,
			DialogInterface.OnClickListener listener)
	{
		super(context, R.style.umdialogStyle);
		this.context = context;
		this.matchMode = matchMode;
		this.listener = listener;
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.ys_dialog_secsing_startrecord_tip, null);
		okButton = (Button) contentView.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(this);
		View cancelButton = contentView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		
		descImage = (ImageView) contentView.findViewById(R.id.desc_iv);
		descText = (TextView) contentView.findViewById(R.id.desc_tv);
		tipCheckBox = (CheckBox) contentView.findViewById(R.id.tip_checkbox);
		// Each checkbox change is saved immediately through TipCheckListener, not when a button is
		// pressed.
		tipCheckBox.setOnCheckedChangeListener(new TipCheckListener(this));
		
		if(this.matchMode)
		{
			okButton.setText(R.string.ys_secsing_start_match);
			descText.setText(R.string.ys_secsing_startsing_match_tip);
			// Both modes load the same drawable and differ only in their text resources.
			tipDrawable = this.context.getResources().getDrawable(R.drawable.animation_secsing_startrecord_tips);
		} else
		{
			okButton.setText(R.string.ys_secsing_ready_go);
			descText.setText(R.string.ys_secsing_startsing_free_tip);
			tipDrawable = this.context.getResources().getDrawable(R.drawable.animation_secsing_startrecord_tips);
		}
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		// The animation is stopped on every dismissal, including the button path, which calls
		// dismiss before the listener.
		if(tipDrawable instanceof AnimationDrawable)
			((AnimationDrawable) tipDrawable).stop();
	}
	
	@Override
	public void onClick(View v)
	{
		dismiss();
		
		if(listener != null)
		{
			// The clicked view id, R.id.ok_btn or R.id.cancel_btn, is passed as "which".
			listener.onClick(StartRecordTipDialog.this, v.getId());
		}
		
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void show()
	{
		super.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(dm);
		
		// The width is five sixths of the screen plus 3.5 dp converted to pixels.
		int width = (int) (dm.widthPixels * 5 / 6) + AppUtil.dp2px(context, 3.5f);
		ViewGroup.LayoutParams layoutParams = descImage.getLayoutParams();
		layoutParams.width = width;
		// Keeps the drawable's aspect ratio with integer division. For example, width 910 with a
		// 600x300 drawable gives height 910*300/600 = 455.
		layoutParams.height = (width * tipDrawable.getIntrinsicHeight()) / tipDrawable.getIntrinsicWidth();
		descImage.setLayoutParams(layoutParams);
		descImage.setImageDrawable(tipDrawable);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setMinimumWidth(width);
		setContentView(contentView, params);
		setCancelable(true);
		
		// The animation is started last, after the drawable is attached to the image view and the
		// content is installed.
		if(tipDrawable instanceof AnimationDrawable)
			((AnimationDrawable) tipDrawable).start();
	}
}
