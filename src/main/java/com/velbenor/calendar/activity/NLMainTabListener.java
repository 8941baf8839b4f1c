package com.velbenor.calendar.activity;

import android.widget.RadioGroup;

import com.velbenor.calendar.R;

/**
 * Has three tabs, 0–2, and no festival tab, unlike MainTabListener.
 */
class NLMainTabListener implements RadioGroup.OnCheckedChangeListener {
	final NLMainActivity activity;

	NLMainTabListener(NLMainActivity activitiy) {
		this.activity = activitiy;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.nl_calendar_tab_button:
			activity.tabHost.setCurrentTab(0);
			break;
		case R.id.nl_astro_tab_button:
			activity.tabHost.setCurrentTab(1);
			break;
		case R.id.nl_qr_tab_button:
			activity.tabHost.setCurrentTab(2);
			break;
		default:
			break;
		}
	}
}
