/*
 * Contract for a tab that receives touch events and reports its tab index.
 */
package com.velbenor.calendar.activity;

import android.view.MotionEvent;

public interface TouchAware {
	void handleTouch(MotionEvent event);
	
	int getTabIndex();
}
