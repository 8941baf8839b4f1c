/*
 * Picks a theme colour and follows it back to the screen that opened the theme picker. The intent
 * extra names SettingActivity as the caller, so confirming starts that class. The test then builds
 * it from the recorded intent and checks its header colour and a green toggle drawable. Before
 * confirming, tapping a grid cell moves the check mark and previews the colour on the picker's own
 * header.
 */
package com.velbenor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.velbenor.calendar.MediaStoreProvider;
import com.velbenor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /**
     * The header's background is expected to be a plain ColorDrawable; any other drawable fails
     * the cast.
     */
    private static int colorOf(android.view.View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void pickedThemeStylesTheScreenOpenedNext() {
        MediaStoreProvider.install();
        Intent from = new Intent().putExtra("start_theme_activity_from", SettingActivity.class.getName());
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, from).setup().get();
        GridView grid = theme.findViewById(R.id.themeGrid);
        // Draining the looper lets the grid create its cells before they are read; cell 0 carries
        // the check mark at first and cell 1 is green.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("√", ((TextView) grid.getChildAt(0).findViewById(R.id.txtColorSelected)).getText().toString());
        assertEquals("绿色", ((TextView) grid.getChildAt(1).findViewById(R.id.txtColorVal)).getText().toString());

        shadowOf(grid).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("√", ((TextView) grid.getChildAt(1).findViewById(R.id.txtColorSelected)).getText().toString());
        // The picker previews with the dark green shade, while the settings screen opened next
        // uses the light one.
        assertEquals(theme.getColor(R.color.holo_green_dark), colorOf(theme.findViewById(R.id.top_layout)));

        theme.findViewById(R.id.confirm_button).performClick();
        Intent next = shadowOf(theme).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals(setting.getColor(R.color.holo_green_light), colorOf(setting.findViewById(R.id.top_layout)));
        assertEquals(R.drawable.alarm_zd_open_green,
                shadowOf(setting.findViewById(R.id.secondToggle_image).getBackground()).getCreatedFromResId());
    }
}
