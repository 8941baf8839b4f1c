/*
 * Base activity that loads the saved theme into AppSettings.theme and applies its style, then
 * hides the title bar, before any subclass sets its content view.
 */
package com.velbenor.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.SettingsPrefs;

public class BaseActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings.theme = SettingsPrefs.getInstance().getTheme();
		setTheme(AppUtils.getThemeStyleRes());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
