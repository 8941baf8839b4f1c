/*
 * Shows solar and lunar festival lists as two swipeable pages under a tab header with a sliding
 * cursor image. createPages builds one ListView per list, each fed by a FestivalListAdapter
 * reading its own asset JSON file, and adds the solar list first so it is page 0 and the lunar
 * list page 1. Tab clicks move the pager, and each page change animates the cursor from the old
 * page's offset to the new one. Tapping a list item opens FestivalIntroductionActivity with that
 * item's config file and name.
 */
package com.velbenor.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velbenor.calendar.R;
import com.velbenor.calendar.adapter.ViewPagerAdapter;
import com.velbenor.calendar.view.ViewSlideAnimation;

import java.util.ArrayList;

/**
 * Main view of festival.
 */
public class FestivalActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private ViewPager viewPager;

	private LinearLayout lunarTab, solarTab;

	private ListView solarListView, lunarListView;
	private FestivalListAdapter solarAdapter, lunarAdapter;

	RelativeLayout headerLayout;
	ImageView cursorImage;
	/**
	 * Package-private and starts at 0; onPageSelected multiplies it by a page index, so while it
	 * is 0 the cursor is animated from 0 to 0 and does not move.
	 */
	int cursorWidth = 0;// offset between current and next tab
	/**
	 * Holds the last selected page and is the starting point of the next cursor slide.
	 */
	private int currentPage = 0;// current page

	/**
	 * Immediate initialization.
	 */
	private void initialize() {
		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.festival_view_pager);
		viewPager.setAdapter(new ViewPagerAdapter(createPages()));
		viewPager.setOnPageChangeListener(this);
		// festival_tab_one is the solar tab and festival_tab_two the lunar one; onClick goes by id.
		lunarTab = (LinearLayout) findViewById(R.id.festival_tab_two);
		lunarTab.setOnClickListener(this);
		solarTab = (LinearLayout) findViewById(R.id.festival_tab_one);
		solarTab.setOnClickListener(this);
		headerLayout = (RelativeLayout) findViewById(R.id.festival_title_layout);
		cursorImage = (ImageView) findViewById(R.id.festival_cursor_image);
		ViewTreeObserver vto = headerLayout.getViewTreeObserver();
		// The global layout listener is given this activity and is attached to the header layout's
		// tree observer.
		vto.addOnGlobalLayoutListener(new FestivalLayoutListener(this));
	}

	private ArrayList createPages() {
		ArrayList views = new ArrayList();
		lunarListView = new ListView(this);
		lunarListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		lunarAdapter = new FestivalListAdapter(this, this,
				"festival/nongli.json");
		lunarListView.setAdapter(lunarAdapter);
		lunarListView.setOnItemClickListener(this);
		solarListView = new ListView(this);
		solarListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		solarAdapter = new FestivalListAdapter(this, this,
				"festival/yangli.json");
		solarListView.setAdapter(solarAdapter);
		solarListView.setOnItemClickListener(this);
		// The order of these adds fixes the page indexes that onClick relies on: tab_two maps to
		// page 1, the lunar list.
		views.add(solarListView);
		views.add(lunarListView);
		return views;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// do nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing
	}

	@Override
	public void onPageSelected(int position) {
		ViewSlideAnimation animation = null;
		// For example, with cursorWidth 200, moving from page 0 to page 1 slides the cursor from x
		// 0 to x 200; currentPage is updated afterwards so the next slide starts from here.
		int fromPosition = cursorWidth * currentPage;
		int toPosition = cursorWidth * position;
		animation = new ViewSlideAnimation(cursorImage, fromPosition, toPosition, 0, 0, 100, true);
		animation.startOnView();
		currentPage = position;
	}

	@Override
	public void onClick(View v) {
		// Any id other than festival_tab_two, including festival_tab_one, falls through to page 0.
		int pageIndex = 0;
		switch (v.getId()) {
			case R.id.festival_tab_two:
				pageIndex = 1;
				break;
			default:
				break;
		}
		viewPager.setCurrentItem(pageIndex);// set current page index
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.festival);
		initialize();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, FestivalIntroductionActivity.class);
		// The adapter is taken from the clicked list itself, so one handler serves both lists and
		// reads the entry from the list that was tapped.
		FestivalListAdapter adapter = (FestivalListAdapter) parent.getAdapter();
		intent.putExtra("festival_config_file", adapter.getFile(position));
		intent.putExtra("festival_name", adapter.getName(position));
		startActivity(intent);
	}
}
