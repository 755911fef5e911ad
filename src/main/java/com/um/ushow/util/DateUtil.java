/*
 * Static helpers for display values: dp-to-pixel conversion, capping large counts, a relative day
 * label for timestamps in seconds, and the current time in a caller's pattern.
 */
package com.um.ushow.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	/**
	 * 转换dp格式到px
	 */
	public static int dpToPx(Context context, float dp){
		float scalePx = context.getResources().getDisplayMetrics().density; 
		// Adding 0.5 before truncating rounds to the nearest pixel. Density 1.5 and 11dp give
		// 17.0, so 17.
		return (int)(scalePx * dp + 0.5f);
	}
	
	/**
	 * 数目格式化
	 */
	public static String formatCount(int count){
		String num =  count+"";
		return count<=999999999 ? num : "999999999+";
	}
	
	/**
	 * 日期显示处理：
	 * 今天：显示到时间分钟
	 * 昨天：显示 昨天
	 * 前天或以前
	 * @param paramlong
	 * @return String
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTime(long paramlong)
	{
		// Input is seconds since the epoch, while the calendar and both day checks work in
		// milliseconds.
		paramlong *= 1000;
		String str = null;
		String minute = null;
		String hour = null;

		Calendar localCalendar=Calendar.getInstance();
		localCalendar.setTimeInMillis(paramlong);
		int month = localCalendar.get(Calendar.MONTH) + 1;
		int day = localCalendar.get(Calendar.DAY_OF_MONTH);
	    hour = localCalendar.get(Calendar.HOUR_OF_DAY)+"";
		minute = localCalendar.get(Calendar.MINUTE)+"";
	    
		if(isToday(paramlong)){
			// Only the minute is padded, so hour 9 and minute 5 give "9:05".
			if (Integer.parseInt(minute) < 10)
				str = hour + ":0" + minute;
			else
				str = hour + ":" + minute;
		}else if(isYesterday(paramlong)){
			str = "昨天";
		}else{
			// Older timestamps, and those after today ends, show month and day without a year,
			// e.g. 3月7日.
			str = month + "月" + day + "日";
		}
		return str;
	}
	
	//是否为今天的消息
	private static boolean isToday(long paramlong){
		GregorianCalendar time = new GregorianCalendar();
		time.set(Calendar.HOUR_OF_DAY, 23);
		time.set(Calendar.MINUTE, 59);
		time.set(Calendar.SECOND, 59);
		
		// This counts back from today's 23:59:59, with milliseconds kept from now. A non-negative
		// gap under 86,400,000 ms means the time falls within today.
		long mms = time.getTimeInMillis() - paramlong;
		long days = mms/(24 * 60 * 60 * 1000);
		return mms>=0 && days==0;
	}
	
	//是否为昨天的消息
	private static boolean isYesterday(long paramlong){
		GregorianCalendar time = new GregorianCalendar();
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		
		// Same test anchored at today's midnight, so it matches the day before today.
		long mms = time.getTimeInMillis() - paramlong;
		long days = mms/(24 * 60 * 60 * 1000);
		return mms>=0 && days==0;
	}
	
	/**
	 * 返回格式化后的当前时间
	 * @param pattern 例如:"yyyy/MM/dd HH:mm:ss E"
	 * @return String 
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatNow(String pattern){
		Calendar now = Calendar.getInstance(); 
		Date date = now.getTime();  
		SimpleDateFormat f1 = new SimpleDateFormat(pattern);
		return f1.format(date).toString();
	}
}
