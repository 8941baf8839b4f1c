/*
 * Dialog click listener that deletes the schedule shown by a ScheduleInfoActivity, resets the
 * pending reminder alarm, then closes the activity with result code 1.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.strokes.AlarmScheduler;

class ScheduleDeleteListener implements DialogInterface.OnClickListener {

	final ScheduleInfoActivity activity;

	ScheduleDeleteListener(ScheduleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing is deleted or reset when there is no schedule or its id is negative.
		if (activity.schedule == null || activity.schedule.getId() < 0) {
			return;
		}

		ScheduleDaoImpl.getInstance().deleteById(activity.schedule.getId());
		// The reset runs after the delete so the next-alarm search sees the updated schedule data.
		AlarmScheduler.resetAlarm(activity);
		activity.setResult(1);
		activity.finish();

	}

}
