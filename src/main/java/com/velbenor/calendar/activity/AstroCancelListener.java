/*
 * Dialog button callback tied to AstroActivity whose click does nothing beyond the dialog's own
 * handling.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class AstroCancelListener implements DialogInterface.OnClickListener {
	final AstroActivity activity;

	AstroCancelListener(AstroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
