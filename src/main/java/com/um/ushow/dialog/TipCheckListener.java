/*
 * Saves the StartRecordTipDialog checkbox state as soon as it changes. The dialog's matchMode
 * decides which GuideManager setting is written.
 */
package com.um.ushow.dialog;

import android.widget.CompoundButton;

import com.um.ushow.guide.GuideManager;

class TipCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final StartRecordTipDialog owner;
	
	TipCheckListener(StartRecordTipDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(owner.matchMode)
		{
			// The inverse of the checkbox is stored, so a checked box saves false.
			GuideManager.saveSecsingRecordTipForMatch(owner.context, !isChecked);
		} else
		{
			GuideManager.saveSecsingRecordTipForFree(owner.context, !isChecked);
		}
	}
}
