/*
 * Waits about 800 ms on its own monitor, then sends message 0 to the handler. An interrupt ends
 * the thread without sending.
 */
package com.velbenor.calendar.service;

import android.os.Handler;

class DelayThread extends Thread {
    final OneClickReceiver receiver;
    private final Handler handler;

    DelayThread(OneClickReceiver oneClickReceiver, Handler handler) {
        super();
        receiver = oneClickReceiver;
        this.handler = handler;
    }

    public void run() {
        try {
            synchronized (this) {
                wait(800);
            }
            handler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
        }
    }

}
