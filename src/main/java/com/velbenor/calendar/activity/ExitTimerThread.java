package com.velbenor.calendar.activity;

/**
 * Started on the first back press; after the wait it disarms exit, so only a second press within
 * the wait finishes the main screen.
 */
class ExitTimerThread extends Thread {
    private final MainActivity activity;

    ExitTimerThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            sleep(2000);
        } catch (InterruptedException e) {
        }
        // Also reached after an interrupt, so exit is disarmed whether or not the full wait ran.
        activity.exitPending = 0;
    }

}
