/*
 * Formats and compares dates for display. Fixed patterns use shared static SimpleDateFormat
 * instances. getTime formats a millisecond time, cuts the year, month, day and HH:mm out by
 * position, and passes the date parts to getDate to build labels such as 今天14:30. Other methods
 * parse a string to epoch seconds, compare a Calendar with today or with three months ahead, and
 * prefix the time with a period of the day.
 */
package com.peltelor.zhongchou.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimerUtils {
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat formatSimple = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat formatSuperSimple = new SimpleDateFormat("MM月dd日 HH:mm");

	/**
	 * 获取格式为yyyy-MM-dd HH:mm 的时间
	 * 
	 * @param date
	 * @return
	 */
	public static String toDateAndTimeString(Date date) {
		return formatter.format(date);
	}

	/**
	 * 获取格式为yyyy-MM-dd 的时间
	 * 
	 * @param date
	 * @return
	 */
	public static String toDateString(Date date) {
		return formatSimple.format(date);
	}

	/**
	 * 把string类型的时间转为long类型时间戳
	 */
	public static long toTimeStamp(String dateStr) {
		// Stays 0 when dateStr does not match yyyy-MM-dd HH:mm, and that cannot be told apart from
		// a real epoch time.
		long time = 0;
		Date date;
		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			date = sf.parse(dateStr);
			// The result is in seconds, while the formatting methods here take milliseconds, so it
			// must be multiplied by 1000 before being passed back to them.
			time = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取格式为MM月dd日 HH:mm 的时间
	 * 
	 * @param date
	 * @return
	 */
	public static String toSuperDateString(Date date) {
		return formatSuperSimple.format(date);
	}

	/**
	 * 判断传入的日期是否比今天旧
	 * 
	 * @param cal
	 * @return
	 */
	public static boolean isOlderToday(Calendar cal) {
		Calendar curCal = Calendar.getInstance();

		boolean flag = false;

		int curYear = curCal.get(Calendar.YEAR);
		int calYear = cal.get(Calendar.YEAR);

		// True when the year is before the current one, or it is the current year and its
		// day-of-year is smaller than today's.
		if (calYear <= curYear) {

			int curDay = curCal.get(Calendar.DAY_OF_YEAR);
			int day = cal.get(Calendar.DAY_OF_YEAR);
			if (calYear < curYear || day < curDay) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 判断传入的日期是否比当前时间+3月还长
	 * 
	 * @param cal
	 * @return
	 */
	public static boolean isLongerThreeMonth(Calendar cal) {
		Calendar curCal = Calendar.getInstance();
		// add limits the day to the target month's length, so day 31 plus three months can land on
		// day 30; after is strict, so exactly that instant returns false.
		curCal.add(Calendar.MONTH, 3);
		return cal.after(curCal);
	}

	/**
	 * 超过一天返回原时间戳字符串，超过24小时返回"昨天"，否则返回空字符串
	 * 
	 * @param tString 毫秒时间戳
	 * @return
	 */
	public static String getStandardDate(String tString) {
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(tString);
		long time = System.currentTimeMillis() - t;
		// time / 1000 is integer division done before ceil, whereas the next three lines divide by
		// a float, so partial minutes, hours and days round up.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
		// Traced: 25 h gives day 2, so the raw tString comes back; 23.5 h gives day 1 and hour 24,
		// so "昨天"; anything from 1 h to 23 h, or a future time (negative), returns "".
		if (day - 1 > 0) {
			sb.append(tString);
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("昨天");
			}
		}
		return sb.toString();
	}

	public static String getDate(String year, String mounth, String day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		String date = sdf.format(curDate);
		// Fixed offsets into yyyy-MM-dd HH:mm:ss: chars 0-4 are the year, 5-7 the month and 8-10
		// the day.
		String yearc = date.substring(0, 4);
		String mounthc = date.substring(5, 7);
		String dayc = date.substring(8, 10);
		String str = "";
		// Whole calendar days from the given date to today. Example: today the 15th and the 14th
		// give temp 1, so "昨天"; the 15th of an earlier month gives a date.
		int temp = (int) Math.round((new GregorianCalendar(Integer.parseInt(yearc), Integer.parseInt(mounthc) - 1, Integer.parseInt(dayc)).getTimeInMillis()
				- new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(mounth) - 1, Integer.parseInt(day)).getTimeInMillis()) / 86400000.0);
		// Rounding absorbs days of 23 or 25 hours at daylight-saving changes; a future date gives
		// a negative temp and falls to default.
		switch (temp) {
		case 0:
			str = "今天";
			break;
		case 1:
			str = "昨天";
			break;
		case 2:
			str = "前天";
			break;
		default:
			StringBuilder sb = new StringBuilder();
			// The year is shown only for dates in an earlier year; parseInt drops leading zeros,
			// so "05" and "07" print as 5月7日.
			if ((Integer.parseInt(yearc) - Integer.parseInt(year)) > 0) {
				sb.append(Integer.parseInt(year) + "年");
			}
			sb.append(Integer.parseInt(mounth) + "月");
			sb.append(Integer.parseInt(day) + "日");
			str = sb.toString();
		}
		return str;
	}

	public static String getTime(Long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stays null if formatting or building the label throws.
		String time = null;
		try {
			String date = sdf.format(new Date(times));
			Log.i("time", date);
			// Keeps HH:mm (chars 11-16), then puts getDate's label in front with no space, e.g.
			// 昨天14:30.
			time = date.substring(11, 16);
			String year = date.substring(0, 4);
			String mounth = date.substring(5, 7);
			String day = date.substring(8, 10);
			time = getDate(year, mounth, day) + time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 根据毫秒数转化为MM/DD.返回类型为 MM/DD
	 */
	public static String toFormartYM(long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		try {
			String date = sdf.format(new Date(times));
			String mounth = date.substring(5, 7);
			String day = date.substring(8, 10);
			// Keeps leading zeros, e.g. 05/07.
			time = mounth + "/" + day;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 根据毫秒数转化为yyyy.MM.dd的形式
	 * @param times
	 * @return
	 */
	public static String getFormartQTiem(long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(new Date(times));
	}

	/**
	 * 根据毫秒数转化为时段加HH:mm的形式 根据小时判断 00:00是"凌晨" 07:00是"上午" 11:00是"中午"
	 * 13:00是"下午" 18:00是"晚上"
	 * 
	 * @param times
	 * @return
	 */
	public static String getDistanceTime(long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date(times));
		int hour = Integer.parseInt(time.substring(11, 13));
		String str="";
		// The hour ranges are 0-6 凌晨, 7-10 上午, 11-12 中午, 13-17 下午 and 18-23 晚上; e.g. 12:59 gives
		// 中午12:59 with no space.
		if (hour < 7 && hour >= 0) {
			str = "凌晨";
		}else if (hour >= 7 && hour < 11 ) {
			str = "上午";
		}else if (hour >= 11 && hour < 13) {
			str = "中午";
		}else if (hour >= 13 && hour < 18) {
			str = "下午";
		}else {
			str = "晚上";
		}
		return  str+time.substring(11, 16);
	}
}
