/*
 * Positive button of the reminder-type dialog. It puts the name of the chosen remindType into
 * typeText. The interval input is shown and enabled only when the last type in the name list is
 * chosen; otherwise it is cleared and hidden.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;
import android.view.View;

import com.velbenor.calendar.resource.ResourceArrays;

class ReminderTypeConfirmListener implements DialogInterface.OnClickListener {
	final TimeSelectorActivity activity;

	ReminderTypeConfirmListener(TimeSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.typeText.setText(ResourceArrays.getInstance().getRemindTypeNames()[activity.remindType]);
		if(activity.remindType == ResourceArrays.getInstance().getRemindTypeNames().length - 1){
			activity.intervalInput.setVisibility(View.VISIBLE);
			activity.intervalInput.setEnabled(true);
		}else{
			activity.intervalInput.setText("");
			activity.intervalInput.setVisibility(View.GONE);
		}
	}
}
