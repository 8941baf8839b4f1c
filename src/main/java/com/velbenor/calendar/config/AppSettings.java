/*
 * Holds app-wide preferences in static fields that other code reads directly. The initializers are
 * the defaults in effect until loadSettings copies the stored values from the SettingsPrefs
 * singleton.
 */
package com.velbenor.calendar.config;

import com.velbenor.calendar.strokes.SettingsPrefs;
import com.velbenor.calendar.ui.CalendarFragment2;

public class AppSettings {
    public static boolean sundayFirst = true;
    public static int theme = 1;
    public static String targetClassName = CalendarFragment2.class.getName();
    public static int festivalDisplayType = 0;
    public static String ringtonePath = "";
    public static String ringtoneName = "";
    public static boolean vibrateEnabled = true;

    /**
     * Overwrites every field except theme with what SettingsPrefs holds, so it has to run again
     * after the preferences change.
     */
    public static void loadSettings() {
        sundayFirst = SettingsPrefs.getInstance().isWeekFirstDay();
        targetClassName = SettingsPrefs.getInstance().getStartUpView();
        festivalDisplayType = SettingsPrefs.getInstance().getFestivalDisplayType();
        ringtonePath = SettingsPrefs.getInstance().getAlarmRing();
        vibrateEnabled = SettingsPrefs.getInstance().isAlarmVibratorOpen();
        ringtoneName = SettingsPrefs.getInstance().getAlarmRingTitle();
    }

}
