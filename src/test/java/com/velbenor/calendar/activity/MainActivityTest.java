/*
 * Checks how the main screen picks its opening tab and switches between tabs. A saved start-up
 * view is written to the preferences and reloaded into AppSettings before the activity is built.
 * On a second launch, an intent extra naming a fragment class overrides that setting. Along the
 * way it checks that the clock service starts on launch, each radio button's tab, the menu's share
 * entry and the two-step back press.
 */
package com.velbenor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;

import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.service.DateTimeUpdateService;
import com.velbenor.calendar.strokes.SettingsPrefs;
import com.velbenor.calendar.ui.CalendarFragment2;
import com.velbenor.calendar.ui.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Clicks a tab radio and drains the main looper so the fragment switch it posts has run before
     * any view is looked up.
     */
    private void tap(MainActivity activity, int radio) {
        activity.findViewById(radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startTabFollowsSettingThenExtraAndRadiosSwitchTabs() {
        SettingsPrefs.getInstance().setStartUpView(MenuFragment.class.getName());
        // Reloading is needed because the activity reads the start-up view through AppSettings,
        // not straight from the preferences just written.
        AppSettings.loadSettings();
        MainActivity activity = start(new Intent());
        assertTrue(activity.findViewById(R.id.gv_menu).isShown());
        assertEquals(DateTimeUpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // Each pair is a radio id and a view that exists only on that radio's tab, so isShown
        // proves the right fragment is visible.
        int[][] radioAndView = {{R.id.radio_calendar2, R.id.tv_lunar}, {R.id.radio_calendar, R.id.days_frame},
                {R.id.radio_schedule, R.id.layoutAddSchedule}, {R.id.radio_menu, R.id.gv_menu}};
        for (int[] tab : radioAndView) {
            tap(activity, tab[0]);
            assertTrue(activity.findViewById(tab[1]).isShown());
        }
        GridView menu = (GridView) activity.findViewById(R.id.gv_menu);
        assertEquals("分享", menu.getAdapter().getItem(5));
        // Position 5 is the share entry checked just above, and tapping it should start the QR
        // screen.
        menu.performItemClick(null, 5, 5);
        assertEquals(QRActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = start(new Intent().putExtra("main_activity_start_up_view", CalendarFragment2.class.getName()));
        assertTrue(activity.findViewById(R.id.tv_lunar).isShown());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_calendar2)).isChecked());

        // The first back press only shows the exit hint toast; the activity finishes on the second
        // press.
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
