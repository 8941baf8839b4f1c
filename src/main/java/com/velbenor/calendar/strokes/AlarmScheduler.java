/*
 * Keeps one pending system alarm aimed at the next stored reminder. scheduleAlarmAt asks the
 * schedule store for reminders for a given time and skips entries whose remind type is 0. It then
 * registers a wake-up broadcast to AlarmReceiver that carries the chosen remind time. cancelAlarm
 * rebuilds a matching PendingIntent, with the same receiver class and request code 4, so
 * AlarmManager can drop it; resetAlarm cancels and then schedules again from the current time.
 */
package com.velbenor.calendar.strokes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.receiver.AlarmReceiver;

import java.util.Calendar;
import java.util.List;

public class AlarmScheduler {

	private static final String logTag = AlarmScheduler.class.getSimpleName();


	/**
	 * The search starts from the current wall-clock time.
	 */
	public static void scheduleNextAlarm(Context context) {

		final Calendar cal = Calendar.getInstance();
		scheduleAlarmAt(context, cal.getTimeInMillis());

	}

	public static void scheduleAlarmAt(Context context, long time) {

		List<Schedule> schedules = ScheduleDaoImpl.getInstance().findNextReminder(time);
		// When nothing is found, no alarm is set and any existing alarm is left as it is.
		if (schedules == null || schedules.size() == 0) {
			return;
		}
		Schedule schedule = null;
		int i = 0;
		// A remind type of 0 is skipped; when every entry has type 0 the search goes on after
		// their time.
		for (i = 0; i < schedules.size(); i++) {
			schedule = schedules.get(i);
			if (schedule.getRemindType() != 0) {
				break;
			}
		}
		// If every entry was skipped, the search restarts 1 ms after the first entry's remind
		// time; entries at time T that all have type 0 lead to a search from T+1.
		if (i == schedules.size() || schedule == null) {
			scheduleAlarmAt(context, schedules.get(0).getRemindTime() + 1);
			return;
		}
	    Intent intent = new Intent();
		// Intent matching ignores extras, so the extra-less intent in cancelAlarm still matches
		// this one.
		intent.putExtra("schedule_remind_time", schedule.getRemindTime());
		intent.setClass(context, AlarmReceiver.class);

		// Request code 4 plus the receiver class identify this alarm. FLAG_UPDATE_CURRENT reuses
		// an existing PendingIntent and replaces its extras, so each set replaces the previous
		// alarm.
		PendingIntent scheduledIntent = PendingIntent.getBroadcast(context,
				4, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);


		// RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device when the alarm
		// fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, schedule.getRemindTime(),
				scheduledIntent);
		Log.d(logTag, "start alarm at " + DateUtils.formatDateTime(schedule.getRemindDate(), true));
	}

	public static void cancelAlarm(Context context) {

	    Intent intent = new Intent();
		intent.setClass(context, AlarmReceiver.class);

		PendingIntent scheduledIntent = PendingIntent.getBroadcast(context,
				4,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT
			);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(scheduledIntent);


	}

	public static void resetAlarm(Context context) {
		// Cancelling first means a deleted or changed reminder cannot fire, even when the search
		// finds no next reminder.
		cancelAlarm(context);
		scheduleNextAlarm(context);
	}

}
