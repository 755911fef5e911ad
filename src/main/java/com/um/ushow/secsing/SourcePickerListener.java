package com.um.ushow.secsing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.um.ushow.AppConfig;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;

/**
 * Handles the cover-source choice. from_video opens the activity's own poster setter. The photo
 * album option launches an image pick with request code 100 and an output file under the image
 * directory named by the current time in milliseconds. Any previously chosen photo file is deleted
 * before the new path is set. If no app can handle the pick, a toast is shown instead, and any
 * other choice does nothing.
 */
class SourcePickerListener implements DialogInterface.OnClickListener {
	
	final SecSingMakeActivity activity;

	SourcePickerListener(SecSingMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case R.id.from_video:
			activity.showSetPost();
			break;
		case R.id.from_photo_album:
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
			
			if(null != activity.photoPath)
				FileUtil.deleteFile(activity.photoPath);
			
			activity.photoPath	= AppConfig.imageDir + "/"+ System.currentTimeMillis() +".jpg";
			intent.putExtra("output", Uri.fromFile(new File(activity.photoPath)));
			
			if( intent.resolveActivity(activity.getPackageManager()) != null ) {				
				activity.startActivityForResult(intent, 100);
			} else {
				UShowHelper.showToast(R.string.ys_secsing_select_from_error);
			}
		}
			break;
		}
	}
	
}
