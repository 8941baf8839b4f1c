/*
 * Shows the schedules passed in the launching intent's "schedules" extra over the lock screen
 * while vibrating and ringing. loadSchedules runs from onCreate and again from onNewIntent. It
 * sets the window flags, takes a wake lock, binds the views once, refills the adapter from the
 * current intent and calls startAlarm, whose first step is stopAlarm. Item taps, long presses,
 * back presses and the dismiss button all call stopAlarm. A long press puts the adapter into mode
 * 1, where taps select rows and the bar's two buttons either delete the chosen schedules or clear
 * their reminders, each then calling AlarmScheduler.resetAlarm; onPause releases the wake lock.
 */
package com.velbenor.calendar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbenor.calendar.R;
import com.velbenor.calendar.adapter.ScheduleListAdapter;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.strokes.AlarmScheduler;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.WakeLockHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:AlarmDisplayActivity
 */
public class AlarmDisplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private static final String TAG = AlarmDisplayActivity.class.getSimpleName();
	private LinearLayout dismissButton;
	int exitPressCount = 0;
	private ListView listView;
	private Vibrator vibrator;
	private MediaPlayer mediaPlayer;
	private LinearLayout selectionBar;
	private TextView deleteButton;
	private TextView cancelAlarmButton;
	private ScheduleListAdapter scheduleAdapter;
	/**
	 * Raw list of Schedule read from the intent; deleteSelected removes entries from it by
	 * matching ids.
	 */
	private ArrayList schedules;
	private boolean reloadPending = true;

	private void loadSchedules() {
		// The background comes from AppSettings.theme through AppUtils.getThemeDarkColorRes and is
		// applied again on every load, so a theme change shows on the next intent.
		this.findViewById(R.id.alarm_root_layout)
				.setBackgroundResource(AppUtils.getThemeDarkColorRes(AppSettings.theme));
		this.setLockScreenFlags();
		WakeLockHelper.acquireWakeLock(this);
		// View lookups and listener setup run only while listView is null, so a second call from
		// onNewIntent keeps the same adapter and only swaps its data.
		if (this.listView == null) {
			this.listView = (ListView) this.findViewById(R.id.schedule_day_list);
			this.selectionBar = (LinearLayout) this.findViewById(R.id.selected_actionbar);
			this.deleteButton = (TextView) this.findViewById(R.id.selected_delete_button);
			this.deleteButton.setOnClickListener(this);
			this.cancelAlarmButton = (TextView) this.findViewById(R.id.selected_cancel_button);
			this.cancelAlarmButton.setOnClickListener(this);
			this.scheduleAdapter = new ScheduleListAdapter(this, new ArrayList());
			this.listView.setAdapter(this.scheduleAdapter);
			this.listView.setOnItemClickListener(this);
			this.listView.setOnItemLongClickListener(this);
			this.dismissButton = (LinearLayout) this.findViewById(R.id.alarm_ok_button);
			this.dismissButton.setOnClickListener(this);
		}

		// A missing extra becomes an empty list, so after this point schedules is never null for
		// the adapter or for deleteSelected.
		this.schedules = this.getIntent().getParcelableArrayListExtra("schedules");
		if (this.schedules == null) {
			this.schedules = new ArrayList();
		}

		this.scheduleAdapter.setSchedules(this.schedules);
		this.scheduleAdapter.notifyDataSetChanged();
		// Each load restarts the alarm, so a new intent rings again even if the earlier one was
		// silenced.
		this.startAlarm();
	}

	private void setLockScreenFlags() {
		// 锁屏时显示、点亮屏幕并解除键盘锁
		this.getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
	}

	private void startAlarm() {
		// A ringing alarm from an earlier intent is stopped and its player released first.
		this.stopAlarm();
		//震动
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrator reads the pattern as off and on times in ms starting with off, and repeat index
		// 2 loops from the third entry: wait 100, buzz 400, wait 100, buzz 400, then 100 off and
		// 400 on until cancel.
		long[] pattern = {100, 400, 100, 400};
		if (AppSettings.vibrateEnabled) {
			vibrator.vibrate(pattern, 2);//从下标2开始循环
		}
		//铃声
		try {
			mediaPlayer = new MediaPlayer();
			// The saved path is used only when AppUtils.hasAudioFile accepts it; otherwise the
			// system default alarm sound is played.
			if (AppUtils.hasAudioFile(AppSettings.ringtonePath, this)) {
				mediaPlayer.setDataSource(AppSettings.ringtonePath);
			} else {
				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				mediaPlayer.setDataSource(this, alert);
			}
			AudioManager audioService = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			// With the alarm stream at volume 0 the player is never prepared or started, while
			// vibration still runs if enabled.
			if (audioService.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				//播放
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Setup errors are only logged, and a new AutoDismissTask thread, given this activity,
		// still starts on each startAlarm call.
		new Thread(new AutoDismissTask(this)).start();
	}

	private void cancelAlarm() {
		Log.e(TAG, "do cancel alarm");
		if (this.scheduleAdapter == null) {
			return;
		}
		// Selection mode is left and the bar hidden before the empty check, so pressing the button
		// with nothing selected still exits selection mode.
		this.selectionBar.setVisibility(View.GONE);
		this.scheduleAdapter.setMode(0);
		List positions = this.scheduleAdapter.getSelectedPositions();
		if (positions.size() == 0) {
			return;
		}

		// The selection holds list positions, not database ids. Each is resolved through the
		// adapter, and a null item is skipped.
		for (Integer position : (List<Integer>) positions) {
			Schedule schedule = (Schedule) this.scheduleAdapter.getItem(position);
			if (schedule != null) {
				// Remind type 0 is written to each selected schedule and saved; the rows stay in
				// the list.
				schedule.setRemindType(0);
				ScheduleDaoImpl.getInstance().update(schedule);
			}
		}

		positions.clear();
		this.scheduleAdapter.notifyDataSetChanged();
		// resetAlarm is called only after every selected schedule has been updated.
		AlarmScheduler.resetAlarm(this);
	}

	private void showDismissDialog() {
		stopAlarm();
		// The OK button has no listener, so it only closes the dialog; the activity stays open
		// with the alarm silenced.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.alarm_title)
				.setMessage(R.string.dismiss_alarm_info)
				.setPositiveButton(R.string.ok, null)
				.create();
		dialog.show();
	}

	private void deleteSelected() {
		Log.e(TAG, "do delete");
		if (this.scheduleAdapter == null) {
			return;
		}
		this.selectionBar.setVisibility(View.GONE);
		this.scheduleAdapter.setMode(0);
		List positions = this.scheduleAdapter.getSelectedPositions();
		if (positions.size() == 0) {
			return;
		}

		// Example: selected positions [0, 2] whose items have ids 7 and 9 give idList [7, 9], then
		// deleteByIds and the removal below.
		List idList = new ArrayList();
		for (Integer position : (List<Integer>) positions) {
			// Ids are read through the adapter while the positions still point at the current
			// rows; the list changes only after this loop.
			idList.add(Long.valueOf(this.scheduleAdapter.getItemId(position.intValue())));
		}
		positions.clear();

		ScheduleDaoImpl.getInstance().deleteByIds(idList);
		// Matches are gathered first and removed after the loops, since removing from schedules
		// inside the inner loop would throw ConcurrentModificationException. The break keeps only
		// the first schedule per id.
		List toRemove = new ArrayList();
		for (Long id : (List<Long>) idList) {
			long scheduleId = id;
			for (Schedule schedule : (ArrayList<Schedule>) this.schedules) {
				if (schedule.getId() == scheduleId) {
					toRemove.add(schedule);
					break;
				}
			}
		}

		this.schedules.removeAll(toRemove);
		this.scheduleAdapter.notifyDataSetChanged();
		AlarmScheduler.resetAlarm(this);
	}

	/**
	 * Stops vibration and sound and releases the player while swallowing every exception. This
	 * covers fields that are still null or a player that never started, so it can be called from
	 * any handler.
	 */
	public void stopAlarm() {
		try {
			vibrator.cancel();
		} catch (Exception e) {
		}

		try {
			mediaPlayer.stop();
		} catch (Exception e) {
		}
		try {
			mediaPlayer.release();
		} catch (Exception e) {
		}

	}

	/**
	 * The back key first leaves selection mode. Otherwise the first press shows a toast and sets
	 * the counter, and a second press while the counter is still 1 finishes the activity.
	 * ExitConfirmThread, started on the first press, resets the counter after two seconds.
	 */
	public void onBackPressed() {
		// Every back press silences the alarm, even one that only leaves selection mode.
		this.stopAlarm();
		if (this.scheduleAdapter.getMode() == 1) {
			this.scheduleAdapter.setMode(0);
			this.selectionBar.setVisibility(View.GONE);
			this.deleteButton.setText("");
			this.cancelAlarmButton.setText("");
			this.scheduleAdapter.notifyDataSetChanged();
		} else if (this.exitPressCount == 0) {
			Toast.makeText(this, this.getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT)
					.show();
			this.exitPressCount = 1;
			(new ExitConfirmThread(this)).start();
		} else {
			exitPressCount = 0;
			this.finish();
			super.onBackPressed();
		}

	}

	/**
	 * Buttons are told apart by identity against the views bound in loadSchedules.
	 */
	public void onClick(View v) {
		if (v == this.deleteButton) {
			this.deleteSelected();
		} else if (v == this.dismissButton) {
			this.showDismissDialog();
		} else if (v == this.cancelAlarmButton) {
			this.cancelAlarm();
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alarm_display);
		Log.d(TAG, "start alarm");
		this.reloadPending = true;
		this.loadSchedules();
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.stopAlarm();
		if (this.scheduleAdapter == null) {
			return;
		}
		if (this.scheduleAdapter.getMode() == 1) {
			this.scheduleAdapter.toggleSelection(Integer.valueOf(position));
			// Deselecting the last row leaves selection mode; otherwise both buttons show the
			// count, e.g. "2" with two rows selected.
			if (this.scheduleAdapter.getSelectedPositions().size() == 0) {
				this.scheduleAdapter.setMode(0);
				this.deleteButton.setText("");
				this.cancelAlarmButton.setText("");
				this.selectionBar.setVisibility(View.GONE);
			} else if (this.scheduleAdapter.getSelectedPositions().size() != 0) {
				this.deleteButton.setText(String.valueOf(this.scheduleAdapter
						.getSelectedPositions().size()));
				this.cancelAlarmButton.setText(String.valueOf(this.scheduleAdapter
						.getSelectedPositions().size()));
			}
			this.scheduleAdapter.notifyDataSetChanged();
			return;
		}

		// Outside selection mode the tapped schedule opens in ScheduleInfoActivity with
		// operation_type 4 and request code 3.
		Intent intent = new Intent(this, ScheduleInfoActivity.class);
		intent.putExtra("schedule", (Schedule) this.scheduleAdapter.getItem(position));
		intent.putExtra("operation_type", 4);
		this.startActivityForResult(intent, 3);
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		this.stopAlarm();
		if (this.scheduleAdapter == null) {
			return false;
		}
		if (this.scheduleAdapter.getMode() == 0) {
			this.scheduleAdapter.setMode(1);
			this.selectionBar.setVisibility(View.VISIBLE);
		} else {
			this.scheduleAdapter.setMode(0);
			this.selectionBar.setVisibility(View.GONE);
			this.deleteButton.setText("");
			this.cancelAlarmButton.setText("");
		}
		this.scheduleAdapter.notifyDataSetChanged();
		// Returning true consumes the long press, so the list does not also deliver an item click
		// for it.
		return true;
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because loadSchedules reads getIntent(); without it the first
		// intent's schedules would be shown again.
		this.setIntent(intent);
		this.reloadPending = true;
		this.loadSchedules();
	}

	protected void onPause() {
		super.onPause();
		// Releases the wake lock taken in loadSchedules; the next onNewIntent takes it again.
		WakeLockHelper.releaseWakeLock();
	}

	protected void onResume() {
		super.onResume();
	}
}
