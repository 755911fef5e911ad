/*
 * Keeps the boy and girl radio buttons of a GenderDialog opposite to each other by setting the
 * other button to the inverse of whichever one changed.
 */
package com.um.ushow.dialog;

import android.widget.CompoundButton;

import com.ys.youshow.R;

class GenderCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GenderDialog genderDialog;
	
	GenderCheckListener(GenderDialog genderDialog) {
		this.genderDialog = genderDialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any button other than boy_radio is treated as the girl button. Setting the other button
		// fires this listener again, which sets the first button to the state it already has, so
		// the chain stops there.
		if (buttonView.getId() == R.id.boy_radio) {
			genderDialog.girlRadio.setChecked(!isChecked);
		} else {
			genderDialog.boyRadio.setChecked(!isChecked);
		}
	}

	
}
