/*
 * Offers two ways to get a photo, taking one with the camera or picking one from the image
 * gallery, and turns the choice into an Intent. A camera pick first settles the output file,
 * either the preset path or a new timestamped file in the app image directory. It records that
 * file in the static photoPath so the caller can find the picture when the result comes back. Each
 * Intent goes to a PhotoResultListener when one is set, and otherwise straight to the Activity
 * with the request code given at construction. show installs the view at five sixths of the screen
 * width.
 */
package com.um.ushow.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPickDialog extends AlertDialog implements View.OnClickListener{
	
	private View contentView = null;
	protected File photoFile;
	
	private int captureRequestCode;
	private int albumRequestCode;
	private String presetPath;
	
	private Activity activity;
	private PhotoResultListener resultListener;
	
	protected static final File photoDir = new File(AppConfig.imageDir); 
	/**
	 * Shared by every instance and overwritten on each camera pick, so it holds the most recent
	 * output path.
	 */
	public static String photoPath;

	public PhotoPickDialog(Activity context, int returnCapturePhotoCode, int returnPickPhotoCode, String photoPath) {
		super(context, R.style.umdialogStyle);
		presetPath = photoPath;
		activity = context;
		captureRequestCode = returnCapturePhotoCode;
		albumRequestCode = returnPickPhotoCode;
		LayoutInflater inflater = LayoutInflater.from(activity);
		contentView = inflater.inflate(R.layout.dialog_getphoto, null);
		contentView.findViewById(R.id.take_photo).setOnClickListener(this);
		contentView.findViewById(R.id.photo_album).setOnClickListener(this);
		
		
		setView(inflater.inflate(R.layout.dialog_getphoto, null));
	}
	
	@SuppressLint("SimpleDateFormat")
	protected String generateFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names are IMG_ followed by eight date digits, an
		// underscore and six time digits, then .jpg. Two picks within the same second get the same
		// name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date)+".jpg";
	}

	@Override
    public void dismiss() {
        super.dismiss();
    }
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			    case R.id.take_photo:
			    	// A non-null preset path is used as is, with no directory or file creation.
			    	if (presetPath != null) {
			    		photoPath = presetPath;
			    	} else {
				    	try {
							if(!photoDir.exists()){
								photoDir.mkdirs();
							}
							
							photoFile = new File(photoDir,generateFileName());
							// If the file already exists, createNewFile returns false and the same
							// path is still used.
							photoFile.createNewFile();
							photoPath = photoFile.getAbsolutePath();
						} catch (IOException e) {
							e.printStackTrace();
							UShowHelper.showToast(activity.getString(R.string.ned_sdcard),1500);
							// After the toast the dialog stays open, because this return skips the
							// final dismiss.
							return;
						}
			    	}
			    	
					     Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
					     // EXTRA_OUTPUT tells the camera app to write the full picture to
					     // photoPath. The return-data extra of false asks it not to put a bitmap
					     // in the result.
					     captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, 
					    		 Uri.fromFile(new File(photoPath)));
					     captureIntent.putExtra("return-data", false);
					     if (resultListener != null) {
					    	 // pickType 1 marks the camera request, and the listener decides how
					    	 // to start it.
					    	 resultListener.onClick(1, captureIntent, captureRequestCode);
					     } else {
					    	 activity.startActivityForResult(captureIntent, captureRequestCode);
					     }
			    	break;
			    case R.id.photo_album:
			    	Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
					pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					if (resultListener != null) {
						resultListener.onClick(2, pickPhotoIntent, albumRequestCode);
					} else {
						// resolveActivity returns null when no app handles ACTION_PICK for images;
						// in that case a toast is shown instead of starting anything.
						if(pickPhotoIntent.resolveActivity(activity.getPackageManager())!=null){
					    	activity.startActivityForResult(pickPhotoIntent, albumRequestCode);
					    }else{
					    	UShowHelper.showToast(R.string.ys_secsing_select_from_error);
					    }
					}
			    	break;
			}
		} catch (Exception e) {
			// Any other exception, such as ActivityNotFoundException from startActivityForResult,
			// shows this toast and still reaches dismiss.
			Toast.makeText(getContext(), R.string.app_no_found, Toast.LENGTH_SHORT).show();
		}
		
		// Reached after either branch and after a caught exception; only the IOException path
		// returns early.
		dismiss();
	}
	
	public void show() {
    	super.show();
    	DisplayMetrics dm = new DisplayMetrics(); 
    	WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE); 
    	Display d = wm.getDefaultDisplay();
    	d.getMetrics(dm);
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    	contentView.setMinimumWidth(dm.widthPixels * 5 / 6);
        setContentView(contentView,params);
        setCancelable(true);
    }
	
	
}
