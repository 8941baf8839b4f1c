/*
 * Runs the clock-widget update service against a widget created in Robolectric's widget manager.
 * It compares what the service draws with values worked out from the current time and the lunar
 * library. The four clock digits are image views, read back as the resource they were made from;
 * the date line and the two almanac lines are text. Because the service fills the widget
 * asynchronously, the test waits for the last text it sets before checking anything.
 */
package com.velbenor.calendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.widget.DateTimeWidget42;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUpdateServiceTest {

    /**
     * Kept in a field so the service can be destroyed after each test.
     */
    private ServiceController<DateTimeUpdateService> service;

    @After
    public void stop() {
        service.destroy();
        AppSettings.sundayFirst = true;
    }

    /**
     * Maps a digit image back to its value by subtracting the dial0 resource id, which treats
     * dial0 to dial9 as consecutive ids: a digit drawn with dial0 + 7 reads as 7.
     */
    private static int digit(View widget, int id) {
        return shadowOf(widget.findViewById(id).getBackground()).getCreatedFromResId() - R.drawable.dial0;
    }

    @Test
    public void serviceDrawsTimeDateWeekdayLunarDateAndAlmanac() throws Exception {
        AppSettings.sundayFirst = false; // Monday first
        // Waiting out the last five seconds of a minute keeps the hour and minute read below the
        // same as the ones the service draws a moment later.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
            Thread.sleep(200);
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(DateTimeWidget42.class, R.layout.widget_24_hour);
        Calendar now = Calendar.getInstance();
        service = Robolectric.buildService(DateTimeUpdateService.class).create();
        View widget = widgets.getViewFor(id);
        TextView yi = widget.findViewById(R.id.tv_yi); // the last text the service sets
        // Polls up to 50 times at 100 ms, about five seconds, until the almanac text appears.
        for (int i = 0; i < 50 && yi.getText().length() == 0; i++) {
            Thread.sleep(100);
        }

        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        assertEquals(hour / 10, digit(widget, R.id.iv_ten_hour));
        assertEquals(hour % 10, digit(widget, R.id.iv_hour));
        assertEquals(minute / 10, digit(widget, R.id.iv_ten_minute));
        assertEquals(minute % 10, digit(widget, R.id.iv_minute));
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        // The weekday character is indexed by DAY_OF_WEEK - 1, so Sunday (1) gives the first
        // character and Saturday (7) the last, whatever the week-start setting.
        assertEquals(String.format("%d年%02d月%02d日 %c 农历 :%s月%s", year, month, day,
                "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1),
                lunar.getMonthInChinese(), lunar.getDayInChinese()),
                ((TextView) widget.findViewById(R.id.tv_date_week)).getText().toString());
        // Only the first 宜 and 忌 entries are compared, as a prefix after their labels.
        assertTrue(yi.getText().toString().startsWith("【宜】" + lunar.getDayYi().get(0)));
        String ji = ((TextView) widget.findViewById(R.id.tv_ji)).getText().toString();
        assertTrue(ji, ji.startsWith("【忌】" + lunar.getDayJi().get(0)));
    }
}
