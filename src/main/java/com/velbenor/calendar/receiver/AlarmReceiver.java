/*
 * Handles an alarm broadcast that carries a remind time. It loads the schedules due at that
 * minute, moves each repeating one to its next remind time and saves it, then opens the alarm
 * screen with the list. onReceive drives advanceSchedules, which relies on computeNextRemindTime,
 * and afterwards asks AlarmScheduler to arm the next alarm.
 */
package com.velbenor.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velbenor.calendar.activity.AlarmDisplayActivity;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.AlarmScheduler;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 响应闹钟事件
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getSimpleName();

	/**
	 * Returns -1 for type 0. Types 5 and 6 add one calendar month or year, the other types add a
	 * fixed or custom number of minutes, and a type that matches no branch adds zero.
	 */
	private long computeNextRemindTime(Schedule s) {
		long nextRemindTime = 0;
		long timeToAdd = 0;
		if (s.getRemindType() == 0) {
			nextRemindTime = -1;
		} else {
			// This custom-interval check comes before the fixed cases. If the remind-type count
			// minus one equals one of 1..6, that type uses the schedule's interval instead of its
			// fixed step.
			if (s.getRemindType() == ResourceArrays.getInstance()
					.getRemindTypeNames().length - 1) {
				timeToAdd = AppUtils.minutesToMillis(s.getInterval());
			} else if (s.getRemindType() == 1) {
				timeToAdd = AppUtils.minutesToMillis(30);
			} else if (s.getRemindType() == 2) {
				timeToAdd = AppUtils.minutesToMillis(60);
			} else if (s.getRemindType() == 3) {
				timeToAdd = AppUtils.minutesToMillis(60 * 24);
			} else if (s.getRemindType() == 4) {
				timeToAdd = AppUtils.minutesToMillis(60 * 24 * 7);
			} else if (s.getRemindType() == 5) {
				// Calendar.add clamps the day, so a remind time on day 31 moves to the last day of
				// the next month when that month is shorter.
				Calendar c = DateUtils.getCalendar(s.getRemindTime());
				c.add(Calendar.MONTH, 1);
				return c.getTimeInMillis();
			} else if (s.getRemindType() == 6) {
				Calendar c = DateUtils.getCalendar(s.getRemindTime());
				c.add(Calendar.YEAR, 1);
				return c.getTimeInMillis();
			}

			nextRemindTime = timeToAdd + s.getRemindTime();
		}

		return nextRemindTime;
	}

	private void advanceSchedules(List schedules) {

		Iterator it = schedules.iterator();
		while (it.hasNext()) {
			Schedule s = (Schedule) it.next();
			// Only repeating schedules that get a valid next time are rewritten in the store.
			if (s.getRemindType() != 0) {
				long nextRemindTime = computeNextRemindTime(s);

				if (nextRemindTime != -1) {
					s.setRemindTime(nextRemindTime);
					ScheduleDaoImpl.getInstance().update(s);
				}
			}
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long remindTime = intent.getLongExtra("schedule_remind_time", -1);
		Log.d(TAG, "remindTime is " + String.valueOf(remindTime));
		// Without the extra, the method only arms the next alarm. When no schedule matches, it
		// returns before arming.
		if (remindTime != -1) {
			List schedules = ScheduleDaoImpl.getInstance()
					.findByRemindMinute(remindTime);

			if (schedules == null || schedules.size() == 0) {
				return;
			}

			advanceSchedules(schedules);

			// The advanced schedules travel on the incoming intent. The cast fails with
			// ClassCastException unless the list is an ArrayList.
			intent.putParcelableArrayListExtra("schedules",
					(ArrayList) schedules);
			intent.setClass(context, AlarmDisplayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		AlarmScheduler.scheduleNextAlarm(context);
	}
}
