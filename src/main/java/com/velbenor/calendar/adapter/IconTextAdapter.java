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
 * The useYi flag picks the 宜 or 忌 drawable used for every row alike.
 */
public class IconTextAdapter extends BaseAdapter {
	//宜或忌图标
	private boolean useYi;
	
	private List almanacTexts;
	private List dates;
	private Context context;
	private LayoutInflater inflater;
	
	
	
	
	public IconTextAdapter(Context context, List dates, List almanacTexts, boolean useYi) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.dates = dates;
		this.almanacTexts = almanacTexts;
		
		this.useYi = useYi;
	}
	
	

	@Override
	public int getCount() {
		// The count comes from almanacTexts, so dates must have at least as many entries.
		return almanacTexts.size();
	}

	@Override
	public Object getItem(int position) {
		return almanacTexts.get(position);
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
		tv.setText((CharSequence) dates.get(position));
		
		//设置图标
		tv = (TextView) convertView.findViewById(R.id.txtIcon);
		
		if(this.useYi) {
			iconId = R.drawable.hl_yi_bg;
		} else {
			iconId = R.drawable.hl_ji_bg;
		}

		icon = this.context.getResources().getDrawable(iconId);

		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		// almanacTexts holds text shown next to the drawable, not resource ids.
		tv.setText((CharSequence) almanacTexts.get(position));
		tv.setCompoundDrawables(icon, null, null, null);

		return convertView;
	}
	
}
