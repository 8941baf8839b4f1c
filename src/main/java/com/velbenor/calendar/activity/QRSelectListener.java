/*
 * Stores the clicked single-choice item index in QRActivity's selectedMarket and does nothing
 * else.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class QRSelectListener implements DialogInterface.OnClickListener {
	final QRActivity activity;

	QRSelectListener(QRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedMarket = which;
	}
}
