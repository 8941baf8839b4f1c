/*
 * Waits about 800 ms on its own monitor, then sends an empty message with code 0 so the click
 * decision runs on the handler's thread; an interrupt ends the thread without sending anything.
 */
package com.velbenor.calendar.widget;

import android.os.Handler;

/**
 * Waits for the click interval and then notifies the handler.
 */
class DelayedSendThread extends Thread {

    final CalendarWidget44 widget;
    private final Handler handler;

    DelayedSendThread(CalendarWidget44 widget, Handler handler) {
        this.widget = widget;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                wait(800L);
            }
            handler.sendEmptyMessage(0);
        } catch (InterruptedException ignored) {
        }
    }

}
