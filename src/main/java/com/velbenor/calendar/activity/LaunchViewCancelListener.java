/*
 * Negative button of SettingActivity's launch-view dialog; its click changes nothing, so the
 * stored launch view stays as it was.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class LaunchViewCancelListener implements android.content.DialogInterface.OnClickListener {
	final SettingActivity activity;

	LaunchViewCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
