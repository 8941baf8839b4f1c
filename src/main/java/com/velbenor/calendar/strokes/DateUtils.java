/*
 * Calendar arithmetic for month grids: days per month, week column indexes and week-of-year
 * numbers, plus date formatting. Months are 1-based in these methods and are converted to
 * Calendar's 0-based months inside. The week helpers read AppSettings.sundayFirst, so the same
 * date can land in a different column depending on that setting.
 */
package com.velbenor.calendar.strokes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.velbenor.calendar.config.AppSettings;

public class DateUtils {

	


	/**
	 * A month outside 1..12 gives 0.
	 */
	public static int getDaysInMonth(int year, int month) {
		int days = 0;
		boolean isLeap = isLeapYear(year);
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			
			days = 31;
			break;
		case 2:
			days = isLeap ? 29 : 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		}
		

		return days;
	}

	public static int getWeekIndexOfDay(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, 1, 1, 1);

		return getWeekIndex(cal);
	}

	/**
	 * Returns a 0-based column index whose first day follows AppSettings.sundayFirst.
	 */
	public static int getWeekIndex(Calendar cal) {
		int wday;
		// setFirstDayOfWeek does not change DAY_OF_WEEK, where Sunday is always 1; it does change
		// the passed calendar's later WEEK_OF_YEAR results.
		if (AppSettings.sundayFirst) {
			cal.setFirstDayOfWeek(Calendar.SUNDAY);
			wday = cal.get(Calendar.DAY_OF_WEEK) - 1;
		} else {
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			// For a Monday-first week, Sunday (1 - 1 = 0) moves to column 6 and every other day
			// shifts down by one; Wednesday (4) gives 3 and then 2.
			wday = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (wday == 0) {
				wday = 6;
			} else {
				wday = wday - 1;
			}
		}
		return wday;
	}

	public static int getWeekIndexOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return getWeekIndex(cal);
	}

	public static String formatDate(Date d, String format) {
		// A new SimpleDateFormat is built on each call, using the default locale and time zone.
		return new SimpleDateFormat(format).format(d);
	}

	public static String formatDateTime(Date d, boolean containsTime) {
		return new SimpleDateFormat(containsTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format(d);
	}
	public static Calendar createCalendar(int year, int month, int day, int hours, int minutes, int seconds) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, hours, minutes, seconds);
		return cal;
	}

	public static Calendar getCalendar(long tstamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(tstamp);
		return cal;
	}

	public static boolean isLeapYear(int year) {
		// The Gregorian rule: 2000 and 2024 are leap years, 1900 and 2023 are not.
		return ((year % 100 == 0) && (year % 400 == 0)) || ((year % 100 != 0) && (year % 4 == 0));
	}
	/**
	 * The column of day 1, which equals the number of empty cells before the month starts in the
	 * grid.
	 */
	public static int getFirstWeekIndexOfMonth(int year, int month) {
		return getWeekIndexOfDay(year, month, 1);
	}
	public static int getWeekOfYear(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, 1, 1, 1);

		if (AppSettings.sundayFirst) {
			cal.setFirstDayOfWeek(Calendar.SUNDAY);
		} else {
			cal.setFirstDayOfWeek(Calendar.MONDAY);
		}

		// The result depends on the first day of week set above and on the calendar's minimal days
		// in the first week, which come from the default locale.
		return cal.get(Calendar.WEEK_OF_YEAR);
	}
	public static int[] toFieldArray(Calendar cal) {
		// The month is shifted back to 1-based so the array matches the argument order of
		// createCalendar.
		return new int[] {
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND)
		};
	}


	public static String formatDateString(int year, int month, int day) {
		// No zero padding is added: 2024, 3, 7 gives "2024-3-7".
		return String.format("%d-%d-%d", year, month, day);
	}
}
