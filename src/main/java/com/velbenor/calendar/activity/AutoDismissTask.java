/*
 * Runnable that blocks its thread for 40 seconds and then calls stopAlarm; an interruption is
 * logged and still leads to stopAlarm.
 */
package com.velbenor.calendar.activity;

class AutoDismissTask implements Runnable {
	final AlarmDisplayActivity activity;

	AutoDismissTask(AlarmDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(40000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.stopAlarm();
	}
}
