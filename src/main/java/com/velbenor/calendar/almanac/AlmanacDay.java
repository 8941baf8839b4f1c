package com.velbenor.calendar.almanac;

import android.text.TextUtils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * The almanac of a Gregorian day (month 1-based): its 宜 and 忌, each a space-separated list such
 * as "祭祀 祈福 出行", and its 冲 such as "(戊戌)狗".
 */
public class AlmanacDay {
    private final Lunar lunar;

    public AlmanacDay(int year, int month, int day) {
        // Worked out once here; the getters only read this day's lunar.
        lunar = Solar.fromYmd(year, month, day).getLunar();
    }

    public String getYi() {
        // An empty list joins to an empty string, and getJi behaves the same way.
        return TextUtils.join(" ", lunar.getDayYi());
    }

    public String getJi() {
        return TextUtils.join(" ", lunar.getDayJi());
    }

    public String getClash() {
        return lunar.getDayChongDesc();
    }
}
