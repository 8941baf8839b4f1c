/*
 * Previews audio files through one MediaPlayer and saves the chosen one as the alarm ringtone.
 * onItemClick drives the player and tells the adapter which row plays and which is selected. The
 * confirm button reads the adapter's selected path and title, stores them in AppSettings and
 * SettingsPrefs, and finishes with result 1.
 */
package com.velbenor.calendar.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbenor.calendar.R;
import com.velbenor.calendar.adapter.AudioListAdapter;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.strokes.SettingsPrefs;

import java.io.IOException;

/**
 * Lets the user preview audio files in the alarm stream and save one as the alarm ringtone.
 * playingPosition is the row now playing, or -1 when nothing plays.
 */
public class AlarmRingsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView ringtoneList;
	private LinearLayout confirmButton;
	private TextView titleText;
	private AudioListAdapter ringtoneAdapter;
	private MediaPlayer previewPlayer;
	private int playingPosition = -1;

	private void initViews() {
		this.confirmButton = (LinearLayout) this.findViewById(R.id.common_title_area)
				.findViewById(R.id.common_ok_button);
		this.confirmButton.setOnClickListener(this);
		this.titleText = (TextView) this.findViewById(R.id.common_title_area)
				.findViewById(R.id.common_title);
		this.titleText.setText(R.string.alarm_rings);
		this.ringtoneList = (ListView) this.findViewById(R.id.audios_file_list);
		this.ringtoneList.setOnItemClickListener(this);
		this.ringtoneAdapter = new AudioListAdapter(this);
		this.ringtoneList.setAdapter(this.ringtoneAdapter);
		// One player serves every preview; onItemClick resets it before loading each new file.
		this.previewPlayer = new MediaPlayer();
	}

	public void onClick(View v) {
		if (v == this.confirmButton) {
			String path = this.ringtoneAdapter.getSelectedPath();
			// A null or whitespace-only path shows a toast and keeps the screen open.
			if (path == null || path.trim().length() == 0) {
				Toast.makeText(this,
								R.string.no_file_selected,
								Toast.LENGTH_SHORT).show();
				return;
			}

			// AlarmDisplayActivity reads ringtonePath from AppSettings when it rings, and
			// SettingsPrefs receives the same path and title.
			AppSettings.ringtonePath = path;
			SettingsPrefs.getInstance().setAlarmRing(path);
			AppSettings.ringtoneName = this.ringtoneAdapter.getSelectedTitle();
			SettingsPrefs.getInstance().setAlarmRingTitle(AppSettings.ringtoneName);
			// Result 1 is set only on a successful save; leaving by the back key keeps the default
			// canceled result.
			this.setResult(1);
			this.finish();
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_alarm_ring);
		this.initViews();
	}

	/**
	 * Tapping a new row resets the player and loops that file. Tapping the playing row again stops
	 * it and sets playingPosition to -1.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			if (this.playingPosition != position) {
				if (this.previewPlayer.isPlaying()) {
					this.previewPlayer.stop();
				}

				this.playingPosition = position;
				// reset returns the player to idle, which setDataSource needs after an earlier
				// play or stop.
				this.previewPlayer.reset();
				this.previewPlayer.setLooping(true);
				this.previewPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				// The adapter item at the tapped position is the file path.
				this.previewPlayer.setDataSource((String) this.ringtoneAdapter
						.getItem(position));
				this.previewPlayer.prepare();
				this.previewPlayer.start();
			} else {
				if (this.previewPlayer.isPlaying()) {
					this.previewPlayer.stop();
				}
				this.playingPosition = -1;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The adapter gets both values even after a caught error; the playing row is -1 when the
		// tapped row was stopped.
		this.ringtoneAdapter.setPlayingPosition(this.playingPosition);
		this.ringtoneAdapter.setSelectedPosition(position);
		this.ringtoneAdapter.notifyDataSetChanged();
	}

	protected void onPause() {
		super.onPause();
		// The player is released only if it was playing when paused; a new one takes its place
		// for the next preview.
		if (this.previewPlayer != null && this.previewPlayer.isPlaying()) {
			this.previewPlayer.stop();
			this.previewPlayer.release();
			this.previewPlayer = new MediaPlayer();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Releases whichever player is current; onPause may already have swapped in a fresh one.
		this.previewPlayer.release();
	}
}
