/*
 * Lists schedules by their content, each row with an edit action. Each action view carries the
 * schedule id as a Long tag and shares one click listener, which can read the tag to learn which
 * schedule was clicked. removeSchedule deletes from the list the caller passed in, and
 * setSchedules swaps the list; neither one redraws the view.
 */
package com.velbenor.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.entity.Schedule;

import java.util.Iterator;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private List schedules;
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener listener;
	
	
	
    public ScheduleAdapter(Context context, List schedules, 
    		View.OnClickListener listener) {
        this.context = context;
        this.schedules = schedules;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }
    
    
	/**
	 * Removes only the first schedule with a matching id; an unknown id leaves the list unchanged.
	 */
	public void removeSchedule(long id) {
		for(Iterator i = schedules.iterator(); i.hasNext(); ) {
			Schedule s = (Schedule) i.next();
			if(s.getId() == id) {
				// The loop breaks right after removing, since going on with the iterator after a
				// direct list removal would throw ConcurrentModificationException.
				schedules.remove(s);
				break;
			}
		}
	}
	
	
	
	public void setSchedules(List schedules) {
		this.schedules = schedules;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.schedule_list_item_view, null);
		}
		
		TextView tv;
		Schedule schedule;
		
		schedule = (Schedule) schedules.get(position);
		
		tv = (TextView) convertView.findViewById(R.id.txtNote);
		tv.setText(schedule.getContent());
		
		tv = (TextView) convertView.findViewById(R.id.txtActionEdit);
		// The tag is set on every bind, so a recycled row always points at the schedule now shown.
		tv.setTag(Long.valueOf(schedule.getId()));
		tv.setOnClickListener(listener);
		
		return convertView;
	}
}
