/*
 * Selection listener that records the clicked item position in SettingActivity.launchViewIndex;
 * the start-up view confirm listener reads it on confirm.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class SettingTypeSelectListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	SettingTypeSelectListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.launchViewIndex = which;
	}
}
