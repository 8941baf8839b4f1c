/*
 * Picker for a schedule time and reminder type. The caller passes hour, minute, remind type and
 * interval as extras. Two cyclic wheels list 0–23 and 0–59 and start on the passed hour and
 * minute. typeText opens a single-choice dialog whose listeners update remindType and the interval
 * field. Confirm returns result code 1 with the same four extras, and cancel returns
 * RESULT_CANCELED. The last type in the name list requires a numeric interval.
 */
package com.velbenor.calendar.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velbenor.calendar.R;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.AppUtils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TimeSelectorActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private static final String className = TimeSelectorActivity.class.getSimpleName();
	private WheelView hourWheel, minuteWheel;
	private TextView confirmButton, cancelButton;
	TextView typeText;
	/**
	 * typeText, intervalInput and remindType are package-visible so the reminder-type dialog
	 * listeners can read and change them.
	 */
	EditText intervalInput;
	int remindType;
	private long remindInterval;
	private ArrayWheelAdapter hourAdapter, minuteAdapter;
	private int scheduleHour = 0;
	/**
	 * These defaults are replaced in initViews by the intent extras, where a missing minute extra
	 * gives 0, not 1.
	 */
	private int scheduleMinute = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeselector);
		initViews();
	}
	
	private void initViews(){
		Intent intent = getIntent();
		scheduleHour = intent.getIntExtra("schedule_hour", 0);
		scheduleMinute = intent.getIntExtra("schedule_minute", 0);
		// -100 is a special value: the name lookup is skipped, and the type text and interval
		// input are hidden.
		remindType = intent.getIntExtra("schedule_remind_type", 0);
		remindInterval = intent.getLongExtra("schedule_remind_interval", 0);
		hourWheel = (WheelView) findViewById(R.id.hourWheel);
		minuteWheel = (WheelView) findViewById(R.id.minuteWheel);
		hourAdapter = new ArrayWheelAdapter(this, AppUtils
				.numberRange(0, 23));
		setupWheel(hourWheel, hourAdapter);
		// The passed hour is used directly as the wheel's item index.
		hourWheel.setCurrentItem(scheduleHour);
		
		minuteAdapter = new ArrayWheelAdapter(this, AppUtils.numberRange(
				0, 59));
		setupWheel(minuteWheel, minuteAdapter);
		minuteWheel.setCurrentItem(scheduleMinute);
		
		typeText = (TextView) findViewById(R.id.zodiacText);
		typeText.setOnClickListener(this);
		if(remindType != -100){
			typeText.setText(ResourceArrays.getInstance().getRemindTypeNames()[remindType]);
		}
		intervalInput = (EditText) findViewById(R.id.zodiacInput);
		// Only the last type in the name list shows the stored interval for editing.
		if(remindType == (ResourceArrays.getInstance().getRemindTypeNames().length - 1)){
			intervalInput.setText(String.valueOf(remindInterval));
			intervalInput.setVisibility(View.VISIBLE);
		}else if(remindType == -100){
			intervalInput.setVisibility(View.GONE);
			typeText.setVisibility(View.GONE);
		}
		cancelButton = (TextView) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
	}

	private void setupWheel(WheelView wheel, AbstractWheelTextAdapter adapter) {
		adapter.setTextColor(Color.BLUE);
		wheel.setViewAdapter(adapter);
		// Three rows are visible, and the cyclic wheel wraps from the last value back to the
		// first.
		wheel.setVisibleItems(3);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		wheel.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
	}
	
	private void showRemindTypeDialog(){
		// Preselects remindType. When remindType is -100, typeText is hidden, so this dialog
		// cannot be opened.
		new AlertDialog.Builder(this).setTitle("日程类型").setIcon(android.R.drawable.ic_dialog_alert).setSingleChoiceItems(ResourceArrays.getInstance().getRemindTypeNames(),
				remindType, new ReminderTypeSelectListener(this)).setPositiveButton("确定",
				new ReminderTypeConfirmListener(this)).setNegativeButton("取消",
				new ReminderTypeCancelListener(this)).create().show();
	}

	@Override
	public void onClick(View view) {
		if(view == typeText){
			showRemindTypeDialog();
		}else if(view == cancelButton){
			setResult(RESULT_CANCELED);
			finish();
		}else if(view == confirmButton){
			Intent intent = new Intent();
			// -1 is sent as the interval for every type except the last.
			long interval = -1;
			if(remindType == ResourceArrays.getInstance().getRemindTypeNames().length - 1){
				String input = intervalInput.getText().toString();
				// A blank or non-numeric interval is refused with a toast and the screen stays open.
				if(input.trim().length() == 0){
					Toast.makeText(this, getString(R.string.zodiac_select_invalid), Toast.LENGTH_SHORT).show();
					return;
				}else{
					try {
						// Long.valueOf accepts "-5" but rejects "1.5", "abc" and "12 " with a
						// trailing space, since only the emptiness check trims.
						interval = Long.valueOf(input);
					} catch (NumberFormatException e) {
						Toast.makeText(this, getString(R.string.zodiac_select_invalid), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// Parses the displayed item text, trimmed, rather than using the item index.
			scheduleHour = Integer.valueOf(hourAdapter.getItemText(hourWheel.getCurrentItem()).toString().trim());
			scheduleMinute = Integer.valueOf(minuteAdapter.getItemText(minuteWheel.getCurrentItem()).toString().trim());
			
			intent.putExtra("schedule_remind_type", remindType);
			intent.putExtra("schedule_remind_interval", interval);
			intent.putExtra("schedule_hour", scheduleHour);
			intent.putExtra("schedule_minute", scheduleMinute);
			// Sends result code 1 rather than RESULT_OK (-1), so the caller must check for 1.
			setResult(1, intent);
			finish();
		}
	}

}
