/*
 * Appends plain-text diagnostic entries to files in the external storage root and, as an
 * uncaught-exception handler, records crashes before passing them on. The two writeRecordLog
 * overloads serve RecordStore's debug logging. uncaughtException hands the exception's details to
 * an ExceptionWriter thread, which calls writeExceptionLog. Each writer opens its file in append
 * mode, writes a timestamp header from CommonUtils, flushes and syncs to disk, and handles any
 * failure by printing its stack trace.
 */
package com.um.analytics.util;

import android.text.TextUtils;
import android.util.Log;

import com.um.analytics.model.Record;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler2 implements UncaughtExceptionHandler {
	
	/**
	 * Captured when this handler is constructed, so it is whatever default was installed before
	 * this instance. uncaughtException forwards to it afterwards.
	 */
	private UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
    public static void writeRecordLog(String key, int type, int count){
    	String path = CommonUtils.getSdCardPath();
		// A null or empty path means no mounted storage, and nothing is written.
		if(!TextUtils.isEmpty(path)) {
		    try {
		    	FileOutputStream ous = new FileOutputStream(path + File.separator + "um_log_info.txt", true);
		    	Writer writer = new BufferedWriter(new OutputStreamWriter(ous, "UTF-8"));
		        String curTime = CommonUtils.formatTime(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");
		        writer.write("++++++++++++++++  " + "Record " + curTime + "  ++++++++++++++++ \r\n");
		        writer.write("description           "+key);
		        writer.write("\r\n");
	      		writer.write("type = " + type + ", count = " + count);
		        writer.write("\r\n");
		        writer.write("\r\n");
		        writer.write("\r\n \r\n");
		        writer.flush();
		        // Forces the bytes onto the storage device before closing, so the entry is on disk
		        // even if the process dies right after.
		        ous.getFD().sync();
		        writer.close();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
    }
    
    public static void writeRecordLog(String key, Record record){
    	String path = CommonUtils.getSdCardPath();
		if(!TextUtils.isEmpty(path)) {
		    try {
		    	FileOutputStream ous = new FileOutputStream(path + File.separator + "um_log_info.txt", true);
		    	Writer writer = new BufferedWriter(new OutputStreamWriter(ous, "UTF-8"));
		        String curTime = CommonUtils.formatTime(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");
		        writer.write("++++++++++++++++  " + "Record " + curTime + "  ++++++++++++++++ \r\n");
		        writer.write("description           "+key);
		        writer.write("\r\n");
		        // Writes control time, type, count and total time separated by commas. Position
		        // and resource are not logged.
		        writer.write(new StringBuilder().append(record.getControlTime()).append(", ")
		        		.append(record.getControlType()).append(", ")
		        		.append(record.getCount()).append(", ")
		        		.append(record.getAllTime()).toString());
		        writer.write("\r\n");
		        writer.write("\r\n");
		        writer.write("\r\n \r\n");
		        writer.flush();
		        ous.getFD().sync();
		        writer.close();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
    }
    
    private void handleException(Thread thread, Throwable throwable) {
    	if(throwable == null){
			Log.w("CrashHandler", " throwable is null");
    	} else {
	        StackTraceElement[] stackTrace = throwable.getStackTrace();
	        String message = throwable.getMessage();
	        String exceptionName = throwable.getClass().getName();
	        // Writing happens on a separate thread, and this method returns as soon as that thread
	        // starts, without waiting for the file to be written.
	        new ExceptionWriter(this, message, exceptionName, stackTrace).start();
    	}
    }
	
	/**
	 * Package-private so ExceptionWriter can call it, with fileName taken relative to the storage
	 * root. Every stack frame line gets the same timestamp prefix.
	 */
	static void writeExceptionLog(String fileName, String desc, String name, StackTraceElement[] stackTrace){
    	String path = CommonUtils.getSdCardPath();
		if(!TextUtils.isEmpty(path)) {
		    try {
		    	FileOutputStream ous = new FileOutputStream(path + File.separator + fileName, true);
		    	Writer writer = new BufferedWriter(new OutputStreamWriter(ous, "UTF-8"));
		        String curTime = CommonUtils.formatTime(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");
		        writer.write("++++++++++++++++  " + "exception " + curTime + "  ++++++++++++++++ \r\n");
		        writer.write("exception          "+name);
		        writer.write("\r\n");
		        writer.write("description           "+desc);
		        writer.write("\r\n");
		        if((stackTrace != null) && (stackTrace.length > 0)){
			        for (int i = 0; i < stackTrace.length; ++i) {
			        	writer.write(curTime);
			        	writer.write("    ");
			        	writer.write(stackTrace[i].toString());
				        writer.write("\r\n");
			        }
		        }
		        writer.write("\r\n");
		        writer.write("\r\n \r\n");
		        writer.flush();
		        ous.getFD().sync();
		        writer.close();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
    }
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// A null throwable skips logging but is still forwarded to the previous handler when one
		// exists.
		if(throwable != null)
			handleException(thread, throwable);
        if (this.defaultHandler != null)
            this.defaultHandler.uncaughtException(thread, throwable);
	}
}
