package com.velbenor.calendar.almanac;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;

/**
 * The lunar side of a Gregorian date (month 1-based).
 */
public class LunarDate {
    private final int year, month, day;
    private final Lunar lunar;

    public LunarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // The Gregorian parts are kept because getHourInfo needs them to rebuild the date with an
        // hour.
        lunar = Solar.fromYmd(year, month, day).getLunar();
    }

    /**
     * E.g. "甲辰年正月初一"; the year changes at the lunar new year.
     */
    @Override
    public String toString() {
        return lunar.getYearInGanZhi() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * The 时辰 holding the hour (0..23) of this day, e.g. 13 gives "辛未时 13:00-14:59".
     */
    public String getHourInfo(int hour) {
        // Minutes and seconds are 0, so the 时辰 is the one that holds the start of that hour.
        LunarTime time = Solar.fromYmdHms(year, month, day, hour, 0, 0).getLunar().getTime();
        return time.getGanZhi() + "时 " + time.getMinHm() + "-" + time.getMaxHm();
    }

    /**
     * The animal of the lunar year, one character of 鼠牛虎兔龙蛇马羊猴鸡狗猪.
     */
    public String getZodiacYear() {
        return lunar.getYearShengXiao();
    }
}
