package com.velbenor.calendar.activity;

import android.content.DialogInterface;

/**
 * Records the tapped start-up view index; it is saved only on confirm.
 */
class SettingTypeSelectListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	SettingTypeSelectListener(SettingActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.launchViewIndex = arg1;
	}
}
