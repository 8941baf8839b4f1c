/*
 * Runs when the DelayThread's wait ends. Two or more counted clicks open MainActivity in a new
 * task, and the count returns to zero either way, so the next click starts a new window. For
 * example, two clicks 300 ms apart reach 2 and launch the activity, while a single click only
 * resets the count.
 */
package com.velbenor.calendar.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velbenor.calendar.activity.MainActivity;

class StartMainHandler extends Handler {
    final OneClickReceiver receiver;
    private final WidgetState state;
    private final Context context;

    StartMainHandler(OneClickReceiver oneClickReceiver, WidgetState state, Context context) {
        super();
        receiver = oneClickReceiver;
        this.state = state;
        this.context = context;
    }

    public void handleMessage(Message msg) {
        if (state.getClickCount() >= 2) {
            Log.e(DateTimeUpdateService.TAG, "send WIDGET_START_MAIN_ACTIVITY");
            Intent launch = new Intent();
            launch.setClass(context, MainActivity.class);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
        state.setClickCount(0);
    }
}
