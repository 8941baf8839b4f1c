/*
 * Stores the index of the clicked single-choice item as AstroActivity's selectedSign and does
 * nothing else.
 */
package com.velbenor.calendar.activity;

import android.content.DialogInterface;

class AstroSelectListener implements DialogInterface.OnClickListener {
	final AstroActivity activity;

	AstroSelectListener(AstroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedSign = which;
	}
}
