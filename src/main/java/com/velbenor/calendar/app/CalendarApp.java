/*
 * Application start-up hook: it hands the application context to the resource arrays, both
 * data-access singletons and the preferences wrapper, then loads the app settings.
 */
package com.velbenor.calendar.app;

import android.app.Application;

import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.data.YiJiInfoDaoImpl;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.SettingsPrefs;

public class CalendarApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ResourceArrays.getInstance().setContext(getApplicationContext());
		ScheduleDaoImpl.getInstance().init(this);
		YiJiInfoDaoImpl.getInstance().init(this);
		SettingsPrefs.getInstance().init(this);

		// Loading stays after SettingsPrefs.init, because any SettingsPrefs getter called before
		// init would read a null prefs field.
		AppSettings.loadSettings();
	}

}
