/*
 * Gives today's date and the date seven days earlier, both in the device's default time zone.
 */
package com.sysavio.echarger.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，格式 yyyy-MM-dd(查询记录的界面按"-"拆分为年月日)
 */
public class DateTimeUtil {

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 当前日期
	 */
	public static String getCurrentDate() {
		return format(new Date());
	}

	/**
	 * 七天前的日期
	 */
	public static String getSevenEarly() {
		Calendar calendar = Calendar.getInstance();
		// Subtracting from DAY_OF_MONTH rolls into the previous month or year as needed, so the
		// 3rd of a month gives a day late in the month before.
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		return format(calendar.getTime());
	}
}
