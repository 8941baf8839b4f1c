/*
 * Drives the date-range search of NLMainActivity under Robolectric. The activity opens straight on
 * that search, and two dates are fed back as if a date picker had returned them. A keyword is then
 * chosen from a popup list, and the result list is checked for the one matching day. pickDate
 * answers the picker's start request directly, so no picker screen is ever built.
 */
package com.velbenor.calendar.ui;

import static com.velbenor.calendar.ui.ZodiacFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.NLMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DateRangeFragmentTest {

    /**
     * Clicks the date field, takes the activity start that click recorded, and answers it with
     * RESULT_FIRST_USER and a year/month/day intent. The year is fixed at 2024 and the month is
     * passed as given, so month 3 and day 5 show as 2024年03月05日 in the assert below.
     */
    private void pickDate(NLMainActivity activity, int view, int month, int day) {
        activity.findViewById(view).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_FIRST_USER, new Intent()
                .putExtra("schedule_year", 2024).putExtra("schedule_month", month).putExtra("schedule_day", day));
    }

    @Test
    public void aHitShowsUnderItsOwnDate() {
        NLMainActivity activity = Robolectric.buildActivity(NLMainActivity.class,
                new Intent().putExtra("nl_check_type", 7)).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_nl_check_range)).isChecked());
        pickDate(activity, R.id.txv_date_range_begin, 3, 5);
        pickDate(activity, R.id.txv_date_range_end, 3, 8);
        activity.findViewById(R.id.txv_date_range_keyword).performClick();
        // The keyword list sits in a popup window rather than the activity's view tree, so it is
        // reached through the application's latest popup.
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_option);
        // Position and id are both 11; the asserts below show that this row selects 纳采 under the 宜
        // category.
        options.performItemClick(null, 11, 11);
        // Idles the main looper so anything posted by the selection has run before the asserts
        // read the screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2024年03月05日", text(activity, R.id.txv_date_range_begin));
        assertEquals("纳采", text(activity, R.id.txv_date_range_keyword));
        assertEquals("宜", text(activity, R.id.txv_date_range_category));
        // Of 5 to 8 March 2024 only the 8th has 纳采 among its 宜.
        ListView results = (ListView) activity.findViewById(R.id.lv_result);
        // Exactly one row: the end date itself is searched, and it is the only day that matches.
        assertEquals(1, results.getCount());
        View row = results.getChildAt(0);
        // The row title carries the hit's own date, not the start of the range.
        assertEquals("2024年03月08日", ((TextView) row.findViewById(R.id.txtIconTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtIcon)).getText().toString().contains("纳采"));
    }
}
