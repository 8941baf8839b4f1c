/*
 * Settings screen where each row is a click target handled in onClick. The Sunday-first and
 * vibrate rows flip a flag in AppSettings, persist it through SettingsPrefs and redraw their icon.
 * The other rows open the theme screen, the alarm ring picker, or single-choice dialogs for
 * festival display type and launch view. onCreate runs loadSettings before initViews because
 * initViews' refresh methods read the icon arrays that loadSettings fills. The ring picker uses
 * request code 5, and a result code of 1 refreshes the ring label.
 */
package com.velbenor.calendar.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.SettingsPrefs;
import com.velbenor.calendar.ui.MenuFragment;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the four launch-view labels are read from resources once and shared by later
	 * instances. Their index order is calendar, astro, QR, festival.
	 */
	private static String[] viewNames;
	private RelativeLayout weekFirstDayRow, themeRow, vibrateRow,
			launchViewRow, displayTypeRow, alarmRow;
	private ImageView weekFirstDayImage, vibrateImage;
	private int[] weekFirstDayIcons, vibrateIcons;
	private TextView alarmStatusText;
	/**
	 * Both start at -1 until loadSettings runs. launchViewIndex then becomes at least 0, and
	 * displayTypeIndex takes the stored preference.
	 */
	int launchViewIndex = -1, displayTypeIndex = -1;

	private void initViews() {
		weekFirstDayRow = (RelativeLayout) findViewById(R.id.firstToggle_row);
		weekFirstDayRow.setOnClickListener(this);
		themeRow = (RelativeLayout) findViewById(R.id.theme_row);
		themeRow.setOnClickListener(this);
		vibrateRow = (RelativeLayout) findViewById(R.id.secondToggle_row);
		vibrateRow.setOnClickListener(this);
		alarmRow = (RelativeLayout) findViewById(R.id.alarm_ring_row);
		alarmRow.setOnClickListener(this);
		launchViewRow = (RelativeLayout) findViewById(R.id.launchView_row);
		launchViewRow.setOnClickListener(this);
		displayTypeRow = (RelativeLayout) findViewById(R.id.displayType_row);
		displayTypeRow.setOnClickListener(this);
		weekFirstDayImage = (ImageView) findViewById(R.id.firstToggle_image);
		// Reads weekFirstDayIcons, which loadSettings must already have filled.
		refreshWeekFirstDay();
		vibrateImage = (ImageView) findViewById(R.id.secondToggle_image);
		refreshVibrate();
		alarmStatusText = (TextView) findViewById(R.id.alarmring_status);
		refreshAlarmStatus();
	}

	private void loadSettings() {
		weekFirstDayIcons = AppUtils.getWeekFirstDayIconIds();
		vibrateIcons = AppUtils.getVibrateIconIds();
		if (viewNames == null) {
			viewNames = new String[4];
			viewNames[0] = getString(R.string.setting_view_calendar);
			viewNames[1] = getString(R.string.setting_view_astro);
			viewNames[2] = getString(R.string.setting_view_qr);
			viewNames[3] = getString(R.string.setting_view_festival);
		}
		launchViewIndex = AppUtils
				.getStartUpViewIndex(AppSettings.targetClassName);
		// A lookup result of -1 is replaced by 0, so the first label, calendar, is used.
		if (launchViewIndex == -1) {
			launchViewIndex = 0;
		}
		displayTypeIndex = SettingsPrefs.getInstance().getFestivalDisplayType();
		View topView = findViewById(R.id.top_layout);
		((TextView) topView.findViewById(R.id.top_caption))
				.setText(R.string.menu_setting);
		// The shared top bar's confirm button is hidden; the toggles here save as soon as they are
		// clicked.
		topView.findViewById(R.id.confirm_button).setVisibility(View.GONE);
	}

	private void refreshAlarmStatus() {
		// Shows the stored ringtone name only when hasAudioFile finds a file at ringtonePath, and
		// the "none" label otherwise.
		boolean hasAudio = AppUtils.hasAudioFile(AppSettings.ringtonePath, this);
		if (hasAudio) {
			alarmStatusText.setText(AppSettings.ringtoneName);
		} else {
			alarmStatusText.setText(R.string.setting_alarmring_none);
		}
	}

	private void openAlarmRings() {
		Intent intent = new Intent(this, AlarmRingsActivity.class);
		// Request code 5 must match the case in onActivityResult.
		startActivityForResult(intent, 5);
	}

	private void showDisplayTypeDialog() {
		// Preselects displayTypeIndex, and each of the three listeners gets this activity as its
		// owner.
		new AlertDialog.Builder(this)
				.setTitle("选择节日显示类型")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setSingleChoiceItems(ResourceArrays.getInstance()
						.getFestivalDisplayTypeNames(), displayTypeIndex,
						new SettingThemeSelectListener(this))
				.setPositiveButton("确定",
						new SettingThemeConfirmListener(this))
				.setNegativeButton("取消", new SettingCancelListener(this))
				.create().show();
	}

	private void showLaunchViewDialog() {
		// Reads the saved target class again instead of launchViewIndex, with the same fallback
		// from -1 to 0.
		int which = AppUtils.getStartUpViewIndex(AppSettings.targetClassName);
		if (which == -1) {
			which = 0;
		}
		new AlertDialog.Builder(this)
				.setTitle("选择启动视图")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setSingleChoiceItems(viewNames, which,
						new SettingTypeSelectListener(this))
				.setPositiveButton("确定",
						new SettingStartUpViewConfirmListener(this))
				.setNegativeButton("取消",
						new LaunchViewCancelListener(this)).create().show();
	}

	/**
	 * Sunday first shows icon index 1 and Monday first index 0, which is the reverse of the vibrate
	 * toggle's order.
	 */
	private void refreshWeekFirstDay() {
		if (AppSettings.sundayFirst) {
			weekFirstDayImage.setBackgroundResource(weekFirstDayIcons[1]);
		} else {
			weekFirstDayImage.setBackgroundResource(weekFirstDayIcons[0]);
		}
	}

	private void refreshVibrate() {
		// Enabled shows icon 0 and disabled shows icon 1.
		if (AppSettings.vibrateEnabled) {
			vibrateImage.setBackgroundResource(vibrateIcons[0]);
		} else {
			vibrateImage.setBackgroundResource(vibrateIcons[1]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 5:
			// Only result code 1 refreshes the label; any other result, such as a cancelled
			// picker, leaves it as it is.
			if (resultCode == 1) {
				refreshAlarmStatus();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Opens MainActivity on the menu view before finishing, so back lands on the menu.
		Intent intent = new Intent(SettingActivity.this, MainActivity.class);
		intent.putExtra("main_activity_start_up_view", MenuFragment.class.getName());
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view == weekFirstDayRow) {
			AppSettings.sundayFirst = !AppSettings.sundayFirst;
			// The Sunday-first flag is persisted through setWeekFirstDay; changing the toggle means
			// changing that stored value too.
			SettingsPrefs.getInstance().setWeekFirstDay(AppSettings.sundayFirst);
			refreshWeekFirstDay();
		} else if (view == themeRow) {
			Intent intent = new Intent(this, ThemeActivity.class);
			intent.putExtra("start_theme_activity_from", SettingActivity.class.getName());
			startActivity(intent);
			// Finishes this screen. ThemeActivity starts SettingActivity again when it returns,
			// because the start_theme_activity_from extra names this class.
			finish();
		}else if(view == displayTypeRow){
			showDisplayTypeDialog();
		}else if (view == launchViewRow) {
			showLaunchViewDialog();
		} else if (view == alarmRow) {
			openAlarmRings();
		} else if (view == vibrateRow) {
			// Follows the same order as the week toggle: flip the flag, persist it, then redraw.
			AppSettings.vibrateEnabled = !AppSettings.vibrateEnabled;
			SettingsPrefs.getInstance().setAlarmVibratorOpen(AppSettings.vibrateEnabled);
			refreshVibrate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Must come before initViews, which relies on the icon arrays set here.
		loadSettings();
		initViews();
	}

}
