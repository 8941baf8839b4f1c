/*
 * Counts clicks on a clock widget. The first click in a window starts a DelayThread, and every
 * click raises the widget's count in the shared widgetStates, so StartMainHandler sees how many
 * clicks arrived before its message.
 */
package com.velbenor.calendar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class OneClickReceiver extends BroadcastReceiver {
    public static final String ONE_CLICK = "com.velbenor.calendar.widget.oneClick";
    final DateTimeUpdateService service;

    OneClickReceiver(DateTimeUpdateService service) {
        super();
        this.service = service;
    }

    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Clicks from widgets without state yield -1 and are ignored.
        if (ONE_CLICK.equals(action)) {
            final int widgetId = DateTimeUpdateService.getWidgetIdFromIntent(intent);
            Log.e(DateTimeUpdateService.TAG, "widget id is " + widgetId);
            if (widgetId != -1) {
                Log.e(DateTimeUpdateService.TAG, "doOneClick");
                WidgetState ws = (WidgetState) DateTimeUpdateService.widgetStates.get(widgetId);
                int clickCount = ws.getClickCount();
                Log.e(DateTimeUpdateService.TAG, "click count is "+String.valueOf(clickCount));
                // A handler is created on every click, but only the first click's handler goes to
                // a thread. Because it is created in onReceive, it is bound to that thread's
                // looper.
                StartMainHandler handler = new StartMainHandler(this, ws, context);
                if (clickCount == 0) {
                    new DelayThread(this, handler).start();
                }
                ws.setClickCount(ws.getClickCount() + 1);
            }
        }
    }

}
