package com.velbenor.calendar.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velbenor.calendar.activity.MainActivity;

/**
 * Opens the main activity when the widget was clicked at least twice
 * within the click interval, then resets the click count.
 */
class OneClickHandler extends Handler {

    final CalendarWidget44 widget;
    private final CalendarWidgetState state;
    private final Context context;

    OneClickHandler(CalendarWidget44 widget, CalendarWidgetState state, Context context) {
        this.widget = widget;
        this.state = state;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs when the 800 ms timer fires. Two or more clicks count as a double click; the count
        // is reset either way, so the next click starts a new timer.
        if(state.getClickCount() >= 2){
            Log.e(CalendarWidget44.TAG, "send WIDGET_START_MAIN_ACTIVITY");
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            // Needed because the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        state.setClickCount(0);
    }

}
