/*
 * Dialog button callback that makes AstroActivity refresh its fortune on click, whichever button
 * or item index is reported.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class AstroConfirmListener implements DialogInterface.OnClickListener {
	final AstroActivity activity;

	AstroConfirmListener(AstroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.refreshFortune();
	}
}
