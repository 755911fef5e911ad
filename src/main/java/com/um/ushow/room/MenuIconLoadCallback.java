/*
 * Receives the family badge image loaded for a RoomEntranceMenu, scales it with the badge helper
 * and shows it in the menu's family icon; a null image leaves the icon unchanged.
 */
package com.um.ushow.room;

import android.graphics.drawable.BitmapDrawable;

import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.UShowHelper;

class MenuIconLoadCallback implements ImageLoadCallback
{
	final RoomEntranceMenu menu;
	
	MenuIconLoadCallback(RoomEntranceMenu rem)
	{
		menu = rem;
	}

	@Override
	public void onImageLoaded(BitmapDrawable bitmapDrawable, Object paramObject)
	{
		if(bitmapDrawable!=null)
			menu.familyIcon.setImageDrawable(UShowHelper.scaleBadgeDrawable(menu.activity, bitmapDrawable ));
	}
}
