/*
 * Switches MainActivity's tabHost when a radio button is checked: calendar2, calendar, schedule
 * and menu map to tabs 0 to 3 in that order. Any other id leaves the current tab unchanged.
 */
package com.velbenor.calendar.activity;

import android.widget.RadioGroup;

import com.velbenor.calendar.R;

class MainTabListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainTabListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_calendar2:
			activity.tabHost.setCurrentTab(0);
			break;
		case R.id.radio_calendar:
			activity.tabHost.setCurrentTab(1);
			break;
		case R.id.radio_schedule:
			activity.tabHost.setCurrentTab(2);
			break;
		case R.id.radio_menu:
			activity.tabHost.setCurrentTab(3);
			break;
		default:
			break;
		}
	}
}
