/*
 * Shows lunar details and zodiac text for a chosen date and time. On first creation it sets the
 * date and time to now, loads a list of zodiac names paired with asset file names, finds the views
 * and draws. Date and time pickers run as separate activities under request codes 1 and 2. A
 * picked value updates the selected fields and calls updateDisplay, which relabels the pickers and
 * calls refreshLunarInfo to find the year's zodiac, read its JSON asset and fill the info views.
 */
package com.velbenor.calendar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.DateSelectorActivity;
import com.velbenor.calendar.activity.TimeSelectorActivity;
import com.velbenor.calendar.almanac.LunarDate;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZodiacFragment extends Fragment implements OnClickListener {

	private View rootView;
	private final static String TAG = ZodiacFragment.class.getSimpleName();
	private TextView matchSxView;
	private TextView unmatchSxView;
	private TextView hourInfoView;
	private TextView yearInfoView;
	private TextView solarDateView;
	private TextView infoView;
	/**
	 * Parallel lists filled in pairs by parseZodiacList; one index gives a zodiac name and its
	 * asset file.
	 */
	private List zodiacNames = new ArrayList();
	private List zodiacFiles = new ArrayList();
	private TextView pickDateView;
	private TextView timeView;
	private int selectedMinute;
	private int selectedHour;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	/**
	 * The starting date and time, copied into the selected fields once in initDefaultDate.
	 */
	private int initYear;
	private int initMonth;
	private int initDay;
	private int initHour;
	private int initMinute;

	/**
	 * Builds a LunarDate from the selected day and shows its text, the hour info for the selected
	 * hour and the zodiac year, then loads that zodiac's asset.
	 */
	private void refreshLunarInfo() {
		LunarDate lunar = new LunarDate(selectedYear, selectedMonth, selectedDay);
		solarDateView.setText(lunar.toString());
		hourInfoView.setText(lunar.getHourInfo(selectedHour));
		String lunarZodiacName = lunar.getZodiacYear();
		yearInfoView.setText(lunarZodiacName);

		// Linear search over trimmed names; when nothing matches the loop ends with idx equal to
		// the list size.
		int idx = 0;
		for (; idx < zodiacNames.size(); ++idx) {
			if (((String) zodiacNames.get(idx)).trim().equals(lunarZodiacName.trim()))
				break;
		}
		// fall back to the first entry when the zodiac is not listed
		if (idx == zodiacNames.size()) {
			idx = 0;
		}
		String zodiacFile = (String) zodiacFiles.get(idx);

		// The file name from the list is used as the asset path.
		String strJson = AppUtils.readAssetText(getActivity(), zodiacFile);
		Log.e(TAG, strJson);

		showZodiacInfo(strJson);
	}

	private void openDatePicker() {
		Intent intent = new Intent(getActivity(), DateSelectorActivity.class);
		intent.putExtra("schedule_year", selectedYear);
		intent.putExtra("schedule_month", selectedMonth);
		intent.putExtra("schedule_day", selectedDay);
		startActivityForResult(intent, 1);
	}

	/**
	 * The remind extras are fixed values sent with the hour and minute; request code 2 sends the
	 * answer to onTimePicked.
	 */
	private void openTimePicker() {
		Intent intent = new Intent(getActivity(), TimeSelectorActivity.class);
		intent.putExtra("schedule_hour", selectedHour);
		intent.putExtra("schedule_minute", selectedMinute);
		intent.putExtra("schedule_remind_type", -100);
		intent.putExtra("schedule_remind_interval", 0);

		startActivityForResult(intent, 2);
	}

	/**
	 * Extras missing from the result fall back to the current date; result codes other than the
	 * two tested change nothing.
	 */
	private void onDatePicked(int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		} else if (resultCode == Activity.RESULT_FIRST_USER) {
			// a picked date comes back with RESULT_FIRST_USER
			int year = data.getIntExtra("schedule_year", selectedYear);
			int month = data.getIntExtra("schedule_month", selectedMonth);
			int day = data.getIntExtra("schedule_day", selectedDay);
			selectedDay = day;
			selectedMonth = month;
			selectedYear = year;
			updateDisplay();

		}

	}

	/**
	 * Each entry's name and file are both read before either is added, so an entry missing a key
	 * adds nothing and the two lists stay the same length; entries before it are kept and later
	 * ones are skipped.
	 */
	private void parseZodiacList(String strJson) {
		JSONObject obj;
		try {
			obj = new JSONObject(strJson);
			JSONArray list = obj.getJSONArray("list");

			for (int i = 0; i < list.length(); ++i) {
				JSONObject info = (JSONObject) list.opt(i);
				String name = info.getString("name");
				String file = info.getString("file");
				zodiacNames.add(name);
				zodiacFiles.add(file);

			}

		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * Works like onDatePicked but for hour and minute; the date is left as it is.
	 */
	private void onTimePicked(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		// a picked time comes back with RESULT_FIRST_USER
		if (resultCode == Activity.RESULT_FIRST_USER) {
			int hour = data.getIntExtra("schedule_hour", selectedHour);
			int minute = data.getIntExtra("schedule_minute", selectedMinute);

			selectedHour = hour;
			selectedMinute = minute;
			updateDisplay();
		}
	}

	/**
	 * All three keys are read before any view is set, so a missing key leaves all three views with
	 * their previous text.
	 */
	private void showZodiacInfo(String strJson) {
		JSONObject obj;
		try {

			obj = new JSONObject(strJson);
			String content = obj.getString("info");
			String matchSx = obj.getString("match_sx");
			String unmatchSx = obj.getString("unmatch_sx");
			infoView.setText(content);
			unmatchSxView.setText(unmatchSx);
			matchSxView.setText(matchSx);

		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	/**
	 * The date fields and the zodiac list must be ready before updateDisplay, and each view it
	 * writes must be found first.
	 */
	private void initViews() {
		initDefaultDate();
		loadZodiacList();
		pickDateView = (TextView) rootView.findViewById(R.id.txv_zodiac_date_pick);
		timeView = (TextView) rootView.findViewById(R.id.txv_zodiac_time_pick);
		pickDateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		hourInfoView = (TextView) rootView.findViewById(R.id.txv_watch_info);
		solarDateView = (TextView) rootView.findViewById(R.id.txv_zodiac_solar_date);
		yearInfoView = (TextView) rootView.findViewById(R.id.txv_zodiac_year);
		unmatchSxView = (TextView) rootView.findViewById(R.id.txv_unmatch_shengxiao);
		matchSxView = (TextView) rootView.findViewById(R.id.txv_match_shengxiao);
		infoView = (TextView) rootView.findViewById(R.id.txv_zodiac_info);
		updateDisplay();
	}

	/**
	 * Blank asset text skips parsing and leaves both lists empty.
	 */
	private void loadZodiacList() {
		String strJson = AppUtils.readAssetText(getActivity(), "festival/shengxiao.json");

		if (strJson.trim().length() != 0) {
			parseZodiacList(strJson);
		}
	}

	private void updateDisplay() {
		// The fields are not zero-padded here, so month 3 and minute 5 show as 3 and 5.
		pickDateView.setText(String.format("%d年%d月%d日", selectedYear, selectedMonth, selectedDay));

		timeView.setText(String.format("%d时%d分", selectedHour, selectedMinute));

		refreshLunarInfo();
	}

	private void initDefaultDate() {
		Calendar calendar = Calendar.getInstance();

		// Fields are read by index as year, month, day, hour and minute.
		int[] fields = DateUtils.toFieldArray(calendar);
		initYear = fields[0];
		initMonth = fields[1];
		initDay = fields[2];
		initHour = fields[3];
		initMinute = fields[4];
		selectedYear = initYear;
		selectedMonth = initMonth;
		selectedDay = initDay;
		selectedHour = initHour;
		selectedMinute = initMinute;
	}

	public ZodiacFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_zodiac, container, false);
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	/**
	 * Request code 1 is the date picker and 2 the time picker, as set in openDatePicker and
	 * openTimePicker.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			onDatePicked(resultCode, data);
		} else if (requestCode == 2) {
			onTimePicked(resultCode, data);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		if (v == pickDateView) {
			openDatePicker();
		} else if (v == timeView) {
			openTimePicker();

		}
	}

}
