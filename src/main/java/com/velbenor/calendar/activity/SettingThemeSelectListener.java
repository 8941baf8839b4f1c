/*
 * Selection listener that records the clicked item position in SettingActivity.displayTypeIndex;
 * the display type confirm listener later checks and saves that value.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class SettingThemeSelectListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	SettingThemeSelectListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.displayTypeIndex = which;
	}
}
