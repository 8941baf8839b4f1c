/*
 * Lists schedules with content, reminder time, an alarm icon and date, and supports a selection
 * mode. In mode 0 every row gets the normal background; in mode 1 the rows whose positions are in
 * selectedPositions get the selected background and the others the unselected one. toggleSelection
 * builds that set of positions, and setSchedules clears it and returns to mode 0, since positions
 * point into the old list. A single Calendar is reused to turn each reminder timestamp into hour
 * and minute.
 */
package com.velbenor.calendar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.entity.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {
	private List schedules;
	private Context context;
	private LayoutInflater inflater;
	private int mode;
	/**
	 * Holds list positions, not schedule ids; they are valid only for the current schedules list.
	 */
	private List<Integer> selectedPositions;
	private Calendar calendar;
	
	
	
	public ScheduleListAdapter(Context context, List schedules) {
		mode = 0;
		selectedPositions = new ArrayList<Integer>();
		
		this.schedules = schedules;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		calendar = Calendar.getInstance();
	}

	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	
	/**
	 * The Integer parameter makes remove(Object) remove by value; an int would remove by index
	 * instead.
	 */
	public void toggleSelection(Integer position) {
		if(selectedPositions.contains(position)) {
			selectedPositions.remove(position);
		} else {
			selectedPositions.add(position);
		}
	}
	
	
	public void setSchedules(List schedules) {
		selectedPositions.clear();
		mode = 0;
		this.schedules = schedules;
	}
	
	
	/**
	 * Returns the live list, so changes by the caller affect which rows are drawn as selected.
	 */
	public List getSelectedPositions() {
		return selectedPositions;
	}
	

	
	


	@Override
	public int getCount() {
		return schedules.size();
	}

	@Override
	public Object getItem(int position) {
		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the schedule's own id, unlike the position-based ids of the other adapters here.
		return ((Schedule)schedules.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.schedule_list_item_view_2, null);
		}
		
		TextView tv;
		Schedule schedule;
		int backgroundId;
		
		backgroundId = R.drawable.schedule_list_item_bg;
		// Any mode other than 0 and 1 keeps the normal background.
		if(mode == 0) {
			backgroundId = R.drawable.schedule_list_item_bg;
		} else if(mode == 1) {
			if(selectedPositions.contains(position)) {
				backgroundId = R.drawable.schedule_list_item_bg_selected;
			} else {
				backgroundId = R.drawable.schedule_list_item_bg_unselected;
			}
		}
		convertView.setBackgroundResource(backgroundId);
		
		schedule = (Schedule) schedules.get(position);
		
		if(schedule!=null) {
			//日程事项
			tv = (TextView) convertView.findViewById(R.id.txtNote);
			tv.setText(schedule.getContent());
			
			//提醒时间
			calendar.setTimeInMillis(schedule.getRemindTime());
			tv = (TextView) convertView.findViewById(R.id.txtTime);
			// 24-hour clock with an unpadded hour, so 9 hours and 5 minutes shows as "9:05".
			tv.setText(String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE)));
			Drawable icon;
			// Only remindType 0 shows the no-alarm icon; every other value shows the alarm icon.
			if(schedule.getRemindType() == 0) {
				icon = context.getResources().getDrawable(R.drawable.not_alarm_small);
			} else {
				icon = context.getResources().getDrawable(R.drawable.alarm_small);
			}
			
			//绘制icon
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			tv.setCompoundDrawables(icon, null, null, null);
			
			//日期
			tv = (TextView) convertView.findViewById(R.id.txtDate);
			// Year, month and day are unpadded, each followed by the character 年, 月 or 日.
			tv.setText(String.format("%d年%d月%d日", schedule.getYear(), 
					schedule.getMonth(), schedule.getDay()));
		}
		
		return convertView;
	}
}
