/*
 * Offers the four theme colors as rows, each with a colored swatch and a label drawn in that
 * color; the row whose value equals the selected option shows a check mark. Rows are read from
 * three static parallel arrays by position, so the arrays must stay the same length and order.
 * setSelectedOption only stores the value; the list shows it the next time it redraws.
 */
package com.velbenor.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbenor.calendar.R;

public class ColorPickerAdapter extends BaseAdapter {
	private static final String TAG = ColorPickerAdapter.class.getSimpleName();
	
	//定义颜色及名称。
	private static final int[] optionValues = {
		0,
		1,
		2,
		3
	};
	private static final int[] optionColors = {
		R.color.holo_blue_light,
		R.color.holo_green_light,
		R.color.holo_orange_light,
		R.color.holo_red_light
	};
	private static final int[] optionLabels = {
		R.string.tv_theme_blue,
		R.string.tv_theme_green,
		R.string.tv_theme_orange,
		R.string.tv_theme_red
	};
	
	
	
	private LayoutInflater inflater;
	private int selectedOption;
	private Context context;
	
	
	/**
	 * The -1 default is replaced at once by defaultOption.
	 */
	public ColorPickerAdapter(Context context, int defaultOption) {
		selectedOption = -1;
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		selectedOption = defaultOption;
	}
	
	//设置选中的style
	public void setSelectedOption(int option) {
		selectedOption = option;
	}
	
	
	

	@Override
	public int getCount() {
		return optionValues.length;
	}

	@Override
	public Object getItem(int position) {
		return optionValues[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.theme_item_view, null);
		}
		
		TextView checkMark, label;
		
		checkMark = (TextView) convertView.findViewById(R.id.txtColorSelected);
		checkMark.setBackgroundResource(optionColors[position]);
		// A selectedOption that matches none of the values leaves every row unchecked.
		if(optionValues[position] == selectedOption) {
			checkMark.setText("√");
		} else {
			checkMark.setText("");
		}
		
		label = (TextView) convertView.findViewById(R.id.txtColorVal);
		label.setTextColor(context.getResources().getColor(optionColors[position]));
		label.setText(optionLabels[position]);
		
		return convertView;
	}
}
