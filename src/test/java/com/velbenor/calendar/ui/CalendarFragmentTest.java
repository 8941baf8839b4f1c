/*
 * Drives the month view as a tab of the main screen. It covers the month picker, the 42-cell grid
 * with its lunar notes and colours, schedule marks, swipes between months, and the schedule list
 * of a tapped day. Helpers locate views, click grid cells by position, read the resource a cell's
 * background came from, and send synthetic swipe gestures through the activity. Many steps post
 * work, so idle drains the main looper before a result is read. Grid positions count from the
 * top-left cell, including the leading days of the previous month.
 */
package com.velbenor.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.MainActivity;
import com.velbenor.calendar.activity.ScheduleInfoActivity;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.strokes.DateUtils;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The month view as tab 1 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /**
     * Set by start; each test calls start itself so it can prepare settings or schedules first.
     */
    private MainActivity activity;

    private void start() {
        // The start-up extra opens the main screen directly on the month tab.
        Intent intent = new Intent().putExtra("main_activity_start_up_view", CalendarFragment.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private GridView grid() {
        return (GridView) find(R.id.days_frame);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the cell at a grid position as if tapped, passing the position as both position and
     * id, then drains the looper so the selection and schedule list refresh.
     */
    private void tap(int position) {
        grid().performItemClick(grid().getChildAt(position), position, position);
        idle();
    }

    private TextView cell(int position, int id) {
        return (TextView) grid().getChildAt(position).findViewById(id);
    }

    /**
     * Identifies a cell's background by the drawable resource it was created from, which shows
     * whether the day is selected, marked or plain.
     */
    private int background(int position) {
        return shadowOf(grid().getChildAt(position).getBackground()).getCreatedFromResId();
    }

    /**
     * Sends down, move and up events 40 ms apart along a horizontal line through the grid's
     * centre, spanning dx pixels centred on it. A negative dx swipes left, which moves to the next
     * month; a positive one moves to the previous month.
     */
    private void swipe(float dx) {
        int[] at = new int[2];
        grid().getLocationInWindow(at);
        float x = at[0] + grid().getWidth() / 2f - dx / 2, y = at[1] + grid().getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    @Test
    public void february2024ShowsLunarTextFestivalAndTheMarkOfASavedSchedule() {
        start();
        assertEquals("日", text(R.id.weekDay0));
        find(R.id.date_button).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The month picker hides its day wheel, since only year and month are chosen; setting
        // items 44 and 1 selects 2024 and February.
        assertEquals(View.GONE, picker.findViewById(R.id.day).getVisibility());
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2024 - 1980);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(1);
        picker.findViewById(R.id.ok_button).performClick();
        idle();
        assertEquals("2024年02月", text(R.id.date_title));

        // 2024-02-01 is a Thursday: four leading days, so the 10th (春节) is cell 13.
        assertEquals("10", cell(13, R.id.gridCalendarDay).getText().toString());
        assertEquals("春节", cell(13, R.id.gridCalendarNote).getText().toString());
        assertEquals("初二", cell(14, R.id.gridCalendarNote).getText().toString());
        // The 11th sits in cell 14, column 0 of the third row, which is Sunday under the default
        // Sunday-first heads, so its day number is red.
        assertEquals(Color.RED, cell(14, R.id.gridCalendarDay).getCurrentTextColor());

        tap(23);
        // Cell 23 is day 23 - 4 + 1 = 20.
        assertEquals("2024-2-20", text(R.id.date_text));
        find(R.id.add_schedule_btn).performClick();
        // The schedule editor is started for a result. The test builds it from that intent, saves
        // a title, and hands its result code back to the month view, which then refreshes.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        ScheduleInfoActivity info = Robolectric.buildActivity(ScheduleInfoActivity.class, opened.intent).setup().get();
        ((EditText) info.findViewById(R.id.schedule_title_editor)).setText("体检");
        info.findViewById(R.id.schedule_save_button).performClick();
        shadowOf(activity).receiveResult(opened.intent, shadowOf(info).getResultCode(), null);
        idle();
        // A selected day with a schedule uses the has-schedule highlight. Once another day is
        // selected, it keeps only the schedule mark, while a day with neither shows the plain
        // background.
        assertEquals(R.drawable.current_day_bg_has, background(23));
        tap(24);
        assertEquals(R.drawable.schedule_day_mark, background(23));
        assertEquals(R.drawable.main_bg, background(22));
    }

    /** Confirms a year and month in the month picker. */
    private void pick(int year, int month) {
        // Opens the picker and sets the wheels as in the first test: the year wheel starts at 1980
        // and month items are zero-based.
        find(R.id.date_button).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1980);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(month - 1);
        picker.findViewById(R.id.ok_button).performClick();
        idle();
    }

    /** The date that a new schedule opens on. */
    private String newScheduleDate() {
        // Reads the date preset in the editor's intent without opening the editor, formatted
        // without zero padding, for example 2025-2-28.
        find(R.id.add_schedule_btn).performClick();
        Schedule preset = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra("schedule");
        return DateUtils.formatDate(new Date(preset.getRemindTime()), "yyyy-M-d");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes: all six weeks show
    public void aDayPastTheEndOfTheNextMonthMovesToItsLastDay() {
        start();
        // both months start on a Sunday, so day 31 is cell 30
        pick(2026, 3);
        // 31 March is selected, then a leftward swipe goes to April, which has 30 days, so the
        // selection is expected to move to 30 April; picking February 2025 after selecting 31
        // December 2024 is expected to give 28 February.
        tap(30);
        swipe(-300);
        assertEquals("2026-4-30", newScheduleDate());
        pick(2024, 12);
        tap(30);
        pick(2025, 2);
        assertEquals("2025-2-28", newScheduleDate());
    }

    @Test
    public void swipesMoveAMonthAndTodayReturns() {
        start();
        // Calendar.add carries the month across a year end, so the expected titles stay right in
        // December and January.
        Calendar now = Calendar.getInstance();
        String thisMonth = String.format("%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // One swipe left reaches next month; two swipes right from there reach the month before
        // the current one, hence the -2.
        swipe(-300);
        now.add(Calendar.MONTH, 1);
        assertEquals(String.format("%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), text(R.id.date_title));
        swipe(300);
        swipe(300);
        now.add(Calendar.MONTH, -2);
        assertEquals(String.format("%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), text(R.id.date_title));
        // Tapping today returns the title to the current month worked out before any swipes.
        find(R.id.today_label).performClick();
        assertEquals(thisMonth, text(R.id.date_title));
    }

    @Test
    public void tappingADayListsItsScheduleAndTheRowDeletesIt() {
        Calendar now = Calendar.getInstance();
        Schedule schedule = new Schedule();
        schedule.setContent("交电费");
        schedule.setYear(now.get(Calendar.YEAR));
        schedule.setMonth(now.get(Calendar.MONTH) + 1);
        schedule.setDay(15);
        // The schedule is saved before start so the month view loads it when it first builds the
        // grid.
        ScheduleDaoImpl.getInstance().insert(schedule);
        start();
        // Cell index of the 15th: the 1st's cell plus 14.
        int fifteenth = DateUtils.getFirstWeekIndexOfMonth(schedule.getYear(), schedule.getMonth()) + 14;

        // The 14th has no schedule, so the empty placeholder shows, and clicking it opens the
        // schedule editor.
        tap(fifteenth - 1);
        assertEquals(View.VISIBLE, find(R.id.empty_bg_view).getVisibility());
        find(R.id.empty_bg_view).performClick();
        assertEquals(ScheduleInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(fifteenth);
        ListView list = (ListView) find(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("交电费", ((TextView) row.findViewById(R.id.txtNote)).getText().toString());
        // The row's action view deletes the schedule; afterwards the selected 15th shows the plain
        // selected background rather than the has-schedule one.
        row.findViewById(R.id.txtActionEdit).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ScheduleDaoImpl.getInstance().findByDate(schedule.getYear(), schedule.getMonth(), 15).isEmpty());
        assertEquals(R.drawable.current_day_bg, background(fifteenth));
    }

    @Test
    public void mondayFirstMovesTheHeadsAndTheWeekendColumns() {
        AppSettings.sundayFirst = false;
        start();
        assertEquals("一", text(R.id.weekDay0));
        assertEquals("日", text(R.id.weekDay6));
        // The second row always lies inside the month: Monday black, Saturday and Sunday red.
        assertEquals(Color.BLACK, cell(7, R.id.gridCalendarDay).getCurrentTextColor());
        // With Monday first, cells 12 and 13 are the sixth and seventh columns of the second row,
        // Saturday and Sunday.
        assertEquals(Color.RED, cell(12, R.id.gridCalendarDay).getCurrentTextColor());
        assertEquals(Color.RED, cell(13, R.id.gridCalendarDay).getCurrentTextColor());
    }
}
