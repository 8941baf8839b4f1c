package com.velbenor.calendar.activity;

/**
 * Started on the first back press of the alarm screen; after the wait it resets the press count,
 * so only a second press within the wait leaves the screen.
 */
class ExitConfirmThread extends Thread {
    private final AlarmDisplayActivity activity;

    ExitConfirmThread(AlarmDisplayActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            sleep(2000);
        } catch (InterruptedException e) {
        }
        // An interrupt ends the wait early but still resets the count, just as when the two
        // seconds run out.
        activity.exitPressCount = 0;
    }

}
