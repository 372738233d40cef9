/*
 * Date and time helpers built on SimpleDateFormat: a check that today falls within a day range, a
 * formatter for durations, and a timestamp string for the current moment. Each call creates its
 * own formatter, so no formatter state is shared between calls or threads.
 */
package com.ralsadex.tv.jtq.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class MyTimeUtils {
	private static final String TAG="MyTimeUtils";
	//比较当天日期是否在开始时间和结束时间之间
	public static boolean compare_date(String startdate,String enddate) {
		 // Both bounds must be non-empty. If either is empty, or either fails to parse as
		 // yyyy-MM-dd, the method falls through to false.
		 if(Utils.isNotEmpty(startdate) && Utils.isNotEmpty(enddate)){
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	        Date dt1;
	        Date dt2;
	        Date dt3;
	        Long now = System.currentTimeMillis();
	        Date d1 = new Date(now);
	        String date = df.format(d1);
	        try {
	        	// Formatting and then reparsing today truncates the current time to local
	        	// midnight, so the check works by day. Both bounds are inclusive, so a range whose
	        	// start and end are both today returns true.
	        	dt1 = df.parse(date);
	            dt2 = df.parse(startdate);
	            dt3 = df.parse(enddate);
	             if (dt1.getTime() >= dt2.getTime() && dt1.getTime() <= dt3.getTime()) {
	               Log.v("DateCheck", "the date is in the requirment!!!!");
	               return true;
	            } else{
	            	Log.v("DateCheck", "the date is outof the requirment!!!!");
	            	return false;
	            }
	        } catch (ParseException exception) {
	            exception.printStackTrace();
	        }
		 }
	return false;
		
	}
	
	
	
	/**
	 * 将毫秒时长格式化为HH:mm:ss，不足一小时时为mm:ss
	 */
	public static String getTimeShort(int milliseconds) {
		// Formatting in GMT makes the millisecond count show as a duration rather than a local
		// clock time.
		SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date currentTime=new Date(milliseconds);
		String dateString=formatter.format(currentTime);
		// Below one hour the leading "HH:" is cut off: 125000 ms formats as 00:02:05 and becomes
		// 02:05, while 3600000 ms stays 01:00:00.
		if(milliseconds < 1000 * 60 * 60)
			dateString = dateString.substring(3);
		return dateString;
	}
	
	
	/**
	 * Returns the current local time as 19 characters in the pattern yyyy-MM-dd-HH-mm-ss, made of
	 * digits and hyphens only.
	 */
	public static String getDateString() {
		String rtStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		if (sdf != null)
			rtStr = sdf.format(new java.util.Date());
		if (rtStr == null || rtStr.equals(""))
			rtStr = "";
		return rtStr;
	}
}
