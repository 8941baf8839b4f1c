/*
 * Confirm handler for the festival display type dialog: it takes SettingActivity.displayTypeIndex,
 * which the select listener set, writes it into AppSettings for the running app and saves it to
 * preferences.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.SettingsPrefs;

/**
 * Saves the chosen item index, falling back to 0 when it is outside the display-type array.
 */
class SettingThemeConfirmListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	SettingThemeConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With three display type names, for example, an index of 3 or -1 is saved as 0.
		if (activity.displayTypeIndex < 0 || activity.displayTypeIndex >= ResourceArrays.getInstance().getFestivalDisplayTypeNames().length) {
			activity.displayTypeIndex = 0;
		}

		// The live setting and the stored one are written together, so both always hold the same
		// validated index.
		AppSettings.festivalDisplayType = activity.displayTypeIndex;
		SettingsPrefs.getInstance().setFestivalDisplayType(
				activity.displayTypeIndex);
	}

}
