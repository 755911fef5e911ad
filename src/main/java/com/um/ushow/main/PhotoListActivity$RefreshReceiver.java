package com.um.ushow.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhotoListActivity$RefreshReceiver extends BroadcastReceiver
{

	final PhotoListActivity activity;

	public PhotoListActivity$RefreshReceiver(PhotoListActivity photoListActivity)
	{
		activity = photoListActivity;
	}

	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("beceiver_refresh"))
		{
			// 1 equals RESULT_FIRST_USER, the same "photos changed" result used after upload and
			// delete.
			activity.setResult(1);
			activity.loading = true;
			activity.pageIndex = 1;
			// "photonum" is treated as a count to add to the current total, not as a replacement
			// for it.
			int photoNum = intent.getIntExtra("photonum", activity.userInfo.getPicCount());
			activity.photoService.requestPhotoList(activity.userInfo.getUid(), activity.pageIndex, 40, activity, 0);
			int picCount = activity.userInfo.getPicCount();
			activity.userInfo.setPicCount(photoNum + picCount);
		}
	}
}
