/*
 * Dialog click listener that, for whichever button is pressed, asks the QRActivity it holds to
 * show its QR code.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class QRConfirmListener implements DialogInterface.OnClickListener {

	final QRActivity activity;

	QRConfirmListener(QRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showQrCode();
	}
}
