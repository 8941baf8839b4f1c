package com.velbenor.calendar.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Sizes signImage to a third of contentLayout once measured, for example 720 px wide gives 240,
 * and keeps that width in currentPage.
 */
class AstroLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AstroActivity activity;

	AstroLayoutListener(AstroActivity activitiy) {
		this.activity = activitiy;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so the resize runs only once and does not fire again on later layouts.
		activity.contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		ViewGroup.LayoutParams layoutParams = activity.signImage
				.getLayoutParams();
		layoutParams.width = activity.contentLayout.getMeasuredWidth() / 3;
		activity.currentPage = activity.contentLayout.getMeasuredWidth() / 3;
		activity.signImage.setLayoutParams(layoutParams);
	}
}
