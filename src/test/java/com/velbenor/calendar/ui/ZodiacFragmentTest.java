/*
 * Checks the zodiac lookup of NLMainActivity. A date and an hour come back from the date and time
 * pickers as activity results. The screen then shows the lunar date, the two-hour period, the
 * year's animal with its text, and the animals that match and clash. Both picker requests are
 * answered straight from the recorded start intents, so neither picker screen is built. The text
 * helper defined here is also used by the other NLMainActivity tests.
 */
package com.velbenor.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.DateSelectorActivity;
import com.velbenor.calendar.activity.NLMainActivity;
import com.velbenor.calendar.activity.TimeSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ZodiacFragmentTest {

    @Test
    public void pickedDateAndHourShowLunarDateHourAndAnimal() {
        NLMainActivity activity = Robolectric.buildActivity(NLMainActivity.class,
                new Intent().putExtra("nl_check_type", -3)).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_nl_check_zodiac)).isChecked());
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.txv_zodiac_date_pick).performClick();
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(DateSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Month 2 and day 10 show as 2024年2月10日, so the month extra is read 1-based.
        shadow.receiveResult(picker, Activity.RESULT_FIRST_USER, new Intent()
                .putExtra("schedule_year", 2024).putExtra("schedule_month", 2).putExtra("schedule_day", 10));
        activity.findViewById(R.id.txv_zodiac_time_pick).performClick();
        picker = shadow.getNextStartedActivity();
        assertEquals(TimeSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The time picker is asked for with type -100, the value that hides its remind type
        // controls.
        assertEquals(-100, picker.getIntExtra("schedule_remind_type", 0));
        shadow.receiveResult(picker, Activity.RESULT_FIRST_USER, new Intent()
                .putExtra("schedule_hour", 13).putExtra("schedule_minute", 30));
        // A single idle after both results lets any work they posted run before the derived texts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2024年2月10日", text(activity, R.id.txv_zodiac_date_pick));
        assertEquals("13时30分", text(activity, R.id.txv_zodiac_time_pick));
        // The picked day is the first day of the lunar year 甲辰, and the animal asserted below is
        // 龙.
        assertEquals("甲辰年正月初一", text(activity, R.id.txv_zodiac_solar_date));
        // 13:30 falls in the period 13:00-14:59, shown with its name.
        assertEquals("辛未时 13:00-14:59", text(activity, R.id.txv_watch_info));
        assertEquals("龙", text(activity, R.id.txv_zodiac_year));
        assertTrue(text(activity, R.id.txv_zodiac_info).startsWith("龙是十二生肖的第五位"));
        assertEquals("鸡、鼠、猴", text(activity, R.id.txv_match_shengxiao));
        assertEquals("狗、兔", text(activity, R.id.txv_unmatch_shengxiao));
    }

    /**
     * Package-private and static so the other test classes in this package can import it
     * statically.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
