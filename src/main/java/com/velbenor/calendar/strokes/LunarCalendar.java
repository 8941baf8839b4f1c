package com.velbenor.calendar.strokes;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.velbenor.calendar.entity.ReminderDraft;

import java.util.List;

/**
 * Lunar text of a Gregorian date (month 1-based) for a calendar cell: the draft's title takes the
 * lunar day, its content the day's festival or solar term ("" when it has none).
 */
public class LunarCalendar {

	/**
	 * Empty until the first fillDay, so getLunarText gives "" before any date is filled.
	 */
	private String lunarMonth = "";

	/**
	 * With fullDate false, the first day of a lunar month is titled with the month's name instead
	 * of 初一, as a month grid shows it; with true the title is always the day, to follow the month.
	 * Lunar festivals come before solar ones, and either before a solar term.
	 */
	public void fillDay(int year, int month, int day, ReminderDraft draft, boolean fullDate) {
		Solar solar = Solar.fromYmd(year, month, day);
		Lunar lunar = solar.getLunar();
		// Overwritten on every call, so one instance reused across a grid reports only its latest
		// date.
		lunarMonth = lunar.getMonthInChinese() + "月";
		draft.setTitle(!fullDate && lunar.getDay() == 1 ? lunarMonth : lunar.getDayInChinese());
		// The inner call falls back from solar festival to solar term; the outer call puts a lunar
		// festival ahead of both.
		draft.setContent(first(lunar.getFestivals(), first(solar.getFestivals(), lunar.getJieQi())));
	}

	/**
	 * The lunar month of the last filled date, e.g. 正月 or 闰六月.
	 */
	public String getLunarText() {
		return lunarMonth;
	}

	private static String first(List<String> names, String otherwise) {
		return names.isEmpty() ? otherwise : names.get(0);
	}
}
