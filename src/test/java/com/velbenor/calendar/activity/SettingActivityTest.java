/*
 * Changes settings on the settings screen and then opens the main screen to see that each change
 * took effect there. Every test builds a fresh settings activity after installing the media-store
 * provider. It changes a preference through the choose helper or a toggle row, then launches
 * MainActivity, usually on the month tab, and reads the result from its views. The month grid's
 * note text and colour show how festivals are displayed, and the week-day heads show which day
 * starts the week.
 */
package com.velbenor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbenor.calendar.MediaStoreProvider;
import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.strokes.SettingsPrefs;
import com.velbenor.calendar.ui.CalendarFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each setting as another screen then follows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Built anew before each test, so dialogs and toggles start from the activity's initial state.
     */
    private SettingActivity setting;

    @Before
    public void open() {
        MediaStoreProvider.install();
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Opens the dialog behind a settings row, picks the list item at the given index, confirms
     * with the positive button and drains the looper so the saved choice is applied; the dialog is
     * returned so a caller can check its item labels.
     */
    private AlertDialog choose(int row, int item) {
        setting.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Starts the main screen on the month tab through the start-up extra and drains the looper so
     * the grid cells exist before note reads them.
     */
    private MainActivity monthView() {
        Intent intent = new Intent().putExtra("main_activity_start_up_view", CalendarFragment.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static TextView note(MainActivity main, int cell) {
        return ((GridView) main.findViewById(R.id.days_frame)).getChildAt(cell).findViewById(R.id.gridCalendarNote);
    }

    @Test
    public void weekStartToggleMovesTheMonthHeads() {
        // The Sunday-first switch drawable is expected at first; one click on the row flips it to
        // the Monday-first drawable and clears the stored flag, and a month view opened afterwards
        // starts its heads with Monday.
        assertEquals(R.drawable.week_first_day_switch_sunday,
                shadowOf(setting.findViewById(R.id.firstToggle_image).getBackground()).getCreatedFromResId());
        setting.findViewById(R.id.firstToggle_row).performClick();
        assertEquals(R.drawable.week_first_day_switch,
                shadowOf(setting.findViewById(R.id.firstToggle_image).getBackground()).getCreatedFromResId());
        assertFalse(SettingsPrefs.getInstance().isWeekFirstDay());
        assertEquals("一", ((TextView) monthView().findViewById(R.id.weekDay0)).getText().toString());
    }

    @Test
    public void startViewOpensOnTheNextStart() {
        choose(R.id.launchView_row, 1);
        AppSettings.loadSettings();
        // Built with no start-up extra, so the tab comes from the reloaded setting; item 1 is
        // expected to be the month view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.radio_calendar)).isChecked());
        assertTrue(main.findViewById(R.id.days_frame).isShown());
    }

    @Test
    public void displayTypeLunarOnlyHidesFestivalsOnTheGrid() {
        MainActivity before = monthView();
        int festival = 0;
        // Scans the current month's cells for the first one whose note is drawn in the festival
        // blue; its index is reused after the setting changes.
        while (note(before, festival).getCurrentTextColor() != setting.getColor(R.color.holo_blue_light)) {
            festival++;
        }
        // Item 2 is the lunar-only choice, stored as display type 2; afterwards that same cell
        // should show black text that differs from the festival name it showed before.
        AlertDialog dialog = choose(R.id.displayType_row, 2);
        assertEquals("只显示农历", dialog.getListView().getAdapter().getItem(2));
        assertEquals(2, SettingsPrefs.getInstance().getFestivalDisplayType());
        TextView after = note(monthView(), festival);
        assertEquals(Color.BLACK, after.getCurrentTextColor());
        assertNotEquals(note(before, festival).getText().toString(), after.getText().toString());
    }
}
