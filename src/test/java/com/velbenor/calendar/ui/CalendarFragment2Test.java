/*
 * Drives the day view of the main screen. It chooses a date on the wheel picker, reads the lunar,
 * almanac and festival lines for that date, deletes a schedule row, and steps a day at a time by
 * horizontal swipes. Each test starts a new MainActivity and reads the day view's views without
 * switching tabs. A schedule is inserted into the schedule table before the date is picked, so the
 * day's list is loaded with it.
 */
package com.velbenor.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.MainActivity;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragment2Test {

    private MainActivity activity;

    @Before
    public void startOnDayView() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks and then drains the main looper so anything the click posts, such as closing the
     * picker or refreshing the list, has run.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date on the picker's wheels; a day index of -1 wraps round to the month's last day. */
    private void pick(int year, int month, int dayIndex) {
        // The year wheel starts at 1980 and months are zero-based, so 2024, 2, 6 sets items 44, 1
        // and 6, which is 7 February.
        click(activity.findViewById(R.id.ll_date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_year)).setCurrentItem(year - 1980);
        ((WheelView) dialog.findViewById(R.id.wv_month)).setCurrentItem(month - 1);
        ((WheelView) dialog.findViewById(R.id.wv_day)).setCurrentItem(dayIndex);
        click(dialog.findViewById(R.id.btn_confirm));
    }

    /**
     * Sends a down, a middle move and an up 40 ms apart, at one height just below the day number's
     * top; moving right to left goes to the next day and left to right to the previous one.
     */
    private void swipe(float fromX, float toX) {
        int[] at = new int[2];
        activity.findViewById(R.id.tv_day).getLocationInWindow(at);
        float y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedDayShowsLunarAlmanacNextFestivalAndDeletesARow() {
        Schedule schedule = new Schedule();
        schedule.setContent("买年货");
        schedule.setYear(2024);
        schedule.setMonth(2);
        schedule.setDay(7);
        ScheduleDaoImpl.getInstance().insert(schedule);
        // Monday-first is set before the pick so the week number and weekday line are worked out
        // with weeks starting on Monday.
        AppSettings.sundayFirst = false;

        pick(2024, 2, 6);
        assertEquals("2024年2月", text(R.id.tv_year_month));
        assertEquals("7", text(R.id.tv_day));
        // 7 February 2024 is a Wednesday, and 除夕 falls on the 9th, two days later.
        assertEquals("第6周 三", text(R.id.tv_week));
        assertEquals("农历 :腊月廿八", text(R.id.tv_lunar));
        assertEquals("癸卯年 丙寅月 辛丑日 属兔", text(R.id.tv_solar));
        assertEquals("祭祀 祈福 求嗣 入殓 启钻 安葬 移柩", text(R.id.tv_zodiac));
        assertTrue(text(R.id.tv_ganzhi).startsWith("开光 掘井 针灸 出行"));
        assertEquals("(乙未)羊", text(R.id.tv_festival));
        assertEquals("除夕", text(R.id.tv_next_festival));
        assertEquals("2天后", text(R.id.tv_days_left));

        ListView list = (ListView) activity.findViewById(R.id.lv_schedules);
        // Giving the list a size makes it lay out and create its row views before the first row is
        // read.
        list.layout(0, 0, 320, 400);
        assertEquals("买年货", ((TextView) list.getChildAt(0).findViewById(R.id.txtNote)).getText().toString());
        // The row's action view deletes the schedule: the list empties and the table has no
        // schedule left for that date.
        click(list.getChildAt(0).findViewById(R.id.txtActionEdit));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, ScheduleDaoImpl.getInstance().findByDate(2024, 2, 7).size());

        // Today jumps back to the current date, so the day number matches today's day of month.
        click(activity.findViewById(R.id.tv_today));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(R.id.tv_day));
    }

    @Test
    public void swipesMoveADayAcrossTheMonthEnd() {
        pick(2024, 2, -1);
        // 2024 is a leap year, so the last day index lands on the 29th; one leftward swipe crosses
        // into March and one rightward swipe comes back.
        assertEquals("29", text(R.id.tv_day));

        swipe(300, 20);
        assertEquals("2024年3月", text(R.id.tv_year_month));
        assertEquals("1", text(R.id.tv_day));
        swipe(20, 300);
        assertEquals("2024年2月", text(R.id.tv_year_month));
        assertEquals("29", text(R.id.tv_day));
    }
}
