package com.velbenor.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velbenor.calendar.service.DateTimeUpdateService;

/**
 * Starts the clock service once the device has booted; the main screen starts it the same way.
 */
public class BootReceiver extends BroadcastReceiver {

	/**
	 * Static so the main screen can share it. A repeat start reaches the running service, not a
	 * second instance.
	 */
	public static void startService(Context context) {
		context.startService(new Intent(context, DateTimeUpdateService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		startService(context);
	}

}
