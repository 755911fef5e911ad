/*
 * Prompts the user to set a user name, with a titled left/right button pair, an optional close
 * button and an optional "old user login" link. onClick dismisses the dialog at once and posts a
 * DelayedClickTask 310 ms later. That task reads the package-visible fields type, activity and
 * both listeners to decide what to do. show() reports a statistics event derived from type and
 * makes the dialog impossible to cancel.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

/**
 * 修改用户名弹出框
 */
public class SetUserNameDialog extends BaseDialog2
{
	/**
	 * Passed to SetUserNameActivity by the delayed task and mapped to a statistics value in
	 * show().
	 */
	int type = 0;
	private TextView titleText = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private ImageButton closeButton = null;
	private TextView oldUserLoginText = null;
	private View oldUserLoginLayout = null;
	Activity activity;
	OnClickListener leftListener = null;
	OnClickListener rightListener = null;
	UShowApp app = UShowApp.getInstance();
	
	public SetUserNameDialog(int type, Activity activity, String title, CharSequence rightText, OnClickListener rightListener,
			boolean showClose)
	{
		super(activity);
		this.type = type;
		this.activity = activity;
		this.rightListener = rightListener;
		
		app = UShowApp.getInstance();
		
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		contentView = inflater.inflate(R.layout.dialog_setusername, null);
		
		titleText = (TextView) contentView.findViewById(R.id.title_tv);
		titleText.setText(title);
		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// A null rightText keeps the button label from the layout.
		if(rightText != null)
			rightButton.setText(rightText);
		
		closeButton = (ImageButton) contentView.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the close button's space in the layout when it is
		// hidden.
		closeButton.setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
		oldUserLoginText = (TextView) contentView.findViewById(R.id.olduser_login_click_tv);
		oldUserLoginText.setOnClickListener(this);
		oldUserLoginLayout = contentView.findViewById(R.id.olduser_login_click_layout);
		
		setView(inflater.inflate(R.layout.dialog_setusername, null));
	}
	
	/**
	 * 设置左侧按钮监听
	 */
	public void setLeftListener(OnClickListener listener)
	{
		this.leftListener = listener;
	}
	
	public void setOldUserLoginVisible(boolean visible)
	{
		// GONE removes the whole login row, including its space.
		if(visible)
			oldUserLoginLayout.setVisibility(View.VISIBLE);
		else
			oldUserLoginLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 设置右侧按钮监听
	 */
	public void setRightListener(OnClickListener listener)
	{
		this.rightListener = listener;
	}
	
	@Override
	public void onClick(View v)
	{
		if(contentView != null)
		{
			dismiss();
			// Delays the action until after dismissal. The task holds this dialog so it can still
			// reach its fields after the dialog has closed.
			handler.postDelayed(new DelayedClickTask(this, v), 310);
		}
	}
	
	@Override
	public void show()
	{
		super.show();
		
		// maps the dialog type to the type reported to statistics
		int typeTemp = type;
		// Example: type 11 is reported as 7, type 6 is reported unchanged as 6, and type 8 stays 8
		// and is not reported.
		if(type == 3)
		{
			typeTemp = 2;
		} else if(type == 4)
		{
			typeTemp = 3;
		} else if(type == 5)
		{
			typeTemp = 4;
		} else if(type == 7)
		{
			typeTemp = 5;
		} else if(type == 11)
		{
			typeTemp = 7;
		}
		
		// Only mapped values from 1 to 7 are logged, so type 0 and values of 8 or more send no
		// event.
		if(typeTemp > 0 && typeTemp < 8)
			StatisticsReporter.logEvent56(typeTemp);
		
		// The dialog can be left only through its buttons, not the back key or an outside tap.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
