/*
 * Turns unix-second strings and yyyy-MM-dd dates into display texts: relative post ages, plain or
 * Chinese dates, and a baby age or pregnancy week. The formatDate(String) and getYear aliases just
 * return those two methods' results.
 */
package cn.albevex.gzcity.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** unix seconds -> "刚刚", "n分钟前", "n小时前", "n天前", or "yyyy-MM-dd HH:mm" after 30 days */
	public static String formatDate(String seconds) {
		long t;
		try {
			// A null or non-numeric value throws here, and the catch gives it back unchanged, or
			// "" for null.
			t = Long.parseLong(seconds.trim());
		} catch (Exception e) {
			return seconds == null ? "" : seconds;
		}
		// A future time gives a negative difference and lands in 刚刚; 7200 seconds ago gives 7200 /
		// 3600 = "2小时前".
		long ago = System.currentTimeMillis() / 1000 - t;
		if (ago < 60) {
			return "刚刚";
		} else if (ago < 3600) {
			return ago / 60 + "分钟前";
		} else if (ago < 86400) {
			return ago / 3600 + "小时前";
		} else if (ago < 86400 * 30) {
			return ago / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000));
	}

	public static String format(String seconds) {
		return formatDate(seconds);
	}

	public static String formatTime(String seconds) {
		return formatDate(seconds);
	}

	public static String formatDateline(String seconds) {
		return formatDate(seconds);
	}

	/** "yyyy-MM-dd" */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** unix seconds -> "yyyy-MM-dd" */
	public static String formatDate(long seconds) {
		return formatDate(new Date(seconds * 1000));
	}

	/** "yyyy-MM-dd" -> unix seconds (0 if unparsable) */
	public static long toTimestamp(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/** "yyyy-MM-dd" -> "yyyy年MM月dd日" */
	public static String toDisplayDate(String date) {
		String[] p = date.split("-");
		return p.length < 3 ? date : p[0] + "年" + p[1] + "月" + p[2] + "日";
	}

	/** year of a birthday / due date, the prefix of the age circle's name */
	public static int getYear(String birthday) {
		// Throws on a string shorter than four characters or with a non-numeric year.
		return Integer.parseInt(birthday.substring(0, 4));
	}

	public static int getAge(String birthday) {
		return getYear(birthday);
	}

	public static int getBabyAge(String birthday) {
		return getYear(birthday);
	}

	public static int getCircleYear(String birthday) {
		return getYear(birthday);
	}

	/** "宝宝x岁y个月", or "孕n周" for a due date */
	public static String formatBirthday(String birthday) {
		long t = toTimestamp(birthday);
		if (t == 0) {
			return birthday == null ? "" : birthday;
		}
		// Division truncates toward zero, so a due date up to one day ahead gives 0 days and reads
		// as "宝宝0岁0个月".
		long days = (System.currentTimeMillis() / 1000 - t) / 86400;
		if (days < 0) {
			// Due 70 days ahead: days = -70, (280 - 70) / 7 = 30, so "孕30周".
			return "孕" + (280 + days) / 7 + "周";
		}
		// 365-day years: 400 days gives 4800 / 365 = 13 months, "宝宝1岁1个月".
		long months = days * 12 / 365;
		return "宝宝" + months / 12 + "岁" + months % 12 + "个月";
	}
}
