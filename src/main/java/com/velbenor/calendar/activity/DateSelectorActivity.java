/*
 * Lets the user pick a year, month and day on three cyclic wheels and hands the choice back to the
 * calling activity. initViews reads the starting date from the "schedule_year", "schedule_month"
 * and "schedule_day" extras, builds one numeric adapter per wheel and places each wheel at the
 * value minus the adapter's first value. When the year or month wheel turns, onChanged rebuilds
 * the day adapter with that month's length. On confirm, onClick reads all three values back from
 * the adapters' texts and returns them with result code 1; cancel returns RESULT_CANCELED.
 */
package com.velbenor.calendar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.strokes.DateUtils;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * A date picker activity based on WheelView.
 * 
 */
public class DateSelectorActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

	private static final String TAG = DateSelectorActivity.class.getSimpleName();

	/**
	 * Wheel views for choosing date.
	 */
	private WheelView yearWheel, monthWheel, dayWheel;

	/**
	 * Buttons for operation.
	 */
	private TextView confirmButton, cancelButton;

	/**
	 * Defaults used when the intent carries no date; the month is 1-based (1 is January), matching
	 * the month adapter's 1..12 range.
	 */
	private int selectedYear = 1980, selectedMonth = 1, selectedDay = 1;

	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;

	/**
	 * Immediate initialization.
	 */
	private void initViews() {
		Intent intent = getIntent();
		selectedDay = intent.getIntExtra("schedule_day", selectedDay);
		selectedMonth = intent.getIntExtra("schedule_month", selectedMonth);
		selectedYear = intent.getIntExtra("schedule_year", selectedYear);

		yearWheel = (WheelView) findViewById(R.id.wheel_date_year);
		monthWheel = (WheelView) findViewById(R.id.wheel_date_month);
		dayWheel = (WheelView) findViewById(R.id.wheel_date_day);

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// Years run from 1980 to the current year plus 100, so a year's item index is year - 1980;
		// for example 2024 is item 44.
		yearAdapter = new NumericWheelAdapter(this, 1980, currentYear + 100);
		setupWheel(yearWheel, yearAdapter);
		yearWheel.setCurrentItem(selectedYear - 1980);

		monthAdapter = new NumericWheelAdapter(this, 1, 12);
		setupWheel(monthWheel, monthAdapter);
		// Months 1..12 map to items 0..11, so March (3) is item 2.
		monthWheel.setCurrentItem(selectedMonth - 1);

		// The day range is sized by DateUtils.getDaysInMonth for the starting year and month,
		// before any wheel has moved.
		dayAdapter = new NumericWheelAdapter(this, 1, DateUtils.getDaysInMonth(selectedYear, selectedMonth));
		setupWheel(dayWheel, dayAdapter);
		dayWheel.setCurrentItem(selectedDay - 1);

		cancelButton = (TextView) findViewById(R.id.pane_header_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.pane_header_ok);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Set relevant properties of wheel views.
	 */
	private void setupWheel(WheelView wheel, AbstractWheelTextAdapter adapter) {
		// Every wheel shares this look: three visible rows, cyclic scrolling, and this activity as
		// changing listener. It runs again each time onChanged replaces the day adapter.
		adapter.setTextColor(Color.BLUE);
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(3);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		wheel.addChangingListener(this);
	}

	/**
	 * OnChange event.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == monthWheel || wheel == yearWheel) {// changing year or month can affect day adapter
			// Year and month are read back from the adapters' text rather than from the index, so
			// they stay right if an adapter's range changes.
			if (wheel == yearWheel) {
				selectedYear = Integer.valueOf(yearAdapter.getItemText(newValue).toString().trim());
			} else {
				selectedMonth = Integer.valueOf(monthAdapter.getItemText(newValue).toString().trim());
			}
			// Both the stored year and month feed the day count, so a year change alone can alter
			// the length of February.
			int numOfDays = DateUtils.getDaysInMonth(selectedYear, selectedMonth);
			dayAdapter = new NumericWheelAdapter(this, 1, numOfDays);
			setupWheel(dayWheel, dayAdapter);
			// A day past the new month's end moves back to its last day.
			dayWheel.setCurrentItem(Math.min(dayWheel.getCurrentItem(), numOfDays - 1));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pane_header_ok) {
			// The values are re-read here from the adapters rather than taken from the fields, so
			// the result matches what the wheels show at the moment of confirming.
			selectedYear = Integer.valueOf(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString().trim());
			selectedMonth = Integer.valueOf(monthAdapter.getItemText(monthWheel.getCurrentItem()).toString().trim());
			selectedDay = Integer.valueOf(dayAdapter.getItemText(dayWheel.getCurrentItem()).toString().trim());

			Intent intent = new Intent();
			intent.putExtra("schedule_year", selectedYear);
			intent.putExtra("schedule_month", selectedMonth);
			intent.putExtra("schedule_day", selectedDay);
			// Result code 1 is the value ScheduleInfoActivity.onDateResult checks before taking
			// the returned date.
			setResult(1, intent);
			finish();
		} else if (v.getId() == R.id.pane_header_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_selector_view);
		initViews();
	}
}
