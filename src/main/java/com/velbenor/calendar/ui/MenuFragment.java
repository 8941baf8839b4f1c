/*
 * Shows a grid menu and opens an activity for the tapped cell. setupGrid pairs labels from
 * ResourceArrays with a fixed list of six drawables by position, and onItemClick maps the same
 * positions 0 to 5 to activities, so the label order, the icon order and the branches must stay
 * aligned. The grid is built once, together with the cached root view.
 */
package com.velbenor.calendar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.adapter.ImageTextAdapter;
import com.velbenor.calendar.activity.AstroActivity;
import com.velbenor.calendar.activity.FestivalActivity;
import com.velbenor.calendar.activity.NLMainActivity;
import com.velbenor.calendar.activity.QRActivity;
import com.velbenor.calendar.activity.SettingActivity;
import com.velbenor.calendar.activity.ThemeActivity;
import com.velbenor.calendar.resource.ResourceArrays;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements OnItemClickListener {

	private GridView gridView;
	private View rootView;
	private static final String TAG = MenuFragment.class.getSimpleName();

	/**
	 * Starts the given activity with no extras and leaves the host activity running.
	 */
	private void launchActivity(Class activityClass) {
		startActivity(new Intent(getActivity(), activityClass));
	}

	private void setupGrid() {
		gridView = (GridView) rootView.findViewById(R.id.gv_menu);
		gridView.setOnItemClickListener(this);

		String[] menuLabels;
		List iconNames = new ArrayList();
		List iconResIds = new ArrayList();
		ResourceArrays res = ResourceArrays.getInstance();
		menuLabels = res.getMenuLabels();
		for (String label : menuLabels) {
			iconNames.add(label);
		}
		iconResIds.add(R.drawable.icon_jieri);
		iconResIds.add(R.drawable.icon_rili);
		iconResIds.add(R.drawable.icon_xingzuo);
		iconResIds.add(R.drawable.icon_ztqh);
		iconResIds.add(R.drawable.icon_szsz);
		iconResIds.add(R.drawable.icon);
		ImageTextAdapter iconAdapter = new ImageTextAdapter(getActivity(),
				iconResIds, iconNames);
		gridView.setAdapter(iconAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates the layout and builds the grid; later calls reuse the
		// cached view.
		if (rootView == null) {
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.fragment_menu, container,
					false);
			setupGrid();
		}
		// the cached view may still be attached to a previous container
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// A position outside 0 to 5 does nothing.
		if (position == 0) {
			launchActivity(FestivalActivity.class);
		} else if (position == 1) {
			launchActivity(NLMainActivity.class);
		} else if (position == 2) {
			launchActivity(AstroActivity.class);
		} else if (position == 3) {
			// The theme screen gets an extra naming this class as its starting point, and the host
			// activity is then finished, so it does not stay on the back stack beneath the new
			// screen.
			Intent intent = new Intent(getActivity(), ThemeActivity.class);
			intent.putExtra("start_theme_activity_from", MenuFragment.class
					.getName());
			startActivity(intent);
			getActivity().finish();
		} else if (position == 4) {
			// Settings also finishes the host activity but sends no extra.
			startActivity(new Intent(getActivity(), SettingActivity.class));
			getActivity().finish();
		} else if (position == 5) {
			launchActivity(QRActivity.class);
		}
	}

}
