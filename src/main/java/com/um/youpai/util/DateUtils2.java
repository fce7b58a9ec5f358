/*
 * Static date helpers on SimpleDateFormat and Calendar in the default locale and time zone: parse
 * a string to epoch millis, format millis with a pattern, give a short Chinese relative label for
 * a timestamp, and name a date's weekday from string resources. getWeekdayOfMillis formats millis
 * as yyyyMMdd and splits the digits before calling getWeekdayName.
 */
package com.um.youpai.util;

import android.content.Context;

import com.um.youpai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils2 {
	public static long parseTime(String str,String format){
		// A failed parse returns 0, which looks the same as the epoch itself.
		long time = 0l;
		SimpleDateFormat date = new SimpleDateFormat(format);
		try {
			time = date.parse(str).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * 将时间戳格式化为相对时间描述（刚刚、N分钟前、今天、昨天或日期）
	 */
	public static String formatRelativeTime(long time){
		String timestr = null;
		// A future time gives a negative gap and takes this first branch; a gap of 125000 ms is
		// under 30 minutes and shows 125000 / 1000 / 60 = 2 minutes.
		if((System.currentTimeMillis()-time)<1*60*1000L){
			timestr = "刚刚";
		}else if((System.currentTimeMillis()-time)<30*60*1000L){
			timestr = ((System.currentTimeMillis()-time)/1000L)/60L+"分钟前";
		}else{
			// Past 30 minutes the calendar day decides: a time 40 minutes old from before midnight
			// gets the yesterday label.
			Calendar curCalendar = Calendar.getInstance();
			Calendar srcTime = Calendar.getInstance();
			srcTime.setTimeInMillis(time);
			Calendar yesterday = (Calendar) curCalendar.clone();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			SimpleDateFormat dateFmt = null;
			if(srcTime.get(Calendar.YEAR)==curCalendar.get(Calendar.YEAR)&&srcTime.get(Calendar.MONTH)==curCalendar.get(Calendar.MONTH)&&srcTime.get(Calendar.DAY_OF_MONTH)==curCalendar.get(Calendar.DAY_OF_MONTH)){
				// Chinese characters are not pattern letters, so this pattern outputs its literal
				// text whatever the date.
				dateFmt = new SimpleDateFormat("今天");
				timestr = dateFmt.format(srcTime.getTime());
			}else if(srcTime.get(Calendar.YEAR)==yesterday.get(Calendar.YEAR)&&srcTime.get(Calendar.MONTH)==yesterday.get(Calendar.MONTH)&&srcTime.get(Calendar.DAY_OF_MONTH)==yesterday.get(Calendar.DAY_OF_MONTH)){
				dateFmt = new SimpleDateFormat("昨天");
				timestr = dateFmt.format(srcTime.getTime());
			}else if(srcTime.get(Calendar.YEAR)==curCalendar.get(Calendar.YEAR)){
				dateFmt = new SimpleDateFormat("MM月dd日");
				timestr = dateFmt.format(srcTime.getTime());
			}else{
				dateFmt = new SimpleDateFormat("yyyy年MM月dd日");
				timestr = dateFmt.format(srcTime.getTime());
			}
		}
		return timestr;
	}
	
	public static String formatTime(long time,String format){
		return new SimpleDateFormat(format).format(new Date(time));
	}
	
	public static String getWeekdayName(Context context,int y, int m, int d){
		String ret = "";
		// The old Date constructor counts years from 1900 and months from 0, hence the offsets; a
		// day of 1 becomes 0, which Date rolls back to the last day of the previous month.
		Calendar c = Calendar.getInstance();
		// the date is set one day back, so each weekday maps to the name of the following day
		c.setTime(new Date(y-1900, m-1, d-1));
		switch(c.get(Calendar.DAY_OF_WEEK)){
		case Calendar.SUNDAY:
			ret = context.getResources().getString(R.string.mokaalbum_monday);
			break;
		case Calendar.MONDAY:
			ret = context.getResources().getString(R.string.mokaalbum_tuesday);
			break;
		case Calendar.TUESDAY:
			ret = context.getResources().getString(R.string.mokaalbum_wednesday);
			break;
		case Calendar.WEDNESDAY:
			ret = context.getResources().getString(R.string.mokaalbum_thursday);
			break;
		case Calendar.THURSDAY:
			ret = context.getResources().getString(R.string.mokaalbum_friday);
			break;
		case Calendar.FRIDAY:
			ret = context.getResources().getString(R.string.mokaalbum_saturday);
			break;
		case Calendar.SATURDAY:
			ret = context.getResources().getString(R.string.mokaalbum_sunday);
			break;
			default :
			ret = context.getResources().getString(R.string.mokaalbum_sunday);
			break;
		}		
		return ret;
	}
	
	public static String getWeekdayOfMillis(Context context,long time) {
		// ymd % 10000 drops the year to leave MMdd, and / 100 then drops the day.
		int ymd = Integer.parseInt(formatTime(time, "yyyyMMdd"));
		int y = ymd / 10000;
		int m = ymd % 10000 / 100;
		int d = ymd % 100;
		return getWeekdayName(context,y,m,d);
	}
}
