/*
 * Tests the home-screen calendar widget through Robolectric's widget shadow. Widget views are
 * created from the calendar_widget layout, and day cells are found by building their resource
 * names at run time. The next, add-schedule and return buttons are tapped on the created view.
 * Schedules inserted through ScheduleDaoImpl decide which cells are marked, and started activities
 * are read from the application's shadow.
 */
package com.velbenor.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.MainActivity;
import com.velbenor.calendar.activity.ScheduleInfoActivity;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.strokes.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidget44Test {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private static TextView text(View widget, int id) {
        return widget.findViewById(id);
    }

    /** The view id of cell index (0 to 41) with the given suffix: "", "_num" or "_lunar". */
    private int cell(int index, String part) {
        // Ids count from 1, so index 0 maps to cell_1; getIdentifier returns 0 when no id has that
        // name.
        return app.getResources().getIdentifier("cell_" + (index + 1) + part, "id", app.getPackageName());
    }

    /**
     * Returns the drawable resource the cell background was created from, so it can be compared
     * with R.drawable ids.
     */
    private static int background(View widget, int id) {
        return shadowOf(widget.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void tap(View widget, int id) {
        widget.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No remind time is set; these tests only need the date.
     */
    private static void addSchedule(int year, int month, int day) {
        Schedule schedule = new Schedule();
        schedule.setYear(year);
        schedule.setMonth(month);
        schedule.setDay(day);
        schedule.setContent("dentist");
        ScheduleDaoImpl.getInstance().insert(schedule);
    }

    @Test
    public void showsThisMonthThenTheNextWithItsScheduleMark() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        // Next month, with December wrapping: month 12 gives year + 1 and next = 12 % 12 + 1 = 1.
        int nextYear = month == 12 ? year + 1 : year, next = month % 12 + 1;
        addSchedule(year, month, now.get(Calendar.DAY_OF_MONTH));
        addSchedule(nextYear, next, 15);

        int id = widgets.createWidget(CalendarWidget44.class, R.layout.calendar_widget);
        View widget = widgets.getViewFor(id);
        assertEquals(String.format("%d年%02d月", year, month), text(widget, R.id.monthTextView).getText().toString());
        // Today's cell is the first day's index plus day minus one: if the month begins at index
        // 3, the 10th is cell 12.
        int today = DateUtils.getFirstWeekIndexOfMonth(year, month) + now.get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(widget, cell(today, "_num")).getText().toString());
        // Today's cell, which has a schedule, is expected with the focused-with-schedule
        // background.
        assertEquals(R.drawable.calendar_date_focused_has_schedule, background(widget, cell(today, "")));

        tap(widget, R.id.widgetButtonNext);
        // After next, the view is fetched again because the widget has been redrawn.
        widget = widgets.getViewFor(id);
        assertEquals(String.format("%d年%02d月", nextYear, next), text(widget, R.id.monthTextView).getText().toString());
        int fifteenth = DateUtils.getFirstWeekIndexOfMonth(nextYear, next) + 14;
        assertEquals("15", text(widget, cell(fifteenth, "_num")).getText().toString());
        assertTrue(text(widget, cell(fifteenth, "_lunar")).getText().length() > 0);
        // Even though the 15th has a schedule, its cell is expected with the selected-box
        // background.
        assertEquals(R.drawable.calendar_date_selected_box, background(widget, cell(fifteenth, "")));
        // the second row lies wholly in the month: weekend column red, weekday black
        assertEquals(Color.RED, text(widget, cell(7, "_num")).getCurrentTextColor());
        // With seven cells to a row, index 7 starts the second row and index 8 follows it.
        assertEquals(Color.BLACK, text(widget, cell(8, "_num")).getCurrentTextColor());

        tap(widget, R.id.widgetButtonAddSchedule);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleInfoActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is asked for with operation type 8.
        assertEquals(8, editor.getIntExtra("operation_type", -1));
    }

    @Test
    public void addScheduleOpensOnTodayAfterADayChange() {
        Schedule yesterday = new Schedule();
        // One day is 86 400 000 ms, so this remind time falls on the previous day.
        yesterday.setRemindTime(System.currentTimeMillis() - 86400000L);
        // the add button's intent as a widget drawn yesterday left it
        PendingIntent.getActivity(app, 0, new Intent(app, ScheduleInfoActivity.class).putExtra("schedule", yesterday), 0);
        // Matching PendingIntents keep their first extras unless told to update them, so the
        // preset below shows today only if the widget replaces yesterday's extras.
        View widget = widgets.getViewFor(widgets.createWidget(CalendarWidget44.class, R.layout.calendar_widget));
        tap(widget, R.id.widgetButtonAddSchedule);
        Schedule preset = shadowOf(app).getNextStartedActivity().getParcelableExtra("schedule");
        String today = DateUtils.formatDate(new Date(), "yyyy-M-d");
        // Compared as year-month-day strings, so only the day matters.
        assertEquals(today, DateUtils.formatDate(new Date(preset.getRemindTime()), "yyyy-M-d"));
    }

    @Test
    public void twoTapsWithinTheWaitOpenTheAppAndOneDoesNot() throws Exception {
        View widget = widgets.getViewFor(widgets.createWidget(CalendarWidget44.class, R.layout.calendar_widget));
        tap(widget, R.id.widgetButtonReturn);
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // A single tap followed by the wait and an idle must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(widget, R.id.widgetButtonReturn);
        // Two taps inside the wait must open MainActivity.
        tap(widget, R.id.widgetButtonReturn);
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
