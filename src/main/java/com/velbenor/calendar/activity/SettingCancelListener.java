/*
 * Dialog click listener holding a SettingActivity; its onClick body is empty, so a click takes no
 * action of its own.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {

	final SettingActivity activity;

	SettingCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
