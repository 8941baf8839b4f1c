/*
 * Once headerLayout is measured, sizes FestivalActivity's cursorImage to half its width and stores
 * the same value in cursorWidth; for example, 720 px gives 360.
 */
package com.velbenor.calendar.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class FestivalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final FestivalActivity activity;

	FestivalLayoutListener(FestivalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first, so the resize runs once and not again on the layout pass that
		// setLayoutParams triggers.
		activity.headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		ViewGroup.LayoutParams layoutParams = activity.cursorImage
				.getLayoutParams();
		layoutParams.width = activity.headerLayout.getMeasuredWidth() / 2;
		activity.cursorWidth = activity.headerLayout.getMeasuredWidth() / 2;
		activity.cursorImage.setLayoutParams(layoutParams);
	}
}
