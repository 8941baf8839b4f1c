/*
 * FragmentActivity version of BaseActivity: before a subclass sets its content, it reloads the
 * saved theme into AppSettings.theme, applies that style and drops the title bar.
 */
package com.velbenor.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.SettingsPrefs;

public class SupportBaseActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings.theme = SettingsPrefs.getInstance().getTheme();
		setTheme(AppUtils.getThemeStyleRes());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
