/*
 * Keeps a date-and-time widget running by delegating to DateTimeUpdateService. The service is
 * started through the update intent when the first instance of this widget is placed and stopped
 * when the last one is removed. onUpdate and onDeleted add and remove widget ids through static
 * methods of the service class. The add-one-minute broadcast is only logged here before the normal
 * dispatch.
 */
package com.velbenor.calendar.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velbenor.calendar.service.DateTimeUpdateService;

/******************************************************************************
 * DateTimeWidget 4 * 2
 * 
 ******************************************************************************/
@SuppressLint("NewApi")
public class DateTimeWidget42 extends AppWidgetProvider {
    private static final String TAG = DateTimeWidget42.class.getSimpleName();
    /**
     * An implicit intent naming the service action; the same object is used to start and to stop
     * the service, so both calls address the same service.
     */
    private static final Intent UPDATE_INTENT = new Intent(
            "com.velbenor.calendar.widget.updateDateTime");

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d(TAG, "onDeleted");
        DateTimeUpdateService.removeWidgets(appWidgetIds);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {

        Log.d(TAG, "onDisabled");
        context.stopService(UPDATE_INTENT);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {

        Log.d(TAG, "onEnabled");
        context.startService(UPDATE_INTENT);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.velbenor.calendar.widget.addOneMinute")) {
            Log.e(TAG, "receive a ADD_ONE_MINUTE broadcase");
        }
        // Passing the intent on lets the base class route the standard widget broadcasts to the
        // callbacks above.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate");
        DateTimeUpdateService.addWidgets(appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }
}
