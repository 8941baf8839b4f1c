/*
 * A TranslateAnimation bound to the view it moves, with its duration and fill-after set at
 * construction; startOnView starts it on that view. With isStay true, the view keeps its end
 * offset after the animation finishes.
 */
package com.velbenor.calendar.view;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class ViewSlideAnimation extends TranslateAnimation {
	private View view = null;

	public ViewSlideAnimation(View animateView, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, long duration, boolean isStay) {

		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		setDuration(duration);
		setFillAfter(isStay);
		this.view = animateView;
	}

	public void startOnView() {
		view.startAnimation(this);
	}
}
