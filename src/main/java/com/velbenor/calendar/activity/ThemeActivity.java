/*
 * Theme picker shown as a grid. Tapping an option records it in selectedTheme, marks it selected
 * and recolours the top bar as a preview. The confirm button saves selectedTheme through
 * SettingsPrefs, reopens the caller and finishes. Back reopens the caller without saving. The
 * caller comes from the start_theme_activity_from extra: MenuFragment reopens MainActivity on the
 * menu view, SettingActivity reopens settings, and any other value opens nothing.
 */
package com.velbenor.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velbenor.calendar.R;
import com.velbenor.calendar.adapter.ColorPickerAdapter;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.SettingsPrefs;
import com.velbenor.calendar.ui.MenuFragment;

/**
 * 主题选择界面
 */
public class ThemeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private static final String className = ThemeActivity.class.getSimpleName();
	private GridView themeGrid;
	private ColorPickerAdapter themeAdapter;
	private LinearLayout confirmLayout;
	/**
	 * Stays -1 until a grid item is tapped.
	 */
	private int selectedTheme = -1;
	private String returnTarget;
	
	private void initViews() {
		themeGrid = (GridView) findViewById(R.id.themeGrid);
		// The current theme comes from AppSettings.theme, which BaseActivity.onCreate loads
		// before this runs.
		themeAdapter = new ColorPickerAdapter(this, AppSettings.theme);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		// The confirm button sits inside the shared top_layout bar, so it is looked up there.
		confirmLayout = (LinearLayout) findViewById(R.id.top_layout).findViewById(R.id.confirm_button);
		confirmLayout.setOnClickListener(this);
		returnTarget = getIntent().getStringExtra("start_theme_activity_from");
	}
	
	private void returnToCaller() {
		if(MenuFragment.class.getName().equals(returnTarget)){
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("main_activity_start_up_view", MenuFragment.class.getName());
			startActivity(intent);
		}else if(SettingActivity.class.getName().equals(returnTarget)){
			startActivity(new Intent(this, SettingActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// The caller is started first, and then super.onBackPressed finishes this screen.
		returnToCaller();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		SettingsPrefs.getInstance().setTheme(selectedTheme);
		returnToCaller();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme);
		initViews();
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter's item is the theme value itself, not the position, and that value is what
		// gets saved on confirm.
		this.selectedTheme = (Integer) this.themeAdapter.getItem(position);
		this.themeAdapter.setSelectedOption(this.selectedTheme);
		this.themeAdapter.notifyDataSetChanged();
		// This is only a preview: the stored theme and AppSettings.theme stay as they were until
		// confirm.
		findViewById(R.id.top_layout).setBackgroundResource(
				AppUtils.getThemeDarkColorRes(this.selectedTheme));
	}

}
