/*
 * Serves a screen that searches a span of days for a keyword in each day's almanac text. Taps on
 * the two date labels open a picker activity, and its answer updates either the start or the end
 * date. Taps on the keyword and category labels open an OptionPopup, and the chosen option
 * replaces either the keyword or the category. Two flags record which field the open picker or
 * popup serves, so they are set before it opens and read again when its answer arrives. Every
 * change ends in refreshViews, which redraws the labels and reruns the search.
 */
package com.velbenor.calendar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.DateSelectorActivity;
import com.velbenor.calendar.almanac.AlmanacDay;
import com.velbenor.calendar.adapter.IconTextAdapter;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the days from start to end inclusive whose 宜 or 忌 holds the chosen keyword, each with that
 * text; the category chooses which of the two is searched.
 */
public class DateRangeFragment extends Fragment implements OnClickListener, OnItemClickListener {

	private View rootView;
	private TextView startDateView;
	private TextView endDateView;
	private TextView keywordView;

	private int startYear;
	private int startMonth;
	private int startDay;

	private int endYear;
	private int endMonth;
	private int endDay;
	/**
	 * True while the date picker serves the start date and false for the end date; onDatePicked
	 * reads it to choose which fields to overwrite.
	 */
	private boolean editingStart;
	/**
	 * True while the popup lists keywords and false while it lists categories; onItemClick reads
	 * it to choose which string to replace.
	 */
	private boolean editingKeyword;
	private TextView categoryView;
	private ListView resultList;
	private String keyword;
	private String category;
	private static final String TAG = DateRangeFragment.class.getSimpleName();
	private OptionPopup optionPopup;

	/**
	 * Rebuilds the whole result list by walking one day at a time from the start date and testing
	 * each day's text, then gives two parallel lists to a new adapter.
	 */
	private void updateResultList() {
		List dates = new ArrayList();
		List results = new ArrayList();
		Calendar beginCal = DateUtils.createCalendar(startYear, startMonth, startDay, 0, 0, 0);
		Calendar endCal = DateUtils.createCalendar(endYear, endMonth, endDay, 0, 0, 0);
		// One day is added to the end so the loop includes the end date: start = end searches
		// one day.
		endCal.add(Calendar.DATE, 1);
		// createCalendar keeps the current millisecond; the end's is cleared so the day after the
		// end is never searched.
		endCal.set(Calendar.MILLISECOND, 0);
		// Only the first of the 宜 / 忌 names selects 宜; any other category searches 忌.
		boolean useYi = category.equals(ResourceArrays.getInstance().getYiJiNames()[0]);
		// If the end date lies before the start date the loop never runs and the list is empty; a
		// span of three days loops three times.
		while (beginCal.before(endCal)) {
			String item = DateUtils.formatDate(beginCal.getTime(), "yyyy年MM月dd日");
			int[] ds = DateUtils.toFieldArray(beginCal);
			AlmanacDay day = new AlmanacDay(ds[0], ds[1], ds[2]);
			if (useYi) {
				String yi = day.getYi();
				// A trimmed keyword that occurs anywhere in the day's text counts as a hit; a hit
				// adds its date and its text together, so each row pairs them.
				if (yi.indexOf(keyword.trim()) >= 0) {
					dates.add(item);
					results.add(day.getYi());
				}
			} else {
				String ji = day.getJi();
				if (ji.indexOf(keyword.trim()) >= 0) {
					dates.add(item);
					results.add(day.getJi());
				}
			}
			beginCal.add(Calendar.DATE, 1);

		}

		IconTextAdapter adapter = new IconTextAdapter(getActivity(), dates, results, useYi);
		resultList.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired only on the first call; later calls return the cached
		// view, so the chosen dates, keyword and category are kept.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_date_range, container, false);
			initViews();
		}
		// A view can have only one parent, so the cached view is detached from any earlier
		// container before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	/**
	 * Writes a picked date into the start or the end, as editingStart says; a result code other
	 * than RESULT_CANCELED or RESULT_FIRST_USER leaves both dates as they were.
	 */
	private void onDatePicked(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		} else if (resultCode == Activity.RESULT_FIRST_USER) {
			// a picked date comes back with RESULT_FIRST_USER
			int year, month, day;
			// The current values are the fallbacks, so an extra missing from the result leaves
			// that field unchanged.
			if (editingStart) {
				year = startYear;
				month = startMonth;
				day = startDay;
			} else {
				year = endYear;
				month = endMonth;
				day = endDay;
			}
			year = data.getIntExtra("schedule_year", year);
			month = data.getIntExtra("schedule_month", month);
			day = data.getIntExtra("schedule_day", day);
			if (editingStart) {
				startDay = day;
				startMonth = month;
				startYear = year;
			} else {
				endDay = day;
				endMonth = month;
				endYear = year;
			}
			refreshViews();
		}

	}

	private void initViews() {
		startDateView = (TextView) rootView.findViewById(R.id.txv_date_range_begin);
		endDateView = (TextView) rootView.findViewById(R.id.txv_date_range_end);
		keywordView = (TextView) rootView.findViewById(R.id.txv_date_range_keyword);
		categoryView = (TextView) rootView.findViewById(R.id.txv_date_range_category);
		resultList = (ListView) rootView.findViewById(R.id.lv_result);

		keyword = ResourceArrays.getInstance().getYiJiKeywords()[0];
		category = ResourceArrays.getInstance().getYiJiNames()[0];

		// Start defaults to today and end to the next day, so the first search covers two days.
		Calendar cal = Calendar.getInstance();

		int[] ds = DateUtils.toFieldArray(cal);
		startYear = ds[0];
		startMonth = ds[1];
		startDay = ds[2];

		cal.add(Calendar.DATE, 1);
		ds = DateUtils.toFieldArray(cal);
		endYear = ds[0];
		endMonth = ds[1];
		endDay = ds[2];

		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		keywordView.setOnClickListener(this);
		categoryView.setOnClickListener(this);
		refreshViews();
	}

	/**
	 * Reached after each date pick, each popup choice and the first setup, so the list is searched
	 * again after every edit.
	 */
	private void refreshViews() {
		keywordView.setText(keyword);
		categoryView.setText(category);

		// Month and day are padded to two digits, so month 3 and day 5 show as 03 and 05.
		String text = String.format("%d年%02d月%02d日", startYear, startMonth, startDay);
		startDateView.setText(text);
		text = String.format("%d年%02d月%02d日", endYear, endMonth, endDay);
		endDateView.setText(text);
		updateResultList();
	}

	/**
	 * A new popup is built on each open, so its list holds only one set of options; the fragment
	 * itself receives the item clicks.
	 */
	private void showOptionPopup() {
		optionPopup = new OptionPopup(this, getActivity());
		if (editingKeyword) {
			optionPopup.addItems(ResourceArrays.getInstance().getYiJiKeywords());
			optionPopup.showAt(keywordView);
		} else {
			optionPopup.addItems(ResourceArrays.getInstance().getYiJiNames());
			optionPopup.showAt(categoryView);
		}
		optionPopup.setItemClickListener(this);

	}

	/**
	 * Seeds the picker with the date being edited; request code 1 sends the answer through
	 * onActivityResult to onDatePicked.
	 */
	private void openDatePicker() {
		int year;
		int month;
		int day;
		if (editingStart) {
			year = startYear;
			month = startMonth;
			day = startDay;
		} else {
			year = endYear;
			month = endMonth;
			day = endDay;
		}
		Intent intent = new Intent(getActivity(), DateSelectorActivity.class);
		intent.putExtra("schedule_year", year);
		intent.putExtra("schedule_month", month);
		intent.putExtra("schedule_day", day);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			onDatePicked(resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Each flag is set before opening, because the picker result and the popup click arrive
		// later and read it.
		if (v == startDateView) {
			editingStart = true;
			openDatePicker();
		} else if (v == endDateView) {
			editingStart = false;
			openDatePicker();
		} else if (v == keywordView) {
			editingKeyword = true;
			showOptionPopup();
		} else if (v == categoryView) {
			editingKeyword = false;
			showOptionPopup();
		}

	}

	// option selected in the popup.
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (optionPopup == null) {
			return;
		}
		if (editingKeyword) {
			// The position indexes the list the popup was filled with, which holds only strings.
			keyword = (String) optionPopup.getItem(position);
		} else {
			category = (String) optionPopup.getItem(position);
		}
		optionPopup.dismiss();
		refreshViews();
	}

}
