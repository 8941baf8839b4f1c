package com.velbenor.calendar.config;

import com.velbenor.calendar.strokes.SettingsPrefs;
import com.velbenor.calendar.ui.CalendarFragment2;

/**
 * Static settings read from SettingsPrefs. The defaults hold only until loadSettings runs.
 */
public class AppSettings {
    public static boolean alarmEnabled = true;
    public static int reminderMode = 1;
    public static String targetClassName = CalendarFragment2.class.getName();
    public static int snoozeIndex = 0;
    public static String ringtoneUri = "";
    public static String ringtoneName = "";
    public static boolean vibrateEnabled = true;

    /**
     * Each field takes the preference getter paired with it here. Reading a field before this call
     * gives the default declared above.
     */
    public static void loadSettings() {
        alarmEnabled = SettingsPrefs.getInstance().isWeekFirstDay();
        targetClassName = SettingsPrefs.getInstance().getStartUpView();
        snoozeIndex = SettingsPrefs.getInstance().getFestivalDisplayType();
        ringtoneUri = SettingsPrefs.getInstance().getAlarmRing();
        vibrateEnabled = SettingsPrefs.getInstance().isAlarmVibratorOpen();
        ringtoneName = SettingsPrefs.getInstance().getAlarmRingTitle();
    }

}
