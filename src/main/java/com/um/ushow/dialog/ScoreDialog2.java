/*
 * Shows a score message with one left button that doubles as the dialog's negative button.
 * getButton and setButton redirect BUTTON_NEGATIVE to this custom button and listener. Clicks
 * dismiss the dialog first and then call the matching stored listener. show() swaps in the
 * inflated content view after the window exists.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ys.youshow.R;

public class ScoreDialog2 extends AlertDialog implements View.OnClickListener
{
	protected Context context = null;
	
	protected View contentView;
	protected Handler handler = new Handler();
	
	protected TextView scoreView;
	protected Button leftButton;
	
	protected OnClickListener leftListener = null;
	protected OnClickListener rightListener = null;
	/**
	 * Protected so subclasses can reach it.
	 */
	protected boolean pending = false;
	
	public ScoreDialog2(Context context, CharSequence message)
	{
		super(context);
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_score_show, null);
		
		scoreView = (TextView) contentView.findViewById(R.id.id_score_count);
		leftButton = (Button) contentView.findViewById(R.id.left_btn);

		leftButton.setOnClickListener(this);
		
		scoreView.setText(message);
	}
	
	@Override
	public Button getButton(int whichButton)
	{
		// Callers that use the standard AlertDialog button API get the custom left button for
		// BUTTON_NEGATIVE.
		if(whichButton == DialogInterface.BUTTON_NEGATIVE )
			return leftButton;
		return super.getButton(whichButton);
	}
	
	@Override
	public void onClick(View v)
	{
		if(contentView != null)
		{
			// Dismissal happens before the listener call, so a listener that reopens or shows
			// another dialog does so after this one is closed.
			dismiss();
			switch (v.getId())
			{
				// Only left_btn is wired to this handler in the constructor, so the right_btn case
				// runs only if a subclass wires a view with that id.
				case R.id.right_btn:
					if(rightListener != null)
					{
						rightListener.onClick(ScoreDialog2.this, R.id.right_btn);
					}
					break;
				case R.id.left_btn:
					if(leftListener != null)
					{
						leftListener.onClick(ScoreDialog2.this, R.id.left_btn);
					}
					break;
			}
		}
	}
	@Override
	public void setButton(int which, CharSequence text, OnClickListener listener)
	{
		// BUTTON_NEGATIVE updates the custom button's text and listener, and BUTTON_POSITIVE is
		// ignored. Any other value goes to the standard AlertDialog button.
		if(which == DialogInterface.BUTTON_NEGATIVE)
		{
			leftButton.setText(text);
			this.leftListener = listener;
		} else if(which != DialogInterface.BUTTON_POSITIVE)
		{
			super.setButton(which, text, listener);
		}
	}
	
	@Override
	public void show()
	{
		super.show();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The view is installed after super.show() because show creates the window, and it
		// replaces the default alert layout.
		setContentView(contentView, params);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}
}
