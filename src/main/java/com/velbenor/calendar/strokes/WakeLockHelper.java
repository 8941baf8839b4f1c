/*
 * Holds at most one partial wake lock, which keeps the CPU running while the screen may turn off.
 * acquireWakeLock releases any lock already held before taking a new one, and releaseWakeLock
 * releases the lock and clears the field, so repeated calls leave no extra lock held.
 */
package com.velbenor.calendar.strokes;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {

	private static PowerManager.WakeLock wakeLock;

	public static void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}

	public static void acquireWakeLock(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLocker");
		wakeLock.acquire();
	}
}
