/*
 * Forwards each touch on the grid to the fragment's GestureDetector, so flings over the grid reach
 * onFling; the detector's result decides whether the event is consumed.
 */
package com.velbenor.calendar.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Grid的手势操作事件监听器
 */
class GridTouchListener implements View.OnTouchListener {

    final CalendarFragment fragment;

    GridTouchListener(CalendarFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return this.fragment.gestureDetector.onTouchEvent(event);
    }
}
