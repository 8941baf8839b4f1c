/*
 * Dismisses the fragment's menu popup on any touch of the view it is attached to, when the popup
 * exists and is showing. It always returns false, so the touch is never reported as consumed.
 */
package com.velbenor.calendar.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissListener implements View.OnTouchListener {
    final CalendarFragment2 fragment;

    PopupDismissListener(CalendarFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
            fragment.popupWindow.dismiss();
        }
        return false;
    }
}
