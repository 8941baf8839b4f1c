/*
 * Views, creates or edits one schedule entry passed in as the Parcelable "schedule" extra, with
 * "operation_type" choosing the mode. Date and time are picked in DateSelectorActivity and
 * TimeSelectorActivity, started for result with request codes 1 and 2; only results with code 1
 * change the fields. saveSchedule copies the fields into the Schedule, inserts it for types 1 and
 * 8 or updates it for type 3, resets alarms and finishes with result 1. Type 4 opens read-only
 * with a delete and edit bar, and edit switches the mode to 3.
 */
package com.velbenor.calendar.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.AlarmScheduler;
import com.velbenor.calendar.strokes.DateUtils;

import java.util.Calendar;

public class ScheduleInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ScheduleInfoActivity.class.getSimpleName();

	private TextView dateText;

	private EditText titleInput;

	private ImageButton dateButton, timeButton;

	private TextView saveButton, cancelButton, deleteButton, editButton;
	private LinearLayout bottomBar;

	/**
	 * The month is 1-based here, as it is in DateSelectorActivity's extras; loadSchedule adds 1 to
	 * Calendar's 0-based month.
	 */
	private int scheduleYear, scheduleMonth, scheduleDay;

	private int scheduleHour = 0, scheduleMinute = 0;

	/**
	 * The remind type and interval are only carried: sent to the time selector, taken back from
	 * its result and stored on save.
	 */
	private int remindType = 0;
	private long remindInterval = 0;

	/**
	 * -1 when the intent has no "operation_type"; the modes handled are 1 and 8 (new), 3 (update)
	 * and 4 (view).
	 */
	private int operationType;

	/**
	 * Package-private; ScheduleDeleteListener is constructed with this activity.
	 */
	Schedule schedule;

	/**
	 * Initialize view.
	 */
	private void initViews() {
		dateText = (TextView) findViewById(R.id.schedule_date_text);
		titleInput = (EditText) findViewById(R.id.schedule_title_editor);
		timeButton = (ImageButton) findViewById(R.id.schedule_time_button);
		timeButton.setOnClickListener(this);
		saveButton = (TextView) findViewById(R.id.schedule_save_button);
		saveButton.setOnClickListener(this);
		dateButton = (ImageButton) findViewById(R.id.schedule_date_button);
		dateButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.schedule_cancel_button);
		cancelButton.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.operation_delete);
		deleteButton.setOnClickListener(this);
		editButton = (TextView) findViewById(R.id.operation_edit);
		editButton.setOnClickListener(this);
		bottomBar = (LinearLayout) findViewById(R.id.ui_info_pane_bottom_bar);

		loadSchedule();
	}

	/**
	 * Result code 1 is what DateSelectorActivity sets on confirm. Any other code that is not
	 * RESULT_CANCELED is ignored.
	 */
	private void onDateResult(int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (resultCode == 1) {
			scheduleYear = data.getIntExtra("schedule_year", scheduleYear);
			scheduleMonth = data.getIntExtra("schedule_month", scheduleMonth);
			scheduleDay = data.getIntExtra("schedule_day", scheduleDay);
			updateDateText();
		}
	}

	/**
	 * The request code picks the extras: 1 sends the date, 2 sends the time and reminder settings.
	 * The operation type is sent in both cases.
	 */
	private void startSelector(Class activityClass, int requestCode) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("operation_type", operationType);
		if (requestCode == 1) {
			intent.putExtra("schedule_year", scheduleYear);
			intent.putExtra("schedule_month", scheduleMonth);
			intent.putExtra("schedule_day", scheduleDay);
		} else if (requestCode == 2) {
			intent.putExtra("schedule_hour", scheduleHour);
			intent.putExtra("schedule_minute", scheduleMinute);
			intent.putExtra("schedule_remind_type", remindType);
			intent.putExtra("schedule_remind_interval", remindInterval);
		}
		startActivityForResult(intent, requestCode);
	}

	private void loadSchedule() {
		Intent intent = getIntent();
		operationType = intent.getIntExtra("operation_type", -1);
		// With no schedule the fields keep their defaults (year 0), and saveSchedule later logs
		// and returns without saving.
		schedule = intent.getParcelableExtra("schedule");
		if (schedule != null) {
			// View mode: editing controls are hidden, the delete and edit bar is shown, and the
			// title is filled in but locked.
			if (operationType == 4) {
				bottomBar.setVisibility(View.VISIBLE);
				dateButton.setVisibility(View.GONE);
				timeButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				titleInput.setEnabled(false);
				titleInput.setText(schedule.getContent());
			}
			Calendar cal = DateUtils.getCalendar(schedule.getRemindTime());
			scheduleYear = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so March gives 2 and is stored as 3.
			scheduleMonth = cal.get(Calendar.MONTH) + 1;
			scheduleDay = cal.get(Calendar.DAY_OF_MONTH);
			// New entries (types 1 and 8) start at the current hour and minute; other modes keep
			// the stored reminder's time.
			if (operationType == 1 || operationType == 8) {
				scheduleHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				scheduleMinute = Calendar.getInstance().get(Calendar.MINUTE);
			} else {
				scheduleHour = cal.get(Calendar.HOUR_OF_DAY);
				scheduleMinute = cal.get(Calendar.MINUTE);
			}
			remindInterval = schedule.getInterval();
			remindType = schedule.getRemindType();
			updateDateText();
		}
	}

	private void onTimeResult(int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (resultCode == 1) {
			scheduleHour = data.getIntExtra("schedule_hour", scheduleHour);
			scheduleMinute = data.getIntExtra("schedule_minute", scheduleMinute);
			remindType = data.getIntExtra("schedule_remind_type", remindType);
			remindInterval = data.getLongExtra("schedule_remind_interval", remindInterval);
		}
	}

	private void updateDateText() {
		// The full date and time build the Calendar, but only the date and its weekday name are
		// shown.
		Calendar cal = DateUtils.createCalendar(scheduleYear, scheduleMonth, scheduleDay, scheduleHour, scheduleMinute, 0);
		String date = String.format("%d年%d月%d日", scheduleYear, scheduleMonth, scheduleDay);
		// The weekday name is looked up by the date's week index; the name set chosen depends on
		// AppSettings.sundayFirst.
		dateText.setText(date + " " + ResourceArrays.getInstance().getWeekdayNames(AppSettings.sundayFirst)[DateUtils.getWeekIndexOfDate(cal.getTime())]);
	}

	private void showDeleteDialog() {
		new AlertDialog.Builder(this).setTitle(getString(R.string.delete_schedule_dialog_title)).setMessage(getString(R.string.delete_schedule_dialog_message)).setPositiveButton(
				getString(R.string.btn_ok_text), new ScheduleDeleteListener(this)).setNegativeButton(getString(R.string.btn_cancel_text), null).show();
	}

	private void saveSchedule() {
		if (!validateTitle()) {
			return;
		}
		if (schedule == null) {
			Log.e(TAG, "schedule is null");
			return;
		}
		// The title is stored trimmed; validateTitle has already rejected a blank one.
		schedule.setContent(titleInput.getText().toString().trim());
		schedule.setInterval(remindInterval);
		Calendar cal = DateUtils.createCalendar(scheduleYear, scheduleMonth, scheduleDay, scheduleHour, scheduleMinute, 0);
		schedule.setRemindTime(cal.getTimeInMillis());
		// The type is set to 0 on every save, whatever it was before.
		schedule.setType(0);
		schedule.setRemindType(remindType);

		schedule.setYear(scheduleYear);
		schedule.setMonth(scheduleMonth);
		schedule.setDay(scheduleDay);

		if (operationType == 1) {
			long id = ScheduleDaoImpl.getInstance().insert(schedule);
			Log.d(TAG, "id = " + String.valueOf(id));
		} else if (operationType == 8) {
			long id = ScheduleDaoImpl.getInstance().insert(schedule);
			Log.d(TAG, "id = " + String.valueOf(id));
			Intent intent = new Intent();
			intent.setAction("com.velbenor.calendar.widget.finishAddSchedule");
			intent.putExtra("activity_result", 1);
			sendBroadcast(intent);
		} else if (operationType == 3) {
			long result = ScheduleDaoImpl.getInstance().update(schedule);
			Log.d(TAG, "update result = " + String.valueOf(result));
		}
		// The alarm is reset after any save so a changed or removed reminder takes effect.
		AlarmScheduler.resetAlarm(this);
		// Every mode that gets this far returns result 1, including modes that wrote nothing
		// through the DAO.
		setResult(1);
		finish();
	}

	private boolean validateTitle() {
		boolean valid = true;
		if (titleInput.getText().toString().trim().length() == 0) {
			Toast.makeText(this, getString(R.string.toast_schedule_content_empty), Toast.LENGTH_SHORT).show();
			return false;
		}
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes match the ones startSelector passes: 1 for the date, 2 for the time.
		if (requestCode == 1) {
			onDateResult(resultCode, data);
		} else if (requestCode == 2) {
			onTimeResult(resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == dateButton) {
			startSelector(DateSelectorActivity.class, 1);
		} else if (v == timeButton) {
			startSelector(TimeSelectorActivity.class, 2);
		} else if (v == saveButton) {
			saveSchedule();
		} else if (v == cancelButton) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == deleteButton) {
			showDeleteDialog();
		} else if (v == editButton) {
			// Switching to type 3 makes a later save update the existing entry instead of
			// inserting a new one.
			operationType = 3;
			bottomBar.setVisibility(View.GONE);
			dateButton.setVisibility(View.VISIBLE);
			timeButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
			titleInput.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_info_view);
		initViews();
	}
}
