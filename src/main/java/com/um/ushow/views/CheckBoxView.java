/*
 * An ImageView that shows a two-state check by swapping its background between two resource ids.
 * setResources should run before setChecked, because both ids start at 0 and a 0 resource removes
 * the background.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 复选框
 */
public class CheckBoxView extends ImageView
{
	protected boolean	checked		= false;

	protected int	uncheckedResId;

	protected int	checkedResId;

	public CheckBoxView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CheckBoxView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CheckBoxView(Context context)
	{
		super(context);
	}

	public void setResources(int checkId, int uncheckedId)
	{
		checkedResId = checkId;
		uncheckedResId = uncheckedId;
	}

	public void setChecked(boolean checked)
	{
		if (checked != this.checked)
		{
			this.checked = checked;
		}

		// The background is applied on every call, even when the state does not change. Calling
		// setChecked after setResources therefore refreshes the picture.
		if (this.checked)
		{
			setBackgroundResource(checkedResId);
		}
		else
		{
			setBackgroundResource(uncheckedResId);
		}
	}

	public boolean isChecked()
	{
		return this.checked;
	}
}
