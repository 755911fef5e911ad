/*
 * Uploads a photo through ApiRequester along one of two paths chosen by size. When both sides
 * exceed 640 pixels, submit hands the file to CompressThread, which writes tmpFile and signals
 * ResultHandler. The handler then uploads using the userId and mode stored here. Smaller images
 * are rotated if needed and uploaded at once. requestId and cancelled are shared with
 * ResultHandler.
 */
package com.um.ushow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.um.ushow.AppConfig;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class PhotoUploader {
	private Context context;
	int orientation;
	ApiRequester uploader;						//Api请求器
	PacketCallback listener;					//请求结果listener
	int requestId;
	
	/**
	 * Built without a Looper argument, so it binds to the constructing thread's Looper and
	 * compression results are handled on that thread.
	 */
	final Handler handler; 
	
	private File cacheDir;
	File tmpFile;
	long userId;
	
	int mode;
	
	boolean cancelled;
	
	/**
	 * 创建图片上传器
	 * @param context
	 * @param listener
	 * @param uploader
	 * @param orientation
	 */
	public PhotoUploader(Context context, PacketCallback listener, ApiRequester uploader, int orientation){
		this.context = context;
		this.orientation = orientation;
		this.listener = listener;
		this.uploader = uploader;
		
		cacheDir = new File(AppConfig.cacheDir);
		
		tmpFile = new File(cacheDir, "tmp9876543210.jpg");
		
		handler = new ResultHandler(this);
	}
	
	
	/**
	 * 按图片的旋转角度旋转并另存文件
	 * @param fileUrl
	 * @return
	 */
	private String rotateAndSave(String fileUrl){
		//获取图片的旋转角度：
		int angle = BitmapUtil.readDegree(fileUrl);
		// Returns the path unchanged when no rotation is stored, the decode yields null or the
		// output file can't be opened. Otherwise it returns a new JPEG at quality 100 in cacheDir.
		if(angle!=0){
			try{
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;

				Bitmap bitmap = BitmapFactory.decodeFile(fileUrl, opt);
				if(bitmap!=null){
					bitmap = BitmapUtil.rotate(angle, bitmap);
					
					Date d = new Date(System.currentTimeMillis());
					File tmpFile = new File(cacheDir, "tmp_"+d.toString());
					FileOutputStream fos = new FileOutputStream(tmpFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					try {
						fos.flush();
						fos.getFD().sync();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					bitmap.recycle();
					
					fileUrl = tmpFile.getAbsolutePath();
				}
			}catch (FileNotFoundException e){
				e.printStackTrace();
			}
		}
		
		return fileUrl;
	}
	
	
	/**
	 * 停止图片上传
	 */
	public void cancel(){
		cancelled = true;
		// requestId stays 0 until an upload request is made, so nothing is passed on before that.
		if(requestId!=0){
			uploader.isEnabled(requestId, true);
		}
	}
	
	/**
	 * 图片提交处理
	 * @param userId
	 * @param file
	 * @param mmsId
	 * @param mode
	 */
	public void submit(long userId, File file, long mmsId, int mode){
		// Both are reset for each submit. A null or missing file then returns without telling the
		// listener.
		requestId = 0;
		cancelled = false;
		
		if(file==null || !file.exists()){
			return;
		}
		
		//根据文件名读bitmap bounds(不返回bitmap),判断是否需要压缩图片
		BitmapFactory.Options options = new BitmapFactory.Options();
  		options.inJustDecodeBounds = true;
  		BitmapFactory.decodeFile(file.getAbsolutePath(),options);
		
  		//选择照片，压缩处理
		if(options.outWidth>640 && options.outHeight>640){
			// These are stored only on the compression path, because ResultHandler reads them
			// later.
			this.userId = userId;
			this.mode = mode;
			
			new CompressThread(this, file).start();
			return;
		}
		
		//不压缩上传
		requestId = uploader.requestUploadFile(userId, rotateAndSave(file.getAbsolutePath()), false, listener, mode, orientation);
	}
	
	public void submit(long userId, String fileUrl, long mmsId, int mode){
		this.submit(userId, new File(fileUrl), mmsId, mode);
	}
	
}
