package com.velnonix.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：服务器时间串与 Date 之间的转换、时间差<br/>
 * Server times look like "2016-08-25 14:30:00"; "/" as date separator, missing seconds or a
 * date without time are accepted as well.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils2 {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";
	private static final String CHINESE_DATE = "yyyy年MM月dd日";
	/** Tried in this order; the first that parses wins. */
	private static final String[] PARSE_PATTERNS = { DATE_TIME, "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd'T'HH:mm:ss", DATE,
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	/**
	 * 当前时间，如 "2016-08-25 14:30:00"
	 */
	public static String now() {
		return new SimpleDateFormat(DATE_TIME).format(new Date());
	}

	/**
	 * 明天的日期，如 "2016-08-26"
	 */
	public static String tomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(DATE).format(c.getTime());
	}

	/**
	 * Parses a server time string. Returns null for null, empty or unparseable text.
	 */
	public static Date parseDateTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		String text = time.trim();
		for (String pattern : PARSE_PATTERNS) {
			try {
				return new SimpleDateFormat(pattern).parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/**
	 * Date part of a server time: "2016-08-25 14:30:00" gives "2016-08-25". Text that does not
	 * parse is returned unchanged, null gives "".
	 */
	public static String toDateString(String time) {
		return format(time, DATE);
	}

	/**
	 * "2016-08-25 14:30:00" gives "2016年08月25日". Text that does not parse is returned
	 * unchanged, null gives "".
	 */
	public static String toChineseDate(String time) {
		return format(time, CHINESE_DATE);
	}

	/**
	 * Whole minutes from earlier to later, truncated: 29 min 59 s gives 29. Negative when later
	 * is before earlier. If either date is null the difference is unknown and Long.MAX_VALUE is
	 * returned.
	 */
	public static long minutesBetween(Date later, Date earlier) {
		if (later == null || earlier == null) {
			return Long.MAX_VALUE;
		}
		return (later.getTime() - earlier.getTime()) / (60 * 1000L);
	}

	/**
	 * Whole seconds from earlier to later (the total, not the rest after minutes: 2 min 5 s gives
	 * 125). Long.MAX_VALUE if either date is null.
	 */
	public static long secondsBetween(Date later, Date earlier) {
		if (later == null || earlier == null) {
			return Long.MAX_VALUE;
		}
		return (later.getTime() - earlier.getTime()) / 1000L;
	}

	private static String format(String time, String pattern) {
		if (time == null) {
			return "";
		}
		Date date = parseDateTime(time);
		return date == null ? time : new SimpleDateFormat(pattern).format(date);
	}
}
