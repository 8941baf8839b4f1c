/*
 * Runs a service whose worker thread redraws every clock widget once a minute. Each pass of run
 * finds the widget ids, adds state for new ones to widgetStates, and refreshes each state's date
 * and time. updateAllWidgets then rebuilds each widget's RemoteViews from that state. widgetStates
 * is static and shared with OneClickReceiver, which keeps per-widget click counts in the same
 * WidgetState objects. onCreate sets appContext and refreshDelay before starting the thread, and
 * onDestroy clears running so the loop ends after its current sleep.
 */
package com.velbenor.calendar.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.velbenor.calendar.R;
import com.velbenor.calendar.almanac.AlmanacDay;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.DateUtils;
import com.velbenor.calendar.strokes.LunarCalendar;
import com.velbenor.calendar.entity.ReminderDraft;
import com.velbenor.calendar.widget.DateTimeWidget42;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the clock widgets showing the current time. A background loop wakes at each minute
 * boundary, sets each widget's stored time to the clock, and redraws it.
 */
public class DateTimeUpdateService  extends Service implements Runnable {
    static final String TAG = DateTimeUpdateService.class.getSimpleName();

    private Thread updateThread;
    /**
     * Loop condition for run. It is set true just before the thread starts and false in onDestroy.
     */
    private boolean running = false;
    private Context appContext;
    /**
     * Milliseconds to sleep between passes: the time to the next minute at first, then 60000.
     */
    private long refreshDelay;
    private OneClickReceiver clickReceiver;
    /**
     * Stays true until the first sleep completes. While it is true, a pass keeps the stored time
     * instead of reading the clock.
     */
    private boolean firstRun = true;
    private static Object lock = new Object();
    /**
     * Maps a widget id (Integer) to its WidgetState. addWidgets adds entries and removeWidgets
     * drops them.
     */
    static Map widgetStates = new HashMap();

    /**
     * Indexed by one decimal digit, 0 to 9, to pick the image for that digit.
     */
    private static final int[] digitDrawables = new int[]{R.drawable.dial0, R.drawable.dial1, R.drawable.dial2, R.drawable.dial3, R.drawable.dial4, R.drawable.dial5, R.drawable.dial6, R.drawable.dial7, R.drawable.dial8, R.drawable.dial9};

    /**
     * The widget id as request code keeps one PendingIntent, with its own id extra, per widget.
     */
    private static PendingIntent buildClickIntent(final Context context, final String action, final int widgetId) {
        Intent clickIntent = new Intent(action);
        clickIntent.putExtra("datetime_widget_id", widgetId);
        return PendingIntent.getBroadcast(context,
                widgetId, clickIntent, 0 /* no flags */);
    }

    private static void updateAllWidgets(final Context context) {
        Iterator it = widgetStates.keySet().iterator();
        while (it.hasNext()) {
            int wid = (Integer) it.next();
            updateWidget(context, wid);
        }
    }

    /**
     * Builds a fresh RemoteViews for one widget, wires its click to the ONE_CLICK broadcast, and
     * pushes the result. The id must already have a state, or renderWidget fails.
     */
    private static void updateWidget(final Context context, final int widgetId) {
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_24_hour);
        // Clicking the widget sends the one-click broadcast
        PendingIntent oneClickPendingIntent = buildClickIntent(context, OneClickReceiver.ONE_CLICK, widgetId);
        updateViews.setOnClickPendingIntent(R.id.wallet_widget_background, oneClickPendingIntent);
        renderWidget(updateViews, widgetId);
        widgetManager.updateAppWidget(widgetId, updateViews);
    }

    /**
     * Splits hour and minute into tens and units; for example, 23:07 gives images 2, 3, 0 and 7.
     * Any value from 0 to 99 keeps both indexes within the ten images. It then fills the date line
     * with the solar date, the weekday head and the lunar text.
     */
    private static void renderWidget(RemoteViews views, int wid){
        int minute = ((WidgetState) widgetStates.get(wid)).getMinute();
        int hour = ((WidgetState) widgetStates.get(wid)).getHour();
        int year = ((WidgetState) widgetStates.get(wid)).getYear();
        int month = ((WidgetState) widgetStates.get(wid)).getMonth();
        int day = ((WidgetState) widgetStates.get(wid)).getDay();

        int minuteUnits = minute%10;
        int minuteTens = minute/10;
        views.setInt(R.id.iv_ten_minute, "setBackgroundResource", digitDrawables[minuteTens]);
        views.setInt(R.id.iv_minute, "setBackgroundResource", digitDrawables[minuteUnits]);

        int hourUnits = hour%10;
        int hourTens = hour/10;
        views.setInt(R.id.iv_ten_hour, "setBackgroundResource", digitDrawables[hourTens]);
        views.setInt(R.id.iv_hour, "setBackgroundResource", digitDrawables[hourUnits]);

        //阳历日期
        String solar = String.format("%d年%02d月%02d日", year, month, day);
        String dateText = solar + " ";
        dateText += ResourceArrays.getInstance().getWeekHeads(AppSettings.sundayFirst)[DateUtils.getWeekIndexOfDay(year, month, day)];
        //上面添加了阳历日期和星期
        //阴历日期
        LunarCalendar lunar = new LunarCalendar();
        ReminderDraft draft = new ReminderDraft();
        // fillDay writes into draft, and the draft's title is appended after the lunar date text.
        lunar.fillDay(year, month, day, draft, true);
        String lunarDate = "农历" + " :" + lunar.getLunarText() + draft.getTitle();
        dateText += " " + lunarDate;
        views.setTextViewText(R.id.tv_date_week, dateText);
        renderAlmanac(views, year, month, day);
    }

    /**
     * Any line longer than 15 characters, prefix included, is cut to its first 12 characters and
     * given three dots, so it ends at 15. A 20-character line, for example, becomes 12 characters
     * plus "...".
     */
    private static void renderAlmanac(RemoteViews views, int year, int month, int day){
        AlmanacDay almanac = new AlmanacDay(year, month, day);
        String text = "【忌】"+almanac.getJi();
        if(text.length()>15){
            text = text.substring(0, 12);
            text+="...";
        }
        views.setTextViewText(R.id.tv_ji, text);
        text = "【宜】"+almanac.getYi();
        if(text.length()>15){
            text = text.substring(0, 12);
            text+="...";
        }
        views.setTextViewText(R.id.tv_yi, text);
    }

    public static void removeWidgets(int[] widgetIds) {
        for (int wid : widgetIds) {
            if (widgetStates.containsKey(wid)) {
                widgetStates.remove(wid);
            }
        }
    }

    /**
     * Returns -1 when the extra is missing or the widget has no state, for example after
     * removeWidgets dropped it.
     */
    static int getWidgetIdFromIntent(Intent intent) {
        int widgetId = intent.getIntExtra("datetime_widget_id", -1);
        if (widgetId == -1 || !widgetStates.containsKey(widgetId)) {
            // unknown widget
            return -1;
        } else {
            return widgetId;
        }
    }

    /**
     * Existing ids keep their state, including the click count. New ids start at the current clock
     * time.
     */
    public static void addWidgets(int[] widgetIds) {
        for (int wid : widgetIds) {
            if (!widgetStates.containsKey(wid)) {
                WidgetState ws = createWidgetState();
                widgetStates.put(wid, ws);
            }
        }
    }

    /**
     * Sets refreshDelay to the time until the next minute. Only the seconds are zeroed, so at
     * 10:15:42.300 the target is 10:16:00.300 and the delay is about 18000 ms. If the clock has
     * already passed the target, a full minute is used instead.
     */
    private void computeDelay() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.add(Calendar.MINUTE, 1);
        final long wakeupTimeMillis = now.getTimeInMillis();
        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeInMillis >= wakeupTimeMillis) {
            refreshDelay = 60000L;
        } else {
            refreshDelay = (wakeupTimeMillis-currentTimeInMillis);
        }
    }

    private static WidgetState createWidgetState() {
        Calendar now = Calendar.getInstance();
        int[] calendarFieldArray = DateUtils.toFieldArray(now);
        WidgetState ws = new WidgetState();
        ws.setYear(calendarFieldArray[0]);
        ws.setMonth(calendarFieldArray[1]);
        ws.setDay(calendarFieldArray[2]);
        ws.setHour(calendarFieldArray[3]);
        ws.setMinute(calendarFieldArray[4]);
        return ws;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Registers the click receiver and computes the first delay before starting the thread, so the
     * redraw after the first sleep lands near a minute boundary.
     */
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        appContext = getApplicationContext();
        // register receiver that handles widget clicks
        clickReceiver = new OneClickReceiver(this);
        IntentFilter filter = new IntentFilter(OneClickReceiver.ONE_CLICK);
        registerReceiver(clickReceiver, filter);

        updateThread = new Thread(this);
        running = true;

        computeDelay();
        updateThread.start();
    }

    /**
     * The thread is not interrupted here; it sees running as false only after its current sleep
     * ends.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(clickReceiver);
        running = false;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Restart the service if the system kills it.
        return START_STICKY;
    }

    @Override
    public void run() {
        while (running) {
            // The try covers the whole refresh, so any failure in a pass is swallowed and the loop
            // tries again after the sleep.
            try {
                AppWidgetManager mgr = AppWidgetManager.getInstance(this.appContext);
                // If a new widget got added, add its state.
                ComponentName name = new ComponentName(this.appContext, DateTimeWidget42.class);
                // The ids are queried on every pass so that widgets added since the last pass get
                // state. Ids no longer present are not removed here.
                int[] allWids = mgr.getAppWidgetIds(name);
                addWidgets(allWids);
                Iterator it = widgetStates.keySet().iterator();
                while (it.hasNext()) {
                    int wid = (Integer) it.next();
                    WidgetState ws = (WidgetState) widgetStates.get(wid);
                    int year = ws.getYear();
                    int month = ws.getMonth();
                    int day = ws.getDay();
                    int hour = ws.getHour();
                    int minute = ws.getMinute();
                    Calendar calendar = DateUtils.createCalendar(year, month, day, hour, minute, 0);
                    // On the first pass the stored time is only normalized; later passes read the
                    // clock, so a late or missed wakeup does not put the shown time behind.
                    if(!firstRun) {
                        calendar = Calendar.getInstance();
                    }
                    int[] calendarFieldArray = DateUtils.toFieldArray(calendar);
                    ws.setYear(calendarFieldArray[0]);
                    ws.setMonth(calendarFieldArray[1]);
                    ws.setDay(calendarFieldArray[2]);
                    ws.setHour(calendarFieldArray[3]);
                    ws.setMinute(calendarFieldArray[4]);
                }
                updateAllWidgets(this.appContext);
            } catch (Exception e) {
            }
            try {
                Thread.sleep(refreshDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt skips the resets below, so refreshDelay and firstRun keep their
                // values for the next pass.
                continue;
            }
            Log.e(TAG, "send a ADD_ONE_MINUTE broadcase");
            // Every sleep after the first lasts a full minute.
            if (refreshDelay != 60000L) {
                refreshDelay = 60000L;
            }
            firstRun = false;
        }
    }
}
