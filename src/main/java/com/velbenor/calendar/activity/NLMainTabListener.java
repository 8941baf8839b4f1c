package com.velbenor.calendar.activity;

import android.widget.RadioGroup;

import com.velbenor.calendar.R;

/**
 * Has three tabs, 0–2, one fewer than MainTabListener.
 */
class NLMainTabListener implements RadioGroup.OnCheckedChangeListener {
	final NLMainActivity activity;

	NLMainTabListener(NLMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Zodiac, name and range map to tabs 0, 1 and 2 in that order. Any other checked id falls
		// to default, so the tab stays as it was.
		switch (checkedId) {
		case R.id.radio_nl_check_zodiac:
			activity.tabHost.setCurrentTab(0);
			break;
		case R.id.radio_nl_check_name:
			activity.tabHost.setCurrentTab(1);
			break;
		case R.id.radio_nl_check_range:
			activity.tabHost.setCurrentTab(2);
			break;
		default:
			break;
		}
	}
}
