/*
 * Saves the clicked item index as TimeSelectorActivity's remindType as soon as it is picked,
 * before confirm or cancel is pressed.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class ReminderTypeSelectListener implements DialogInterface.OnClickListener {
	final TimeSelectorActivity activity;

	ReminderTypeSelectListener(TimeSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.remindType = which;
	}
}
