/*
 * Shrinks, rotates and re-encodes a large photo on a background thread for PhotoUploader. It
 * writes the result to the owner's tmpFile as JPEG at quality 90. It then posts message 0 to the
 * owner's handler on success, or 1 on any exception, and ResultHandler carries on from there.
 */
package com.um.ushow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

final class CompressThread extends Thread{
	final PhotoUploader owner;
	
	private File source;
	
	public CompressThread(PhotoUploader owner, File src){
		this.owner = owner;
		source = src;
	} 
	
	@Override
	public void run() {
		super.run();
		
		try{
			//根据文件名读bitmap bounds(不返回bitmap)
			BitmapFactory.Options options = new BitmapFactory.Options();
	  		options.inJustDecodeBounds = true;
	  		BitmapFactory.decodeFile(source.getAbsolutePath(),options);
			int originalWidth = options.outWidth;
			int originalHeight = options.outHeight; 
			options.inJustDecodeBounds = false;
			
			//计算bitmap bounds适用的size
			if((originalWidth>640) && (originalHeight>640)){
				if(originalWidth<originalHeight){
					// The sample size comes from the shorter side. A 1280x1920 photo gives
					// (1280+640)/640 = 3.
					options.inSampleSize    = (int)((options.outWidth+640.0f)/640.0f);
				}else{
					options.inSampleSize    = (int)((options.outHeight+640.0f)/640.0f);
				}
			} 
			
			// If decoding returns null and no rotation applies, compress throws and the catch
			// reports failure.
			Bitmap bmp = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
			
			int angle = BitmapUtil.readDegree(source.getAbsolutePath());
			if(angle!=0){
				bmp = BitmapUtil.rotate(angle, bmp);
			}
			
			FileOutputStream fos = new FileOutputStream(owner.tmpFile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.getFD().sync();
			fos.close();
			
			bmp.recycle();
			
			owner.handler.sendEmptyMessage(0);
		}catch (Exception e){
			owner.handler.sendEmptyMessage(1);
		}
	}
}
