/*
 * RenewDialog reports each shown car, then state 1 after buying, 2 after setting driver.
 */
package com.um.ushow.dialog;

import com.um.ushow.data.CarInfo;

public interface DialogResultListener
{
	public void onCarChanged(CarInfo carInfo);

	public void onStateChanged(int state);
}
