package com.velbenor.calendar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbenor.calendar.R;

import java.util.List;

/**
 * The checked flag picks one icon drawable used for every row alike.
 */
public class IconTextAdapter extends BaseAdapter {
	//滤色片或者对勾图标
	private boolean checked;
	
	private List icons;
	private List texts;
	private Context context;
	private LayoutInflater inflater;
	
	
	
	
	public IconTextAdapter(Context context, List texts, List icons, boolean checked) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.texts = texts;
		this.icons = icons;
		
		this.checked = checked;
	}
	
	

	@Override
	public int getCount() {
		// The count comes from icons, so texts must have at least as many entries as icons.
		return icons.size();
	}

	@Override
	public Object getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.jiri_item, null);
		}
		
		TextView tv;
		Drawable icon;
		int iconId;
		
		//标题
		tv = (TextView) convertView.findViewById(R.id.txtIconTitle);
		tv.setText((CharSequence) texts.get(position));
		
		//设置图标
		tv = (TextView) convertView.findViewById(R.id.txtIcon);
		
		if(this.checked) {
			iconId = R.drawable.hl_yi_bg;
		} else {
			iconId = R.drawable.hl_ji_bg;
		}

		icon = this.context.getResources().getDrawable(iconId);

		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		// The icons list holds text shown next to the drawable, not resource ids.
		tv.setText((CharSequence) icons.get(position));
		tv.setCompoundDrawables(icon, null, null, null);

		return convertView;
	}
	
}
