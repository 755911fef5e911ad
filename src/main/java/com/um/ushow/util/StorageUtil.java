/*
 * Reports external storage state, its path, and its free and total space in megabytes. The space
 * methods use getStoragePath, which yields an empty string when storage isn't mounted, and then
 * return 0.
 */
package com.um.ushow.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
	public static boolean enabled = false;
	
	public static boolean isExternalMounted(){
		boolean bRtn = false;

		// This and isExternalAvailable are true only for MEDIA_MOUNTED, so read-only media counts
		// as not mounted.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))  //判断sdcard是否存在
		{
			bRtn = true;
		}

		return bRtn;
	}
	
	public static boolean isExternalAvailable(){
		boolean externalStorageAvailable = false;
	    String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        externalStorageAvailable = true;
	    }
	    
	    return externalStorageAvailable;
	}
	
	public static String getExternalPath(){
		if(isExternalAvailable()){
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
	
		return "";
	}
	
	public static String getExternalRootPath(){
		// Unlike getExternalPath, this returns the directory whatever the mount state.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static String getStoragePath(){
		return getExternalPath();
	}
	
	public static int getAvailableMb(){
		int size = 0;
		
		String path = getStoragePath();
		if(!("".equals(path))){
			StatFs sf = new StatFs(path);
			long blockSize = sf.getBlockSize();		//获取单个数据块的大小(Byte)
			long availCount = sf.getAvailableBlocks();//空闲的数据块的数量
			
			// The product is taken as a long before dividing. 262,144 blocks of 4,096 bytes give
			// 1,073,741,824 bytes, which is 1024 MB.
			size = (int)(availCount*blockSize/(1024*1024)); 
		}
		
		return size;
	}
	
	
	public static int getTotalMb(){
		int size = 0;
		
		String path = getStoragePath();
		if(!("".equals(path))){
			StatFs sf = new StatFs(path);
			long blockSize = sf.getBlockSize();		//获取单个数据块的大小(Byte)
			long totalCount = sf.getBlockCount();	//数据块总数
			
			size = (int)(totalCount*blockSize/(1024*1024)); 
		}
		
		return size;
	}
	
	
}
