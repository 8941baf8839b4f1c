/*
 * Fills a grid with icon and label pairs taken from two parallel lists, where entry i of each list
 * describes cell i. The count comes from labels, so iconResIds needs at least as many entries.
 * Recycled cells get both their text and their icon set again on each call.
 */
package com.velbenor.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbenor.calendar.R;

import java.util.List;

public class ImageTextAdapter extends BaseAdapter {
	private static final String TAG = ImageTextAdapter.class.getSimpleName();
	
	
	private List iconResIds;
	private List labels;
	private Context context;
	private LayoutInflater inflater;
	
	
	
	public ImageTextAdapter(Context context, List iconResIds, List labels) {
		this.context = context;
		this.iconResIds = iconResIds;
		this.labels = labels;
		
		inflater = LayoutInflater.from(context);
	}
	
	
	
	
	/**
	 * 以下方法为系统在绘制GridView时自动调用的抽象方法。
	 */
	

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.more_gridview_item_view, null);
		}
		
		ImageView icon = (ImageView) convertView.findViewById(R.id.gridIcontIcon);
		TextView tv = (TextView) convertView.findViewById(R.id.gridIconTitle);

		tv.setText((CharSequence) labels.get(position));
		// iconResIds holds boxed Integer drawable resource ids, which are applied as the image
		// view's background rather than its image.
		icon.setBackgroundResource(((Integer)iconResIds.get(position)).intValue());

		return convertView;
	}

}
