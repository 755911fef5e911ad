/*
 * Starts a dig from the prop choice dialog. Either button closes the dialog. The power button digs
 * with 0 as the second argument when usePower is set. The shovel button digs with the id of the
 * prop's first needed prop when useShovel is set. Other ids leave the dialog open.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.um.ushow.data.IslandInfo;
import com.ys.youshow.R;

class PropUseListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;
	private final boolean usePower;
	private final int propId;
	private final boolean useShovel;
	private final IslandInfo prop;
	
	PropUseListener(STIslandActivity activity, boolean usePower, int propId, boolean useShovel, IslandInfo prop) {
		this.activity = activity;
		this.usePower = usePower;
		this.propId = propId;
		this.useShovel = useShovel;
		this.prop = prop;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
			case R.id.power_btn :
			    dialog.dismiss();

			    if (usePower) activity.startDig(propId, 0);
				break;
								
			case R.id.shovel_btn :
				dialog.dismiss();

				if (useShovel) activity.startDig(propId, prop.needProps[0].propId);
				break;
		}
	}
}
