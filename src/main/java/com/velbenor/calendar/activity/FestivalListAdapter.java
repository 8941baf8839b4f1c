/*
 * List adapter that reads a JSON asset whose "list" array holds objects with name, date and file.
 * Each field goes into one of three parallel lists by position. All loading happens once, in the
 * constructor, and nothing reloads it. Each row shows a name and its date. getFile and getName let
 * the activity look up an entry by position.
 */
package com.velbenor.calendar.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.strokes.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FestivalListAdapter extends BaseAdapter {
	final FestivalActivity activity;

	/**
	 * Parallel lists: index i in names, files and dates comes from the same JSON entry, because
	 * all three keys are read before any of the adds.
	 */
	private List names = new ArrayList();
	private List files = new ArrayList();
	private List dates = new ArrayList();
	private LayoutInflater inflater;

	public FestivalListAdapter(FestivalActivity activity, Context context,
			String fileName) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		loadFromAssets(context, fileName);
	}

	private void loadFromAssets(Context context, String fileName) {
		String jsonString = AppUtils.readAssetText(context, fileName);
		// A blank asset skips parsing and leaves the lists empty, so getCount returns 0.
		if (jsonString.trim().length() != 0) {
			parseJson(jsonString);
		}
	}

	private void parseJson(String jsonString) {
		// On a JSONException, such as a missing "list" or a missing key, parsing stops at that
		// entry, and the entries before it stay loaded.
		try {
			JSONArray jsonObjs = new JSONObject(jsonString).getJSONArray(
					"list");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String name = jsonObj.getString("name");
				String date = jsonObj.getString("date");
				String file = jsonObj.getString("file");
				Log.e("hello " + i, name + "--" + date + "--" + file);
				names.add(name);
				dates.add(date);
				files.add(file);
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	public String getName(int position) {
		return (String) names.get(position);
	}

	public String getFile(int position) {
		return (String) files.get(position);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is passed and inflates a new one only when convertView is
		// null.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.festival_item_list, null);
		}
		TextView text = (TextView) convertView
				.findViewById(R.id.festival_list_name);
		TextView description = (TextView) convertView
				.findViewById(R.id.festival_list_desc);
		text.setText((CharSequence) names.get(position));
		description.setText((CharSequence) dates.get(position));
		return convertView;
	}
}
