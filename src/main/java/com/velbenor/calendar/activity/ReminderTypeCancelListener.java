/*
 * Negative button of the reminder-type dialog; its click leaves remindType as
 * ReminderTypeSelectListener last set it.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class ReminderTypeCancelListener implements DialogInterface.OnClickListener {
	final TimeSelectorActivity activity;

	ReminderTypeCancelListener(TimeSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
