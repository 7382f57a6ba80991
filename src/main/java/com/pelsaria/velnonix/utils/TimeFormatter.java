/*
 * Turns millisecond timestamps and "yyyy-MM-dd HH:mm:ss" or slash-separated strings into display
 * text. formatRelative sorts the age of a timestamp into just now, minutes ago, today, yesterday
 * or the day before. It uses the hours and minutes since local midnight as day edges and falls
 * back to formatYearAware for older times. The string entry points go through parseToMillis and
 * return the input unchanged when it cannot be parsed. A new SimpleDateFormat is created on every
 * call.
 */
package com.pelsaria.velnonix.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description:时间格式化类（再此类中想处理 Date  Time String ..之间的类型转换） <br>
 */
@SuppressLint("SimpleDateFormat")
public class TimeFormatter {
	/**分钟的毫秒数*/
    private static final long MINUTE_MILLIS = 60 * 1000;
	/**小时的毫秒数*/
    private static final long HOUR_MILLIS = 60 * 60 * 1000;
    /**半个小时的毫秒数*/
    private static final long HALF_HOUR_MILLIS = 30 * 60 * 1000;
	 /**一天的毫秒数*/
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
	 // 相对时间的显示文本
    private static final String JUST_NOW_TEXT = "刚刚";  
    private static final String MINUTES_AGO_TEXT = "分钟前";  
    private static final String HOURS_AGO_TEXT = "小时前";  
    private static final String DAYS_AGO_TEXT = "天前";  
    private static final String TODAY_TEXT = "今天";  
    private static final String YESTERDAY_TEXT = "昨天";  
    private static final String DAY_BEFORE_YESTERDAY_TEXT = "前天";  
	/**
	 * 
	 * <b>function:</b>根据格式得到系统当前时间
	 */
	public static String formatNow(String format){
		// format must be a valid SimpleDateFormat pattern; the current time is shown in the
		// default time zone.
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		return fmt.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * 
	 * <b>function:</b> 得到 月-日 时:分 格式的时间
	 */
	public static String formatShortDateTime(long time){
		SimpleDateFormat fmt = new SimpleDateFormat("MM-dd HH:mm");
		return fmt.format(new Date(time));
	}
	/**
	 * 
	 * <b>function:</b> 得到 时:分 格式的时间
	 */
	public static String formatTime(long time){
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
		return fmt.format(new Date(time));
	}
	public static String formatRelative(long timeString){
		
		// A timestamp in the future gives a negative difference and so reads as just now.
		long time = System.currentTimeMillis()-timeString;
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minutes = now.get(Calendar.MINUTE);
		
		if(time < MINUTE_MILLIS){
			return JUST_NOW_TEXT;
		}else if(time < HALF_HOUR_MILLIS){
		    long minuteCount = toMinutes(time);
		    // The count is truncated, so an age of 29 min 59 s shows as 29.
		    return (minuteCount <= 0 ? 1 : minuteCount) + MINUTES_AGO_TEXT;
		}else if(time < hour*HOUR_MILLIS+minutes*MINUTE_MILLIS){
			return TODAY_TEXT +" " + formatTime(timeString);
		}else if(time < (hour+24)*HOUR_MILLIS+minutes*MINUTE_MILLIS){			
			return YESTERDAY_TEXT +" " +formatTime(timeString);
		}else if(time < (hour+48)*HOUR_MILLIS+minutes*MINUTE_MILLIS){			
			return DAY_BEFORE_YESTERDAY_TEXT + " " + formatTime(timeString);
		}
		return formatYearAware(timeString);
	}


	private static String formatDate(long timeString){
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		return fmt.format(new Date(timeString));		
	}


	private static String formatChineseDateTime(long timeString){
		SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日 HH:mm");
		return fmt.format(new Date(timeString));
	}

	private static String formatYearAware(long timeString){
		// Only the year is compared with the current year: the current year shows month, day and
		// time, and any other year shows the full date.
		int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(timeString)));
		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		if ( year == thisYear ) 
			return formatChineseDateTime(timeString);
		else
			return formatDate(timeString);
	}
	
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    /**
     * Truncating division: 119,999 ms is 119 s, which gives 1 minute.
     */
    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }
    /**
	 * 时间字符串转为毫秒数，日期分隔符为 "-" 或者 "/" 
	 * 
	 * @param time 时间
	 * @return Long 毫秒数
	 */
    public static Long parseToMillis(String time){
    	// Any "-" selects the dash pattern. Otherwise slashes are expected. A string that fails to
    	// parse leaves dt null, and null is returned.
    	SimpleDateFormat sdf = time.contains("-") ? 
    			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    			:new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	Date dt = null;
		try {
			dt = sdf.parse(time);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
    	return dt == null ? null : dt.getTime();
    }
	
	/**
	 * 
	 * <b>function:</b> 根据时间字符串，得到 MM月dd日 格式的时间
	 * @param timeString  时间字符串
	 * @return 
	 */
	public static String formatMonthDayFromString(String timeString){
		Long timeLong = parseToMillis(timeString);
		// An unparseable string is shown as given instead of failing.
		if (timeLong == null) return timeString;
		SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日");
		return fmt.format(new Date(timeLong));
	}
	
	/**
	 * 
	 * <b>function:</b> 根据时间字符串，得到详情格式的时间
	 * @param timeString  时间字符串
	 * @return 
	 */
	public static String formatRelativeFromString(String timeString){
		Long millis = parseToMillis(timeString);
		return millis == null ? timeString : formatRelative(millis);
	}
}
