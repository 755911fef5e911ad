package com.um.ushow.util;

import android.app.Activity;

/** The other button of the charge-success dialog (UShowHelper.showChargeOkDialog): the charge screen closes. */
class ChargeSuccessCancelListener extends ChargeSuccessClickListener {

	ChargeSuccessCancelListener(Activity activity) {
		super(activity);
	}
}
