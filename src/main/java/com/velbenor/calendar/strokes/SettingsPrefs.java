/*
 * Lazily created singleton around the app-private SharedPreferences file that holds user settings:
 * week start, start-up view, festival display type, alarm ring path and title, vibration and
 * theme. init must be called with a Context before any getter or setter, because prefs is null
 * until then; CalendarApp calls it at start-up. Each setter uses commit, which writes
 * synchronously, so the value is stored by the time the setter returns.
 */
package com.velbenor.calendar.strokes;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbenor.calendar.ui.CalendarFragment2;

public class SettingsPrefs {

	private static SettingsPrefs instance = null;

	private SharedPreferences prefs;

	private SettingsPrefs() {
	}
	public static SettingsPrefs getInstance() {
		if (instance == null) {
			instance = new SettingsPrefs();
		}

		return instance;
	}

	public void init(Context context) {
		// MODE_PRIVATE limits access to the file to this app.
		prefs = context.getSharedPreferences("qq_calendar", Context.MODE_PRIVATE);
	}

	public boolean isWeekFirstDay() {
		return prefs.getBoolean("qq_week_first_day", true);
	}

	public void setWeekFirstDay(boolean isWeekFirstday) {
		prefs.edit().putBoolean("qq_week_first_day", isWeekFirstday).commit();
	}

	public String getStartUpView() {
		// Falls back to the CalendarFragment2 class name, which is index 0 of the start-up view
		// list.
		return prefs.getString("qq_start_up_view", CalendarFragment2.class.getName());
	}

	public void setStartUpView(String className) {
		prefs.edit().putString("qq_start_up_view", className).commit();
	}

	public int getFestivalDisplayType() {
		// Returns 0 when unset, the same value the confirm listener substitutes for an
		// out-of-range index.
		return prefs.getInt("qq_festival_display_type", 0);
	}

	public void setFestivalDisplayType(int type) {
		prefs.edit().putInt("qq_festival_display_type", type).commit();
	}

	public String getAlarmRing() {
		// Returns an empty string until a ring has been chosen.
		return prefs.getString("qq_alarm_ring", "");
	}

	public void setAlarmRing(String path) {
		prefs.edit().putString("qq_alarm_ring", path).commit();
	}

	public String getAlarmRingTitle() {
		return prefs.getString("qq_alarm_ring_title", "");
	}

	public void setAlarmRingTitle(String title) {
		prefs.edit().putString("qq_alarm_ring_title", title).commit();
	}

	public boolean isAlarmVibratorOpen() {
		return prefs.getBoolean("qq_alarm_vibrator_open", true);
	}

	public void setAlarmVibratorOpen(boolean isOpen) {
		prefs.edit().putBoolean("qq_alarm_vibrator_open", isOpen).commit();
	}

	public int getTheme() {
		// Returns 0 when unset, which the AppUtils helpers map to the blue resources.
		return prefs.getInt("qq_theme", 0);
	}

	public void setTheme(int type) {
		prefs.edit().putInt("qq_theme", type).commit();
	}
}
