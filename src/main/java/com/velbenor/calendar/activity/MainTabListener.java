package com.velbenor.calendar.activity;

import android.widget.RadioGroup;

import com.velbenor.calendar.R;

/**
 * Maps the radio buttons to tab indices 0–3, which must match the tab order in MainActivity.
 */
class MainTabListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainTabListener(MainActivity activitiy) {
		this.activity = activitiy;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.calendar_tab_button:
			activity.tabHost.setCurrentTab(0);
			break;
		case R.id.astro_tab_button:
			activity.tabHost.setCurrentTab(1);
			break;
		case R.id.qr_tab_button:
			activity.tabHost.setCurrentTab(2);
			break;
		case R.id.festival_tab_button:
			activity.tabHost.setCurrentTab(3);
			break;
		default:
			break;
		}
	}
}
