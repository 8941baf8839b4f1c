/*
 * Tests the schedule tab of MainActivity end to end under Robolectric. Schedules are inserted
 * through ScheduleDaoImpl or built through the editor, ScheduleInfoActivity, with its date and
 * time pickers. The tests then check the list, the stored rows and the next AlarmManager alarm.
 * Started screens are built by hand from the intents their caller recorded, and their results are
 * handed back with back(), so every screen passed to back must first come from follow. The
 * schedules table is emptied around each test so no rows carry over.
 */
package com.velbenor.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.DateSelectorActivity;
import com.velbenor.calendar.activity.MainActivity;
import com.velbenor.calendar.activity.ScheduleInfoActivity;
import com.velbenor.calendar.activity.TimeSelectorActivity;
import com.velbenor.calendar.data.CalendarDbHelper;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.strokes.AlarmScheduler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListFragmentTest {

    /**
     * Fixed when the test object is made; saveToday and the year and month checks all read this
     * one value.
     */
    private final Calendar today = Calendar.getInstance();
    /**
     * Maps each activity built by follow to the request that started it, so back can deliver the
     * finished screen's result against that original request.
     */
    private final Map<Activity, IntentForResult> requests = new HashMap<Activity, IntentForResult>();
    private MainActivity main;

    /**
     * Annotated with both Before and After, so the table starts and ends each test empty.
     */
    @Before
    @After
    public void emptyTable() {
        CalendarDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("schedules", null, null);
    }

    /**
     * Idles the main looper after the click so posted work, such as a list refresh, has run before
     * the next step.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Generic so callers can assign to ListView, RadioGroup or View without a cast; a wrong target
     * type fails with ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Opens MainActivity on the schedule tab by passing the fragment's class name as the start-up
     * view extra.
     */
    private void startTab() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("main_activity_start_up_view", ScheduleListFragment.class.getName())).setup().get();
    }

    private void saveToday(String content, int hour) {
        save(today, content, hour);
    }

    /**
     * Stores remind type 3 and a remind time of hour:00 on the given day. The month is stored
     * 1-based while Calendar's is 0-based: February has MONTH 1 and is stored as 2. Returns the
     * schedule so tests can compare its remind time.
     */
    private static Schedule save(Calendar day, String content, int hour) {
        Schedule s = new Schedule();
        s.setContent(content);
        s.setRemindType(3);
        s.setRemindTime(new Calendar.Builder().setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH)).setTimeOfDay(hour, 0, 0).build().getTimeInMillis());
        s.setYear(day.get(Calendar.YEAR));
        s.setMonth(day.get(Calendar.MONTH) + 1);
        s.setDay(day.get(Calendar.DAY_OF_MONTH));
        ScheduleDaoImpl.getInstance().insert(s);
        return s;
    }

    /** Shows 2030-02-28 through the tab's date picker. */
    private void showFeb28In2030() {
        click(view(R.id.layoutAddSchedule));
        // Year items count from 1980, so 2030 is item 50; month item 1 is February.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheelYear)).setCurrentItem(2030 - 1980);
        ((WheelView) picker.findViewById(R.id.wheelMonth)).setCurrentItem(1);
        // One back from the first day is the last day of the month the wheels show.
        ((WheelView) picker.findViewById(R.id.wheelDay)).setCurrentItem(-1);
        // Confirming applies the wheels to the tab, and the tests then expect the list to show
        // that day's schedules.
        click(picker.findViewById(R.id.btnConfirm));
    }

    /**
     * The shadow records alarms set through the activity's AlarmManager, and getNextScheduledAlarm
     * returns null when none is pending.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    /** Clicks trigger (none: already done) and starts the screen it asked for. */
    private <T extends Activity> T follow(Activity from, View trigger, Class<T> type) {
        // A null trigger is for steps such as a row click that has already started the screen.
        if (trigger != null) {
            click(trigger);
        }
        // Consumes the next start request the caller recorded; checking its class catches a click
        // that opened the wrong screen.
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // Building from the request intent gives the new screen the extras the caller put in.
        T started = Robolectric.buildActivity(type, request.intent).setup().get();
        requests.put(started, request);
        return started;
    }

    /**
     * The screen must have finished. Its result code and intent are then delivered to the caller
     * as onActivityResult would get them, matched to the request saved by follow.
     */
    private void back(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(requests.get(done).intent, shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the row with the adapter's own id for that position, then follows the editor the
     * click starts.
     */
    private ScheduleInfoActivity openRow(int position) {
        ListView list = view(R.id.lstSchedule);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        return follow(main, null, ScheduleInfoActivity.class);
    }

    /**
     * The remind type is chosen in an AlertDialog opened from zodiacText. The item index is the
     * type, and the positive button confirms it.
     */
    private static void pickRemindType(TimeSelectorActivity times, int type) {
        click(times.findViewById(R.id.zodiacText));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(type);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void addsThroughTheEditorOnTheDayPickedAndListsItWithItsAlarm() {
        startTab();
        showFeb28In2030();
        // No schedule exists on the picked day, so the empty image shows; the next step also uses
        // it to open the editor.
        assertTrue(view(R.id.imgEmpty).isShown());

        ScheduleInfoActivity editor = follow(main, view(R.id.imgEmpty), ScheduleInfoActivity.class);
        // The editor opens on the tab's picked day, 28 February 2030, which is a Thursday.
        assertEquals("2030年2月28日 星期四", text(editor.getWindow().getDecorView(), R.id.schedule_date_text));
        ((EditText) editor.findViewById(R.id.schedule_title_editor)).setText("Dentist");
        TimeSelectorActivity times = follow(editor, editor.findViewById(R.id.schedule_time_button),
                TimeSelectorActivity.class);
        ((WheelView) times.findViewById(R.id.hourWheel)).setCurrentItem(9);
        ((WheelView) times.findViewById(R.id.minuteWheel)).setCurrentItem(5);
        // Type 3 is the same remind type that save() uses.
        pickRemindType(times, 3);
        click(times.findViewById(R.id.confirmButton));
        // The time goes back to the editor first; saving then hands the editor's result to main.
        back(editor, times);
        click(editor.findViewById(R.id.schedule_save_button));
        back(main, editor);

        ListView list = view(R.id.lstSchedule);
        assertEquals(1, list.getCount());
        // getView on the adapter builds the row directly, without waiting for the list to lay out
        // its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Dentist", text(row, R.id.txtNote));
        assertEquals("9:05", text(row, R.id.txtTime));
        assertEquals("2030年2月28日", text(row, R.id.txtDate));
        // Builder months are 0-based, so 1 is February; 9 and 5 are the hour and minute wheel
        // items set above.
        long at = new Calendar.Builder().setDate(2030, 1, 28).setTimeOfDay(9, 5, 0).build().getTimeInMillis();
        // Compared in whole seconds, so any milliseconds in either time do not matter.
        assertEquals(at / 1000, alarms().getNextScheduledAlarm().triggerAtTime / 1000);
    }

    @Test
    public void thePickedDayOutlivesAVisitToAnotherTab() {
        // The only schedule is on the day the picker selects. A count of 1 after the tab round
        // trip shows that the day was kept, because today has no rows.
        save(new Calendar.Builder().setDate(2030, 1, 28).build(), "early", 10);
        startTab();
        showFeb28In2030();
        RadioGroup tabs = view(R.id.radio_tab_pane);
        // Checking a radio switches tabs, and each switch is idled so the change has been applied.
        tabs.check(R.id.radio_calendar);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.check(R.id.radio_schedule);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) view(R.id.lstSchedule)).getCount());
    }

    @Test
    public void editorDatePickerGivesFebruaryTheDaysOfTheYearTheWheelShows() {
        startTab();
        ScheduleInfoActivity editor = follow(main, view(R.id.layoutDatePicker), ScheduleInfoActivity.class);
        DateSelectorActivity dates = follow(editor, editor.findViewById(R.id.schedule_date_button),
                DateSelectorActivity.class);
        ((WheelView) dates.findViewById(R.id.wheel_date_month)).setCurrentItem(1);
        ((WheelView) dates.findViewById(R.id.wheel_date_year)).setCurrentItem(2028 - 1980);
        ((WheelView) dates.findViewById(R.id.wheel_date_day)).setCurrentItem(28);
        click(dates.findViewById(R.id.pane_header_ok));
        back(editor, dates);
        // The month is set before the year, yet the days follow the year finally shown. 2028 is a
        // leap year, so day item 28 is the 29th.
        assertEquals("2028年2月29日 星期二", text(editor.getWindow().getDecorView(), R.id.schedule_date_text));
    }

    @Test
    public void emptyTitleIsRefusedWithItsToast() {
        startTab();
        ScheduleInfoActivity editor = follow(main, view(R.id.layoutDatePicker), ScheduleInfoActivity.class);
        ((EditText) editor.findViewById(R.id.schedule_title_editor)).setText("  ");
        // A title of only spaces counts as empty.
        click(editor.findViewById(R.id.schedule_save_button));
        assertEquals(editor.getString(R.string.toast_schedule_content_empty), ShadowToast.getTextOfLatestToast());
        // A refused save leaves the editor open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void customIntervalTypeRefusesAnEmptyOrTooLongInterval() {
        startTab();
        ScheduleInfoActivity editor = follow(main, view(R.id.layoutDatePicker), ScheduleInfoActivity.class);
        TimeSelectorActivity times = follow(editor, editor.findViewById(R.id.schedule_time_button),
                TimeSelectorActivity.class);
        // The custom type is the last entry of the zodiacs array, so its index is the array length
        // minus one.
        int custom = times.getResources().getStringArray(R.array.zodiacs).length - 1;
        pickRemindType(times, custom);
        EditText interval = times.findViewById(R.id.zodiacInput);
        // Choosing the custom type shows the interval input.
        assertTrue(interval.isShown());
        // Confirming with the input empty shows the invalid toast and keeps the screen open.
        click(times.findViewById(R.id.confirmButton));
        assertEquals(times.getString(R.string.zodiac_select_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(times.isFinishing());
        // Twenty nines is too large for a long and is refused as well; the toast count of 2 shows
        // that a second toast was raised.
        interval.setText("99999999999999999999");
        click(times.findViewById(R.id.confirmButton));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(times.isFinishing());

        interval.setText("45");
        click(times.findViewById(R.id.confirmButton));
        // A valid interval finishes the screen with the type index and the interval as a long
        // extra.
        Intent result = shadowOf(times).getResultIntent();
        assertEquals(custom, result.getIntExtra("schedule_remind_type", 0));
        assertEquals(45, result.getLongExtra("schedule_remind_interval", 0));
    }

    @Test
    public void typeMinus100HidesTheTypeAndInterval() {
        TimeSelectorActivity times = Robolectric.buildActivity(TimeSelectorActivity.class,
                new Intent().putExtra("schedule_remind_type", -100)).setup().get();
        // Type -100 in the start intent hides the remind type view; the zodiac screen passes this
        // value when it asks for a time only.
        assertFalse(times.findViewById(R.id.zodiacText).isShown());
    }

    @Test
    public void editsARowFromItsReadOnlyView() {
        saveToday("Gym", 7);
        startTab();
        // Row 0 is today's only schedule.
        ScheduleInfoActivity editor = openRow(0);
        EditText title = editor.findViewById(R.id.schedule_title_editor);
        assertEquals("Gym", title.getText().toString());
        // Opened from a row, the editor is read only until the edit button is clicked: the title
        // is disabled and save is hidden.
        assertFalse(title.isEnabled());
        assertFalse(editor.findViewById(R.id.schedule_save_button).isShown());
        click(editor.findViewById(R.id.operation_edit));
        title.setText("Swim");
        DateSelectorActivity dates = follow(editor, editor.findViewById(R.id.schedule_date_button),
                DateSelectorActivity.class);
        WheelView month = dates.findViewById(R.id.wheel_date_month);
        // Moves six months on from today's month. The checks below expect the month to wrap within
        // the same year: from September, MONTH 8, the result is (8 + 6) % 12 + 1 = 3, which is
        // March.
        month.setCurrentItem(month.getCurrentItem() + 6);
        ((WheelView) dates.findViewById(R.id.wheel_date_day)).setCurrentItem(0);
        click(dates.findViewById(R.id.pane_header_ok));
        back(editor, dates);
        click(editor.findViewById(R.id.schedule_save_button));
        back(main, editor);

        // Today has no schedule left, so the list shows the empty image.
        assertTrue(view(R.id.imgEmpty).isShown());
        int movedMonth = (today.get(Calendar.MONTH) + 6) % 12 + 1;
        List<Schedule> moved = ScheduleDaoImpl.getInstance().findByYear(today.get(Calendar.YEAR));
        assertEquals(1, moved.size());
        assertEquals("Swim", moved.get(0).getContent());
        // Month and day are compared as one number, month * 100 + day, with day 1 coming from item
        // 0.
        assertEquals(movedMonth * 100 + 1, moved.get(0).getMonth() * 100 + moved.get(0).getDay());
    }

    @Test
    public void deletesARowAfterAsking() {
        saveToday("Gym", 7);
        startTab();
        ScheduleInfoActivity editor = openRow(0);
        click(editor.findViewById(R.id.operation_delete));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting asks first with a dialog whose title is checked; its positive button deletes
        // the row and finishes the editor.
        assertEquals(editor.getString(R.string.delete_schedule_dialog_title), shadowOf(ask).getTitle());
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        back(main, editor);
        assertTrue(view(R.id.imgEmpty).isShown());
        assertEquals(0, ScheduleDaoImpl.getInstance().findByYear(today.get(Calendar.YEAR)).size());
    }

    @Test
    public void deletingInTheEditorArmsTheNextReminder() {
        Calendar day = new Calendar.Builder().setDate(2030, 1, 28).build();
        save(day, "early", 10);
        // Two schedules on 28 February 2030, at 10 and at 18 o'clock.
        Schedule late = save(day, "late", 18);
        startTab();
        // Arms an alarm from the stored rows before anything is deleted, so the check below sees
        // the alarm changed.
        AlarmScheduler.scheduleNextAlarm(main);
        showFeb28In2030();
        // Row 1 must be the 10 o'clock schedule, since after it is deleted the next alarm is the
        // 18 o'clock one.
        ScheduleInfoActivity editor = openRow(1);
        click(editor.findViewById(R.id.operation_delete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(late.getRemindTime(), alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void switchingTheOnlyReminderOffDisarmsIt() {
        save(new Calendar.Builder().setDate(2030, 1, 28).build(), "early", 10);
        startTab();
        AlarmScheduler.scheduleNextAlarm(main);
        showFeb28In2030();
        ScheduleInfoActivity editor = openRow(0);
        click(editor.findViewById(R.id.operation_edit));
        TimeSelectorActivity times = follow(editor, editor.findViewById(R.id.schedule_time_button),
                TimeSelectorActivity.class);
        // Type 0 switches the reminder off; with no other schedule, no alarm stays pending.
        pickRemindType(times, 0);
        click(times.findViewById(R.id.confirmButton));
        back(editor, times);
        click(editor.findViewById(R.id.schedule_save_button));
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void batchModeDeletesAndSilencesTheSelectedRows() {
        saveToday("a", 8);
        saveToday("b", 9);
        saveToday("c", 10);
        startTab();
        ListView list = view(R.id.lstSchedule);
        View bar = view(R.id.layoutBatchAction);
        // Calling the long-click listener directly enters batch mode at position 0 and shows the
        // action bar.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(bar.isShown());
        // Back leaves batch mode without showing any toast.
        main.onBackPressed();
        assertFalse(bar.isShown());
        assertNull(ShadowToast.getLatestToast());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // In batch mode, item clicks toggle selection, and both action buttons show the selected
        // count.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.btnDelete));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.btnCancelAlarm));
        click(view(R.id.btnDelete));
        // Deleting positions 0 and 1 leaves "a", so "a" was not among the first two rows.
        assertEquals(1, list.getCount());
        assertEquals("a", ((Schedule) list.getItemAtPosition(0)).getContent());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.performItemClick(null, 0, 0);
        // Cancelling alarms ends batch mode and stores remind type 0 for the selected row while
        // keeping the row.
        click(view(R.id.btnCancelAlarm));
        assertFalse(bar.isShown());
        List<Schedule> left = ScheduleDaoImpl.getInstance().findByYear(today.get(Calendar.YEAR));
        assertEquals(1, left.size());
        assertEquals(0, left.get(0).getRemindType());
    }

    @Test
    public void silencingEndsTheSelectionSoTheNextBatchStartsEmpty() {
        saveToday("a", 8);
        saveToday("b", 9);
        startTab();
        ListView list = view(R.id.lstSchedule);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.performItemClick(null, 0, 0);
        click(view(R.id.btnCancelAlarm));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Only one row counts as selected, so the earlier selection was cleared when silencing
        // ended batch mode.
        list.performItemClick(null, 1, 0);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.btnDelete));
        click(view(R.id.btnDelete));
        assertEquals(1, list.getCount());
        // The row silenced at position 0 is the one left, so it was not selected for the delete.
        assertEquals("b", ((Schedule) list.getItemAtPosition(0)).getContent());
    }
}
