/*
 * Confirm handler for the start-up view dialog: it turns the SettingActivity.launchViewIndex
 * chosen earlier into a fragment class name, stores it in AppSettings.targetClassName for the
 * running app and saves it to preferences.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.SettingsPrefs;
import com.velbenor.calendar.ui.CalendarFragment2;

class SettingStartUpViewConfirmListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	SettingStartUpViewConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings.targetClassName = AppUtils
				.getStartUpViewClassName(activity.launchViewIndex);
		// getStartUpViewClassName returns null for any index outside 0..3, for example -1, so that
		// case falls back to the index 0 calendar view class.
		if (AppSettings.targetClassName == null
				|| AppSettings.targetClassName.trim().length() == 0) {
			AppSettings.targetClassName = CalendarFragment2.class.getName();

		}
		SettingsPrefs.getInstance().setStartUpView(
				AppSettings.targetClassName);

	}

}
