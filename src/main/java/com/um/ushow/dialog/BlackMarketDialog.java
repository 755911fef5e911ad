/*
 * Shows a prompt whose two buttons run caller-supplied listeners and then close the dialog, and
 * whose "no more reminders" checkbox the caller reads with isChecked(). The constructor inflates
 * contentView and wires its buttons. show() then installs contentView as the window content at
 * five sixths of the screen width. The right button appears only once a non-null right listener is
 * set.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.ys.youshow.R;

public class BlackMarketDialog extends AlertDialog implements View.OnClickListener
{
	private View contentView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	
	private OnClickListener leftListener = null;
	private OnClickListener rightListener = null;
	private Context context;
	private CheckBox noRemindCheck;
	
	public BlackMarketDialog(Context context)
	{
		super(context, R.style.umdialogStyle);
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// contentView is the instance whose buttons and checkbox are wired here. show() installs
		// it with setContentView, so the separately inflated copy passed to setView below is not
		// the view that receives the clicks.
		contentView = inflater.inflate(R.layout.dialog_blackmarket_record, null);
		noRemindCheck = (CheckBox) contentView.findViewById(R.id.cb_blackmarket_dialog);
		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.dialog_blackmarket_record, null));
	}
	
	/**
	 * 设置左侧按钮监听
	 */
	public void setLeftListener(OnClickListener listener)
	{
		this.leftListener = listener;
	}
	
	/**
	 * 获取是否再出提示
	 * @return true 再不提示，false:每次提示
	 */
	public boolean isChecked()
	{
		// Reads the checkbox inside contentView, so the result reflects what the user ticked on
		// the shown dialog.
		return noRemindCheck.isChecked();
	}
	
	/**
	 * 设置右侧按钮监听
	 */
	public void setRightListener(OnClickListener listener)
	{
		this.rightListener = listener;
		// A null listener hides the right button entirely (GONE, taking no space). The left button
		// keeps its layout visibility whether or not a left listener is set.
		if(rightListener != null)
			rightButton.setVisibility(View.VISIBLE);
		else
			rightButton.setVisibility(View.GONE);
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		
	}
	
	@Override
	public void onClick(View v)
	{
		
		switch (v.getId())
		{
			case R.id.right_btn:
			{
				// The listener runs before dismiss, with the button's resource id passed as the
				// "which" argument. The dialog closes even when no listener is set.
				if(rightListener != null)
				{
					rightListener.onClick(BlackMarketDialog.this, R.id.right_btn);
				}
				dismiss();
				break;
			}
			case R.id.left_btn:
			{
				
				if(leftListener != null)
				{
					leftListener.onClick(BlackMarketDialog.this, R.id.left_btn);
				}
				dismiss();
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void show()
	{
		// The content is replaced after super.show() because the dialog window is set up by the
		// show call.
		super.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(dm);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Integer arithmetic: a 1080-pixel-wide screen gives 1080*5/6 = 900 pixels of minimum
		// width.
		contentView.setMinimumWidth((int) (dm.widthPixels * 5 / 6));
		setContentView(contentView, params);
		setCancelable(true);
	}
}
