/*
 * Tests the ringtone picker against the WAV files MediaStoreProvider writes. The first test opens
 * the picker from the settings screen, checks the listed titles and durations, previews a file and
 * saves it, then feeds the result back so settings shows its title. The second checks that
 * previews after a pause use a new player and that the last player is released when the picker is
 * destroyed.
 */
package com.velbenor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenor.calendar.MediaStoreProvider;
import com.velbenor.calendar.R;
import com.velbenor.calendar.strokes.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingsActivityTest {

    @Test
    public void chosenRingtoneIsSavedAndShownInSettings() {
        MediaStoreProvider media = MediaStoreProvider.install();
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Keeps only the newest player's shadow, since this test checks just the preview it
        // starts.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView status = setting.findViewById(R.id.alarmring_status);
        // The status text reads "未设置" while no ringtone has been saved.
        assertEquals("未设置", status.getText().toString());
        setting.findViewById(R.id.alarm_ring_row).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();

        AlarmRingsActivity rings = Robolectric.buildActivity(AlarmRingsActivity.class, open).setup().get();
        ListView list = rings.findViewById(R.id.audios_file_list);
        shadowOf(Looper.getMainLooper()).idle();
        // One row for each of the three files the provider wrote.
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("Wake Up", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // "Wake Up" lasts 2000 ms (16000 samples at 8000 per second), shown as 00:02.
        assertEquals("00:02", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());
        View ok = rings.findViewById(R.id.common_ok_button);
        // OK with nothing chosen shows a toast and leaves the picker open.
        ok.performClick();
        assertEquals("请先选择一个铃声", ShadowToast.getTextOfLatestToast());

        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.txtPlaying).getVisibility());
        // A tap plays the preview on the alarm stream and marks the row as playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(AudioManager.STREAM_ALARM, player[0].getTheAudioStreamType());
        ok.performClick();
        assertTrue(rings.isFinishing());
        assertEquals(media.file(2).getPath(), SettingsPrefs.getInstance().getAlarmRing());
        // Hands the picker's result code back to settings, which then shows the chosen title.
        shadowOf(setting).receiveResult(open, shadowOf(rings).getResultCode(), null);
        assertEquals("Wake Up", status.getText().toString());
    }

    @Test
    public void previewsPlayAfterAPauseAndTheStoppedPlayerIsFreedOnLeaving() {
        MediaStoreProvider.install();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ActivityController<AlarmRingsActivity> screen = Robolectric.buildActivity(AlarmRingsActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.audios_file_list);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(2);
        ShadowMediaPlayer paused = players.get(0);
        // Pausing and resuming between previews means the next tap must create a fresh player.
        screen.pause().resume();
        shadowOf(list).performItemClick(1);
        ShadowMediaPlayer last = players.get(players.size() - 1);
        // a released player can't play again on a device
        assertNotSame(paused, last);
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        // Tapping the playing row again; after that the player must reach END when the screen goes
        // away.
        shadowOf(list).performItemClick(1);

        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, last.getState());
    }
}
