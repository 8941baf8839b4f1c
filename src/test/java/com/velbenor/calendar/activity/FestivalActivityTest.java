/*
 * Drives the festival screen under Robolectric and follows a tap through to the introduction
 * screen. The first test switches to the second tab and checks the pager and the cursor animation.
 * It then reads the first lunar row, clicks it, and builds the introduction activity from the
 * intent that the click recorded, so the extras the list sends are the ones the introduction
 * reads. The second test builds that intent by hand, pointing at a config path with no file behind
 * it, and still expects the title to appear.
 */
package com.velbenor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.view.ViewSlideAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FestivalActivityTest {

    /**
     * Reads the text of a TextView found by id inside a row or a decor view; the cast throws
     * ClassCastException if the id names another kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lunarTabListsFestivalsAndOpensAnIntroduction() {
        FestivalActivity activity = Robolectric.buildActivity(FestivalActivity.class).setup().get();
        activity.findViewById(R.id.festival_tab_two).performClick();
        // Running the queued main-looper work lets the tab click's page change and cursor
        // animation take effect before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.festival_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.festival_cursor_image).getAnimation() instanceof ViewSlideAnimation);

        // Page index 1 is the lunar list, matching the tab just chosen; row 0 is expected to be
        // the lunar new year, with its lunar date as the description.
        ListView lunar = (ListView) pager.getChildAt(1);
        View row = lunar.getChildAt(0);
        assertEquals("春节", text(row, R.id.festival_list_name));
        assertEquals("正月初一", text(row, R.id.festival_list_desc));
        // The click is only recorded by Robolectric, so the started intent is fetched from the
        // activity's shadow instead of a second activity appearing.
        lunar.performItemClick(row, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FestivalIntroductionActivity.class.getName(), intent.getComponent().getClassName());

        FestivalIntroductionActivity intro = Robolectric.buildActivity(FestivalIntroductionActivity.class, intent).setup().get();
        assertEquals("春节", text(intro.getWindow().getDecorView(), R.id.festival_intro_title_text));
        assertTrue(text(intro.getWindow().getDecorView(), R.id.festival_intro_content_text).startsWith("农历新年"));
    }

    @Test
    public void anIntroductionWhoseFileIsMissingStillShowsItsTitle() {
        Intent intent = new Intent().putExtra("festival_name", "春节")
                .putExtra("festival_config_file", "festival/nongli/missing.json");
        FestivalIntroductionActivity intro = Robolectric.buildActivity(FestivalIntroductionActivity.class, intent).setup().get();
        assertEquals("春节", text(intro.getWindow().getDecorView(), R.id.festival_intro_title_text));
    }
}
