package com.velbenor.calendar.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Sizes cursorImage to a third of contentLayout once measured, for example 720 px wide gives 240,
 * and keeps that width in cursorWidth.
 */
class AstroLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AstroActivity activity;

	AstroLayoutListener(AstroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so the resize runs only once and does not fire again on later layouts.
		activity.contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		ViewGroup.LayoutParams layoutParams = activity.cursorImage
				.getLayoutParams();
		layoutParams.width = activity.contentLayout.getMeasuredWidth() / 3;
		activity.cursorWidth = activity.contentLayout.getMeasuredWidth() / 3;
		activity.cursorImage.setLayoutParams(layoutParams);
	}
}
