/*
 * Forwards every touch on the view it is attached to into the fragment's gesture detector, whose
 * result becomes the touch's consumed flag.
 */
package com.velbenor.calendar.ui;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final CalendarFragment2 fragment;

    GestureTouchListener(CalendarFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
