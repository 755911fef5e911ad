/*
 * Carries out a SetUserNameDialog button action once the dialog has been dismissed. It is posted
 * with a delay from the dialog's onClick and reads the dialog's listeners, activity and type when
 * it runs. It dispatches on the id of the clicked view.
 */
package com.um.ushow.dialog;

import android.view.View;

import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.SetUserNameActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

class DelayedClickTask implements Runnable
{
	final SetUserNameDialog owner;
	private final View view;
	
	DelayedClickTask(SetUserNameDialog owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public void run()
	{
		switch (view.getId())
		{
			case R.id.right_btn:
			{
				if(owner.rightListener != null)
				{
					owner.rightListener.onClick(owner, R.id.right_btn);
				}
				break;
			}
			case R.id.left_btn:
			{
				// Without a left listener, the left button falls back to opening
				// SetUserNameActivity with the dialog's type.
				if(owner.leftListener != null)
				{
					owner.leftListener.onClick(owner, R.id.left_btn);
				} else
				{
					
					SetUserNameActivity.start(owner.activity, owner.type);
				}
				break;
			}
			case R.id.close_btn:
			{
				// The close button reuses the right listener and passes R.id.right_btn, so a
				// listener cannot tell a close from a right-button press.
				if(owner.rightListener != null)
				{
					owner.rightListener.onClick(owner, R.id.right_btn);
				}
				break;
			}
			case R.id.olduser_login_click_tv:
			{
				StatisticsReporter.logEvent43();
				LoginActivity.start(owner.activity, false, 0);
				break;
			}
			default:
				break;
		}
	}
}
