/*
 * Dialog click listener holding a QRActivity; its onClick body is empty, so a click takes no
 * action of its own.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class QRCancelListener implements DialogInterface.OnClickListener {

	final QRActivity activity;

	QRCancelListener(QRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
