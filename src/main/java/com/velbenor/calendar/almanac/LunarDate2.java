package com.velbenor.calendar.almanac;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * The GanZhi line of a Gregorian date (month 1-based).
 */
public class LunarDate2 {
    private final Lunar lunar;

    public LunarDate2(int year, int month, int day) {
        lunar = Solar.fromYmd(year, month, day).getLunar();
    }

    /**
     * E.g. "甲辰年 丙寅月 甲辰日 属龙"; with withSolarTerm a day that starts a solar term gets
     * its name appended, e.g. "... 属龙 立春".
     */
    public String getDescription(boolean withSolarTerm) {
        String text = lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 "
                + lunar.getDayInGanZhi() + "日 属" + lunar.getYearShengXiao();
        // Empty on days that start no solar term; the length test then adds no trailing space.
        String term = lunar.getJieQi();
        // && binds before ?:, so the term is added only when both hold.
        return withSolarTerm && term.length() > 0 ? text + " " + term : text;
    }
}
