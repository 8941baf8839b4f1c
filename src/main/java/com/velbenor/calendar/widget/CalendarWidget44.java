/*
 * Draws a six-week month grid in each home-screen widget instance and reacts to its buttons.
 * onUpdate records today's date per widget id in the static widgetStates map. onReceive turns the
 * broadcasts from the previous, next, refresh and return buttons into changes of that state,
 * followed by a redraw. Each redraw builds fresh RemoteViews, wires the buttons, writes the
 * weekday headers, fills the 42 cells from the shared dayCells array and the month's schedules,
 * and pushes the result through AppWidgetManager. A state must be in the map before any redraw or
 * button handler reads it for that id.
 */
package com.velbenor.calendar.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.ScheduleInfoActivity;
import com.velbenor.calendar.adapter.CalendarGridAdapter;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDao;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.ReminderDraft;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.DateUtils;
import com.velbenor.calendar.strokes.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * CalendarWidget 4 * 4
 * 
 ******************************************************************************/
@SuppressLint("NewApi")
public class CalendarWidget44 extends AppWidgetProvider {

    /**
     * Package-visible, so the helper classes in this package log under the same tag.
     */
    static final String TAG = CalendarWidget44.class.getSimpleName();
    private static final Intent UPDATE_SERVICE_INTENT = new Intent(
            "com.velbenor.calendar.widget.updateService");
    /**
     * Maps an autoboxed widget id to its CalendarWidgetState; being static, it is shared by every
     * instance of this provider in the process.
     */
    private static Map widgetStates = new HashMap();

    /**
     * Scratch cells for the 6 x 7 grid, refilled by computeMonthLayout on every redraw and shared
     * by all widgets, so each redraw overwrites the values left by the previous one.
     */
    private static final ReminderDraft[] dayCells = new ReminderDraft[42];

    /**
     * Returns the widget id carried in a button intent, or -1 when the extra is missing or the id
     * has no stored state; callers treat -1 as "drop this broadcast".
     */
    private int getWidgetId(Intent intent) {
        int id = intent.getIntExtra("calendar_widget_id", -1);
        if (id != -1) {
            if (widgetStates.containsKey(id)) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Flags 0 makes the system reuse a matching pending intent with its old extras. That matters
     * little here because the only extra is the widget id, which is also the request code, and the
     * action keeps each button's intent apart.
     */
    private PendingIntent makeActionIntent(Context context, String action, int widgetId) {
        Intent intent = new Intent(action);
        intent.putExtra("calendar_widget_id", widgetId);
        // the widget id as request code keeps one pending intent per widget
        return PendingIntent.getBroadcast(context, widgetId, intent, 0);
    }

    /**
     * Index i of this array and the next two addresses the same grid cell; since the weekday
     * column is derived as i % 7, the ids run row by row, seven per week.
     */
    private static final int[] DAY_NUMBER_IDS = {
            R.id.cell_1_num, R.id.cell_2_num, R.id.cell_3_num, R.id.cell_4_num,
            R.id.cell_5_num, R.id.cell_6_num, R.id.cell_7_num, R.id.cell_8_num,
            R.id.cell_9_num, R.id.cell_10_num, R.id.cell_11_num, R.id.cell_12_num,
            R.id.cell_13_num, R.id.cell_14_num, R.id.cell_15_num, R.id.cell_16_num,
            R.id.cell_17_num, R.id.cell_18_num, R.id.cell_19_num, R.id.cell_20_num,
            R.id.cell_21_num, R.id.cell_22_num, R.id.cell_23_num, R.id.cell_24_num,
            R.id.cell_25_num, R.id.cell_26_num, R.id.cell_27_num, R.id.cell_28_num,
            R.id.cell_29_num, R.id.cell_30_num, R.id.cell_31_num, R.id.cell_32_num,
            R.id.cell_33_num, R.id.cell_34_num, R.id.cell_35_num, R.id.cell_36_num,
            R.id.cell_37_num, R.id.cell_38_num, R.id.cell_39_num, R.id.cell_40_num,
            R.id.cell_41_num, R.id.cell_42_num
    };

    private static final int[] LUNAR_TEXT_IDS = {
            R.id.cell_1_lunar, R.id.cell_2_lunar, R.id.cell_3_lunar, R.id.cell_4_lunar,
            R.id.cell_5_lunar, R.id.cell_6_lunar, R.id.cell_7_lunar, R.id.cell_8_lunar,
            R.id.cell_9_lunar, R.id.cell_10_lunar, R.id.cell_11_lunar, R.id.cell_12_lunar,
            R.id.cell_13_lunar, R.id.cell_14_lunar, R.id.cell_15_lunar, R.id.cell_16_lunar,
            R.id.cell_17_lunar, R.id.cell_18_lunar, R.id.cell_19_lunar, R.id.cell_20_lunar,
            R.id.cell_21_lunar, R.id.cell_22_lunar, R.id.cell_23_lunar, R.id.cell_24_lunar,
            R.id.cell_25_lunar, R.id.cell_26_lunar, R.id.cell_27_lunar, R.id.cell_28_lunar,
            R.id.cell_29_lunar, R.id.cell_30_lunar, R.id.cell_31_lunar, R.id.cell_32_lunar,
            R.id.cell_33_lunar, R.id.cell_34_lunar, R.id.cell_35_lunar, R.id.cell_36_lunar,
            R.id.cell_37_lunar, R.id.cell_38_lunar, R.id.cell_39_lunar, R.id.cell_40_lunar,
            R.id.cell_41_lunar, R.id.cell_42_lunar
    };

    private static final int[] CELL_BACKGROUND_IDS = {
            R.id.cell_1, R.id.cell_2, R.id.cell_3, R.id.cell_4,
            R.id.cell_5, R.id.cell_6, R.id.cell_7, R.id.cell_8,
            R.id.cell_9, R.id.cell_10, R.id.cell_11, R.id.cell_12,
            R.id.cell_13, R.id.cell_14, R.id.cell_15, R.id.cell_16,
            R.id.cell_17, R.id.cell_18, R.id.cell_19, R.id.cell_20,
            R.id.cell_21, R.id.cell_22, R.id.cell_23, R.id.cell_24,
            R.id.cell_25, R.id.cell_26, R.id.cell_27, R.id.cell_28,
            R.id.cell_29, R.id.cell_30, R.id.cell_31, R.id.cell_32,
            R.id.cell_33, R.id.cell_34, R.id.cell_35, R.id.cell_36,
            R.id.cell_37, R.id.cell_38, R.id.cell_39, R.id.cell_40,
            R.id.cell_41, R.id.cell_42
    };

    /**
     * Header cells for the seven weekday names, left to right.
     */
    private static final int[] WEEK_HEADER_IDS = {R.id.weekTextView1,
            R.id.weekTextView2, R.id.weekTextView3, R.id.weekTextView4,
            R.id.weekTextView5, R.id.weekTextView6, R.id.weekTextView7};

    /**
     * Only wires click actions; texts and colors are set afterwards on the same object by
     * bindWeekNames and fillCalendarViews.
     */
    private RemoteViews buildRemoteViews(Context context, int widgetId) {
        // Set the button click actions
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.calendar_widget);

        views.setOnClickPendingIntent(R.id.widgetButtonPre,
                makeActionIntent(context, "com.velbenor.calendar.widget.preMonth", widgetId));
        views.setOnClickPendingIntent(R.id.widgetButtonNext,
                makeActionIntent(context, "com.velbenor.calendar.widget.nextMonth", widgetId));
        // Unlike the other buttons, this one opens an activity directly, and building it reads the
        // widget's state, which must already exist.
        views.setOnClickPendingIntent(R.id.widgetButtonAddSchedule,
                createAddScheduleIntent(context, widgetId));
        views.setOnClickPendingIntent(R.id.widgetButtonRefresh,
                makeActionIntent(context, "com.velbenor.calendar.widget.refresh", widgetId));
        views.setOnClickPendingIntent(R.id.widgetButtonReturn,
                makeActionIntent(context, "com.velbenor.calendar.widget.oneClick", widgetId));
        return views;
    }

    /**
     * Moves the shown month by offset months while leaving today's date alone.
     */
    private void shiftMonth(int widgetId, int offset) {
        CalendarWidgetState state = (CalendarWidgetState)widgetStates.get(widgetId);
        // Starting from day 1 keeps Calendar.add from clamping a long month's last day. Crossing a
        // year boundary, such as going back from a year's first month, rolls the year, which is
        // then read back from the calendar.
        Calendar c = DateUtils.createCalendar(state.getDisplayYear(), state.getDisplayMonth(), 1,
                1, 1, 1);
        c.add(Calendar.MONTH, offset);
        int[] fields = DateUtils.toFieldArray(c);
        state.setDisplayYear(fields[0]);
        state.setDisplayMonth(fields[1]);
    }

    /**
     * Fills all 42 cells for the state's shown month. Days outside the month show the neighbouring
     * months' numbers from dayCells on a transparent background. Days inside the month get weekend
     * coloring, a background marking today and days with schedules, and a grey second line when
     * the cell has content.
     */
    private void fillCalendarViews(Context context, RemoteViews views,
                                   CalendarWidgetState state) {
        // Set month label
        int calendarYear = state.getDisplayYear();
        int calendarMonth = state.getDisplayMonth();
        int currentYear = state.getYear();
        int currentMonth = state.getMonth();
        int currentDay = state.getDay();

        String monthLabel = String.format("%d年%02d月",
                calendarYear, calendarMonth);
        views.setTextViewText(R.id.monthTextView, monthLabel);

        LunarCalendar lc = new LunarCalendar();
        ScheduleDao scheduleDao = ScheduleDaoImpl.getInstance();
        // Fetched once per redraw; removeSchedulesOnDay consumes this list as the loop walks the
        // days in order.
        List schedules = scheduleDao.findByYearMonth(calendarYear,
                calendarMonth);

        String day = "";// day
        String lunarDay = "";// lunar day
        int bg = -1;// background

        // The cells are allocated once, on first use, and afterwards only refilled.
        if (dayCells[0] == null) {
            for (int i = 0; i < dayCells.length; i++) {
                dayCells[i] = new ReminderDraft();
            }
        }
        // month days, offset of the first day and index of today
        int[] monthInfo = CalendarGridAdapter.computeMonthLayout(calendarYear,
                calendarMonth, dayCells);
        int monthDays = monthInfo[0];
        int offset = monthInfo[1];
        int todayIndex = monthInfo[2];

        for (int i = 0; i < dayCells.length; i++) {
            // These defaults are reset on each pass; only the in-month branch changes them.
            int textColor = context.getResources().getColor(R.color.black);// day number text
            int lunarTextColor = context.getResources()
                    .getColor(R.color.black);// lunar number text

            // Example: an offset of 3 and 30 month days put the month in cells 3 to 32, so cells 0
            // to 2 and 33 to 41 take this branch.
            if (i < offset || i >= offset + monthDays) {
                // Outside the month, but within the shown weeks
                ReminderDraft cell = dayCells[i];
                day = String.valueOf(cell.getDay());
                lunarDay = cell.hasContent() ? cell.getContent() : cell.getTitle();
                bg = android.R.color.transparent;
            } else if (i < offset + monthDays) {
                ReminderDraft cell = dayCells[i];
                day = String.valueOf(cell.getDay());
                lunarDay = cell.hasContent() ? cell.getContent() : cell.getTitle();

                // Sunday and Saturday are drawn in red: columns 0 and 6, or 6 and 5 with Monday first.
                int column = AppSettings.sundayFirst ? i % 7 : (i + 1) % 7;
                if ((column != 0) && (column != 6)) {
                    textColor = Color.BLACK;
                } else {
                    textColor = Color.RED;
                }

                // determine whether there is a schedule on this date
                boolean hasSchedule = removeSchedulesOnDay(schedules, i - offset + 1);
                // Today always gets a focused background; schedules only choose which of the two
                // focused drawables is used.
                if (todayIndex == i) {// today
                    bg = hasSchedule ? R.drawable.calendar_date_focused_has_schedule
                            : R.drawable.calendar_date_focused;
                } else {
                    bg = hasSchedule ? R.drawable.calendar_date_selected_box : android.R.color.transparent;
                }

                // A cell with content shows that content, rather than its title, in light slate
                // gray; titles stay black.
                if (cell.hasContent()) {
                    lunarTextColor = context.getResources()
                            .getColor(R.color.lightSlateGray);
                } else {
                    lunarTextColor = Color.BLACK;
                }
            }

            // The value is a resource id, either a drawable or the transparent color.
            views.setInt(CELL_BACKGROUND_IDS[i], "setBackgroundResource", bg);

            views.setTextViewText(DAY_NUMBER_IDS[i], day);
            views.setTextColor(DAY_NUMBER_IDS[i], textColor);

            views.setTextViewText(LUNAR_TEXT_IDS[i], lunarDay);
            views.setTextColor(LUNAR_TEXT_IDS[i], lunarTextColor);
        }

    }

    /**
     * Takes the header names in the order that matches AppSettings.sundayFirst, so they line up
     * with the red weekend columns; the array must hold at most seven names to fit
     * WEEK_HEADER_IDS.
     */
    private void bindWeekNames(RemoteViews views) {
        ResourceArrays resourceArrays = ResourceArrays.getInstance();
        String[] weekTextList = resourceArrays.getWeekHeads(AppSettings.sundayFirst);
        for (int i = 0; i < weekTextList.length; i++) {
            views.setTextViewText(WEEK_HEADER_IDS[i], weekTextList[i]);
        }
    }

    /**
     * Remove the schedules on the target day from the list.
     *
     * @return boolean : Whether any schedule was removed
     */
    private boolean removeSchedulesOnDay(List schedules, int day) {
        // Set operation schedule record
        List daySchedules = new ArrayList();
        Schedule schedule = null;

        // Matches are gathered first and removed after the loop, because removing from a fail-fast
        // list such as ArrayList while its iterator runs throws ConcurrentModificationException.
        for (Iterator it = schedules.iterator(); it.hasNext(); ) {
            schedule = (Schedule) it.next();
            if (schedule.getDay() == day) {
                daySchedules.add(schedule);
            }
        }
        boolean hasSchedule = (daySchedules.size() != 0) ? true : false;
        if (hasSchedule) {
            schedules.removeAll(daySchedules);
        }
        return hasSchedule;
    }

    /**
     * Opens the schedule editor with a new schedule preset to today's date, not the shown month.
     * Request code 0 is shared by all widgets; each build replaces the extras, so the editor gets
     * the date of the last update.
     */
    private PendingIntent createAddScheduleIntent(Context context, int widgetId) {
        // The state must already exist for widgetId; buildRemoteViews is only reached after
        // onUpdate has stored it.
        CalendarWidgetState state = (CalendarWidgetState) widgetStates.get(widgetId);
        Intent intent = new Intent();
        intent.setClass(context, ScheduleInfoActivity.class);
        intent.putExtra("operation_type", 8);
        Schedule schedule = new Schedule();
        schedule.setRemindTime(DateUtils
                .createCalendar(state.getYear(), state.getMonth(),
                        state.getDay(), 1, 1, 1)
                .getTimeInMillis());
        intent.putExtra("schedule", schedule);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Today's date and the shown month both start at the current month; refresh later restores the
     * shown month from these same fields.
     */
    private CalendarWidgetState createTodayState() {
        // get today
        int[] fields = DateUtils.toFieldArray(Calendar.getInstance());
        CalendarWidgetState state = new CalendarWidgetState(this);
        state.setYear(fields[0]);
        state.setMonth(fields[1]);
        state.setDay(fields[2]);
        state.setDisplayYear(state.getYear());
        state.setDisplayMonth(state.getMonth());
        return state;
    }

    /**
     * Detects a double click on the return button. The first click starts an 800 ms
     * DelayedSendThread, and every click adds one to the count. When the timer ends,
     * OneClickHandler opens the main activity if the count reached 2, then resets the count to 0
     * so the next click opens a new window.
     */
    private synchronized void handleOneClick(int id, Context context) {
        Log.e(TAG, "doOneClick");
        CalendarWidgetState state = (CalendarWidgetState) widgetStates.get(id);
        int clickCount = state.getClickCount();
        Log.e(TAG, "click count is " + String.valueOf(clickCount));
        // A handler is built on every click, but only the one from the first click of a window is
        // used.
        OneClickHandler handler = new OneClickHandler(this, state, context);
        if(clickCount == 0){
            new DelayedSendThread(this, handler).start();
        }
        state.setClickCount(state.getClickCount() + 1);
    }

    /**
     * A widgetId of -1 redraws every widget in widgetStates; any other id redraws just that
     * widget, whose state must exist.
     */
    public void updateWidgets(int widgetId, Context context) {
        Log.d(TAG, "update all calendar widget: size = " + String.valueOf(widgetStates.size()));
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        if (widgetId == -1) {
            for (Iterator it = widgetStates.keySet().iterator(); it.hasNext(); ) {
                int id = ((Integer) it.next()).intValue();
                RemoteViews views = buildRemoteViews(context, id);
                bindWeekNames(views);
                fillCalendarViews(context, views, (CalendarWidgetState) widgetStates.get(id));
                awm.updateAppWidget(id, views);
            }
            return;
        }

        RemoteViews views = buildRemoteViews(context, widgetId);
        bindWeekNames(views);
        fillCalendarViews(context, views,
                (CalendarWidgetState) widgetStates.get(Integer.valueOf(widgetId)));
        awm.updateAppWidget(widgetId, views);

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d(TAG, "onDeleted");
        // With the state gone, later button broadcasts for these ids take getWidgetId's -1 path
        // and are dropped.
        for (int id : appWidgetIds) {
            widgetStates.remove(id);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {

        Log.d(TAG, "onDisabled");

        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {

        Log.d(TAG, "onEnabled");

        super.onEnabled(context);
    }

    /**
     * Handles the widget's own button actions first, then always passes the intent to super, which
     * dispatches the standard widget broadcasts to onUpdate, onDeleted, onEnabled and onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "OnReceive:Action: " + action);

        if (intent.getAction().equals("com.velbenor.calendar.widget.nextDay")) {

        } else if (intent.getAction().equals("com.velbenor.calendar.widget.addSchedule")) {
            Log.e(TAG, "add schdule do not completed");
        } else if (intent.getAction().equals("com.velbenor.calendar.widget.nextMonth")) {
            int id = getWidgetId(intent);
            if (id == -1) {
                return;
            }
            shiftMonth(id, 1);
            updateWidgets(id, context);
        } else if (intent.getAction().equals("com.velbenor.calendar.widget.preMonth")) {
            int id = getWidgetId(intent);
            if (id == -1) {
                return;
            }
            shiftMonth(id, -1);

            updateWidgets(id, context);
        } else if (intent.getAction().equals("com.velbenor.calendar.widget.refresh")) {
            int id = getWidgetId(intent);
            if (id == -1) {
                return;
            }
            // Jumps the shown month back to the month of the stored date, which is only as fresh
            // as the last onUpdate.
            CalendarWidgetState state = (CalendarWidgetState) widgetStates.get(id);
            state.setDisplayYear(state.getYear());
            state.setDisplayMonth(state.getMonth());
            updateWidgets(id, context);
        } else if (intent.getAction().equals("com.velbenor.calendar.widget.oneClick")){
            int id = getWidgetId(intent);
            Log.e(TAG, "widget id is " + id);
            if (id == -1) {
                return;
            }
            handleOneClick(id, context);
        } else if (intent.getAction().equals("com.velbenor.calendar.widget.finishAddSchedule")) {
            int resultCode = intent.getIntExtra("activity_result", -1);
            // nothing to refresh unless a schedule was added
            if (resultCode != 1) {
                return;
            }
            // Redraws every widget, since the new schedule may fall in any widget's shown month.
            updateWidgets(-1, context);
        }

        super.onReceive(context, intent);

    }

    /**
     * Refreshes today's date for each given id: an existing widget keeps its shown month, and a
     * new one starts at today's month. Afterwards all stored widgets are redrawn, not only the ids
     * passed in.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate");

        CalendarWidgetState today = createTodayState();

        for (int id : appWidgetIds) {
            if (!widgetStates.containsKey(id)) {
                widgetStates.put(id, today);
            }
            else {
                CalendarWidgetState state = (CalendarWidgetState)widgetStates.get(id);
                state.setYear(today.getYear());
                state.setMonth(today.getMonth());
                state.setDay(today.getDay());
            }
        }

        updateWidgets(-1, context);

    }

}
