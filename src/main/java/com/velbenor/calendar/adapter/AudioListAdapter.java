/*
 * Shows the device's audio files from the external media store as a pickable list, with title,
 * formatted duration, a radio icon on the selected row and a playing marker on the playing row.
 * The constructor loads paths, titles and durations once into three parallel lists and preselects
 * the row whose path equals the configured ringtone path. The setters only store a position, so
 * the list reflects a change the next time it redraws its rows. Icon and marker drawables follow
 * AppSettings.theme, with blue for theme 0 or any unlisted value.
 */
package com.velbenor.calendar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore.Audio.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.strokes.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseAdapter {
	/**
	 * Parallel to titles and durations: index i in all three lists describes the same media row.
	 */
	private List filePaths;
	private List durations;
	private List titles;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 means no row is playing, so no row shows the playing marker.
	 */
	private int playingPosition;
	/**
	 * -1 means nothing is selected; the setter stores any value, so the getters check the range
	 * themselves.
	 */
	private int selectedPosition;
	
	
	public AudioListAdapter(Context context) {
		filePaths = new ArrayList();
		durations = new ArrayList();
		titles = new ArrayList();
		playingPosition = -1;
		selectedPosition = -1;
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		loadMedia();
	}
	
	
	
	/**
	 * Clears the lists before refilling them, so a second call would not duplicate rows.
	 */
	private void loadMedia() {
		filePaths.clear();
		durations.clear();
		titles.clear();
		
		String filePath;
		String title;
		Long duration;
		int type;
		Cursor cur;
		
		// A null projection returns every column, and rows come in the provider's default order.
		cur = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, 
				null, null, null, null);
		// No media provider gives no cursor, and the lists stay empty.
		if(cur == null) {
			return;
		}
		
		// On an empty cursor isAfterLast is already true, so the loop never runs and the lists
		// stay empty.
		cur.moveToFirst();
		
		while(!cur.isAfterLast()){
			title = cur.getString(cur.getColumnIndexOrThrow(Media.TITLE));
			filePath = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
			duration = cur.getLong(cur.getColumnIndexOrThrow(Media.DURATION));
			type = cur.getInt(cur.getColumnIndexOrThrow(Media._ID));
			filePaths.add(filePath);
			titles.add(title);
			durations.add(duration);
			cur.moveToNext();
		}
		cur.close();
		
		// The search runs only when the ringtone file exists; the first row with an equal path
		// wins, and with no match the selection stays -1.
		boolean ringtoneExists = AppUtils.hasAudioFile(AppSettings.ringtonePath, context);
		if(ringtoneExists) {
			//在音频文件列表中定位。
			String path = null;
			int i;
			for(i=0; i<filePaths.size(); i++) {
				path = (String) filePaths.get(i);
				if(path.equals(AppSettings.ringtonePath)) {
					selectedPosition = i;
					break;
				}
			}
		}
	}
	
	
	
	/**
	 * Returns "" instead of throwing when nothing is selected or the position is past the end of
	 * the list.
	 */
	public String getSelectedPath() {
		if(selectedPosition>=0 && selectedPosition<filePaths.size()) {
			return (String) filePaths.get(selectedPosition);
		} else {
			return "";
		}
	}
	
	
	
	public String getSelectedTitle() {
		if(selectedPosition>=0 && selectedPosition<titles.size()) {
			return (String) titles.get(selectedPosition);
		} else {
			return "";
		}
	}
	
	
	
	public void setSelectedPosition(int position) {
			this.selectedPosition = position;
	}
	
	
	public int getSelectedIcon() {
		int icon = R.drawable.radio_btn_pressed;
		if(AppSettings.theme == 0) {
		} else if(AppSettings.theme == 1) {
			icon = R.drawable.radio_btn_green_pressed;
		} else if(AppSettings.theme == 2) {
			icon = R.drawable.radio_btn_orange_pressed;
		} else if(AppSettings.theme == 3) {
			icon = R.drawable.radio_btn_red_pressed;
		}
		return icon;
	}
	
	
	public int getPlayingBackground() {
		int background = R.drawable.playing_blue;
		if(AppSettings.theme == 0) {
		} else if(AppSettings.theme == 1) {
			background = R.drawable.playing_green;
		} else if(AppSettings.theme == 2) {
			background = R.drawable.playing_orange;
		} else if(AppSettings.theme == 3) {
			background = R.drawable.playing_red;
		}
		return background;
	}
	
	
	
	/**
	 * Hours are not wrapped at 24; for example 3,725,000 ms gives seconds 5, minutes 2, hours 1,
	 * so "1:02:05", while 185,000 ms gives "03:05".
	 */
	public String formatDuration(long duration) {
		long seconds = duration/1000;
		seconds = seconds%60;
		
		long minutes = duration/(1000*60);
		minutes = minutes%60;
		
		long hours = duration/(1000*60*60);
		
		String dur = "";
		if(hours==0) {
			dur = String.format("%02d:%02d", minutes, seconds);
		} else {
			dur = String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return dur;
	}
	
	
	
	public void setPlayingPosition(int position) {
		playingPosition = position;
	}
	
	
	
	@Override
	public int getCount() {
		return filePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return filePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every field below is set on each call to clear state left
		// by another position.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.alarm_ring_item_view, null);
		}
		
		TextView tv;
		Drawable icon;
		
		tv = (TextView) convertView.findViewById(R.id.txtTitle);
		tv.setText((CharSequence)titles.get(position));
		
		tv = (TextView) convertView.findViewById(R.id.txtDuration);
		// Durations are stored as boxed Long values read from the cursor's DURATION column.
		String duration = formatDuration(((Long)durations.get(position)).longValue());
		tv.setText(duration);
		
		ImageView iv = (ImageView) convertView.findViewById(R.id.imgIcon);
		if(position == selectedPosition) {
			icon = context.getResources().getDrawable(getSelectedIcon());
		} else {
			icon = context.getResources().getDrawable(R.drawable.radio_btn_normal);
		}
		iv.setImageDrawable(icon);
		
		tv = (TextView) convertView.findViewById(R.id.txtPlaying);
		// The playing row swaps its duration for the marker; the else branch restores the
		// duration, since a recycled view may come from the row that was playing.
		if(position == playingPosition) {
			tv.setVisibility(View.VISIBLE);
			tv.setBackgroundResource(getPlayingBackground());
			tv = (TextView) convertView.findViewById(R.id.txtDuration);
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.GONE);
			tv = (TextView) convertView.findViewById(R.id.txtDuration);
			tv.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
