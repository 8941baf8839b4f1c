/*
 * Tests the alarm screen by saving schedules, arming and firing the next alarm, and opening the
 * screen from the intent the receiver starts. Each test then checks the rows listed for the fired
 * minute, the stored schedules, the ringtone player, the vibrator and the next armed alarm. The
 * players field collects every MediaPlayer shadow in creation order, so the newest player is
 * always the last entry. Repeat behaviour is read from the assertions: type 7 with 90 moves on 90
 * minutes, type 5 one month, type 2 one hour.
 */
package com.velbenor.calendar.activity;

import static com.velbenor.calendar.strokes.AlarmSchedulerTest.clearSchedules;
import static com.velbenor.calendar.strokes.AlarmSchedulerTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenor.calendar.MediaStoreProvider;
import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.strokes.AlarmScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmDisplayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MediaStoreProvider media;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Each test starts with no stored schedules, so the lists and next alarms hold only what
        // that test saves.
        clearSchedules();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // Writes the three WAV files and registers media info for them and for the default alarm
        // sound, so the screen's MediaPlayer can play either kind.
        media = MediaStoreProvider.install();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Vibration must be on for vibrating() to turn true when the alarm rings.
        AppSettings.vibrateEnabled = true;
    }

    @After
    public void tearDown() {
        // The ringtone path is a static setting shared by every test; clearing it makes tests that
        // set no path fall back to the default alarm URI, as deleteRemovesTheSelectedRow asserts.
        AppSettings.ringtonePath = "";
    }

    /** Arms and fires the alarm, then opens the screen the receiver starts. */
    private AlarmDisplayActivity fire() {
        // Delivering the pending intent queues the receiver on the main looper; idling runs it,
        // and the receiver starts the screen.
        AlarmScheduler.scheduleNextAlarm(app);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDisplayActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent gives the screen the same extras the receiver put in
        // it.
        return Robolectric.buildActivity(AlarmDisplayActivity.class, started).setup().get();
    }

    private ListView list(AlarmDisplayActivity activity) {
        return (ListView) activity.findViewById(R.id.schedule_day_list);
    }

    private String rowText(AlarmDisplayActivity activity, int position) {
        ListView list = list(activity);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtNote)).getText().toString();
    }

    /** A long press enters selection, a tap selects the row. */
    private void select(AlarmDisplayActivity activity, int position) {
        ListView list = list(activity);
        // The listener is called directly with a null view; the item click after it then toggles
        // the row, and the visible action bar proves selection began.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selected_actionbar).getVisibility());
    }

    private Schedule stored(long id) {
        // Scans every schedule across the whole time range, so it returns null only once the
        // schedule has been deleted.
        for (Object o : ((ScheduleDaoImpl) ScheduleDaoImpl.getInstance()).findByRemindTimeRange(0, Long.MAX_VALUE)) {
            if (((Schedule) o).getId() == id) {
                return (Schedule) o;
            }
        }
        return null;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void firedAlarmRingsListsTheMinuteAndMovesRepeatsOn() {
        AppSettings.ringtonePath = media.file(1).getPath();
        // Both "stretch" and "rent" are saved for the same minute; "other" is saved for another
        // minute, so only two rows are expected.
        Schedule custom = save("stretch", 10, 7, 90);
        Schedule monthly = save("rent", 10, 5, 0);
        save("other", 11, 3, 0);
        AlarmDisplayActivity activity = fire();

        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals("stretch", rowText(activity, 0));
        // Firing has already moved each repeating reminder on: "stretch" by its 90 minutes, "rent"
        // by one calendar month.
        assertEquals(custom.getRemindTime() + 90 * 60000L, stored(custom.getId()).getRemindTime());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(monthly.getRemindTime());
        next.add(Calendar.MONTH, 1);
        assertEquals(next.getTimeInMillis(), stored(monthly.getId()).getRemindTime());
        // The armed alarm is expected one minute after the fired minute.
        assertEquals(custom.getRemindTime() + 60000L, alarms.getNextScheduledAlarm().triggerAtTime);

        ShadowMediaPlayer player = players.get(players.size() - 1);
        // media.file(1) is the "Soft Chime" file, set as the ringtone path above.
        assertEquals(DataSource.toDataSource(media.file(1).getPath()), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        assertTrue(vibrating());

        // OK stops both the sound and the vibration, then shows a dialog.
        activity.findViewById(R.id.alarm_ok_button).performClick();
        assertFalse(player.isReallyPlaying());
        assertFalse(vibrating());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSecondAlarmStopsTheFirstRingtone() {
        save("first", 10, 3, 0);
        AlarmDisplayActivity activity = fire();
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertTrue(first.isReallyPlaying());

        // A new intent with the same extras stands for a second alarm while the screen is open;
        // the first player must stop and a newer one must start.
        activity.onNewIntent(new Intent(activity.getIntent()));
        assertFalse(first.isReallyPlaying());
        assertTrue(players.get(players.size() - 1).isReallyPlaying());
    }

    @Test
    public void deleteRemovesTheSelectedRow() {
        Schedule first = save("first", 10, 3, 0);
        Schedule second = save("second", 10, 3, 0);
        AlarmDisplayActivity activity = fire();
        // No ringtone path is set here, so the player uses the default alarm alert URI.
        assertEquals(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                players.get(players.size() - 1).getDataSource());

        select(activity, 0);
        activity.findViewById(R.id.selected_delete_button).performClick();
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("second", rowText(activity, 0));
        assertNull(stored(first.getId()));
        assertNotNull(stored(second.getId()));
    }

    @Test
    public void aDeleteEndsTheSelectionSoTheNextStartsEmpty() {
        save("first", 10, 3, 0);
        Schedule second = save("second", 10, 3, 0);
        AlarmDisplayActivity activity = fire();
        select(activity, 0);
        activity.findViewById(R.id.selected_delete_button).performClick();

        // After the delete, "second" is at row 0; selecting it and cancelling must turn only it
        // off.
        select(activity, 0);
        activity.findViewById(R.id.selected_cancel_button).performClick();
        assertEquals(0, stored(second.getId()).getRemindType());
    }

    @Test
    public void cancelTurnsTheSelectedReminderOff() {
        Schedule daily = save("daily", 10, 3, 0);
        Schedule hourly = save("hourly", 10, 2, 0);
        AlarmDisplayActivity activity = fire();

        select(activity, 0);
        activity.findViewById(R.id.selected_cancel_button).performClick();
        // A remind type of 0 means off; the unselected hourly reminder keeps type 2.
        assertEquals(0, stored(daily.getId()).getRemindType());
        assertEquals(2, stored(hourly.getId()).getRemindType());
        assertEquals(View.GONE, activity.findViewById(R.id.selected_actionbar).getVisibility());
        // With the daily reminder off, the armed alarm is the hourly one, one hour after its fired
        // time.
        assertEquals(hourly.getRemindTime() + 3600000L, alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void backLeavesSelectionThenExitsOnTheSecondPress() {
        save("walk", 10, 1, 0);
        AlarmDisplayActivity activity = fire();
        select(activity, 0);

        // The first press only ends selection; the second shows the toast and arms exit; the
        // third, within ExitConfirmThread's two-second wait, finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.selected_actionbar).getVisibility());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
