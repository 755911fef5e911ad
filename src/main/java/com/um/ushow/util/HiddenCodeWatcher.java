/*
 * Watches an EditText for one fixed literal code. On a match it posts a HiddenCodeDialogRunnable
 * to the handler, so the field is cleared and the info dialog is shown after this text-change
 * callback finishes rather than inside it.
 */
package com.um.ushow.util;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class HiddenCodeWatcher implements TextWatcher
{
    private final EditText       editText;

    private final Handler        handler;
    
	private final Activity    		activity;
    
	HiddenCodeWatcher(EditText editText, Handler handler, Activity activity)
	{
		this.editText = editText;
		this.handler=handler;
		this.activity = activity;
	}
	
    @Override
    public void afterTextChanged(Editable s)
    {
    
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    
    }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
    {
		try
		{
			// Reads the whole field, not just the changed span. Trimming and dropping carriage
			// returns lets a code with surrounding whitespace still match.
			String uid= editText.getText().toString().trim().replace("\r", "");
			LogUtil.log("UMUserInfo","("+uid+")", 113);
			if(uid.equals("*#*#4636#*#*"))
			{				
				handler.post(new HiddenCodeDialogRunnable(this,editText,activity));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
}
