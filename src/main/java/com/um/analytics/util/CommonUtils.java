/*
 * Helpers for formatting timestamps and finding the external storage root, used by the log
 * writers. formatTime reuses one Date and one SimpleDateFormat held through soft references, and
 * recreates either one once the garbage collector has cleared it.
 */
package com.um.analytics.util;

import android.os.Environment;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	
	private static SoftReference cachedDate;
	private static SoftReference cachedFormat;
	
	public static String formatTime(long time, String pattern){
		Date date = null;
		if(cachedDate != null) {
			date = (Date) cachedDate.get();
		}
		if(date == null){
			date = new Date();
			cachedDate = null;
			cachedDate = new SoftReference(date);
		}
		// The shared Date is changed in place, so its value holds only until the next call.
		date.setTime(time);
		
		SimpleDateFormat format = CommonUtils.getDateFormat();
		// applyPattern changes the shared formatter, so every call must pass its own pattern.
		format.applyPattern(pattern);
        return format.format(date);
	}
	
	public static SimpleDateFormat getDateFormat() {
        SimpleDateFormat sdf = null;
        if(cachedFormat != null) {
           sdf = (SimpleDateFormat) cachedFormat.get();
        }
        if(sdf == null){
            sdf = new SimpleDateFormat();
            cachedFormat = null;
            cachedFormat = new SoftReference(sdf);
         }
        return sdf;
	}

	public static String getSdCardPath() {
		// Returns null when external storage is not mounted, and callers then skip writing.
		boolean exist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (exist) {
			File file = Environment.getExternalStorageDirectory();
			return file.getPath();
		}
		return null;
	}
	
}
