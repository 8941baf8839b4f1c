/*
 * Supplies the rows of an OptionPopup's list by reading the popup's items list on each call, so it
 * keeps no copy of its own.
 */
package com.velbenor.calendar.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbenor.calendar.R;

final class OptionAdapter extends BaseAdapter {

	final OptionPopup owner;

	OptionAdapter(OptionPopup popup) {
		super();
		owner = popup;
	}

	public int getCount() {
		return owner.items.size();
	}

	public Object getItem(int position) {
		return owner.items.get(position);
	}

	public long getItemId(int position) {
		// A row's id is its position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row rather than reusing convertView.
		View view = LayoutInflater.from(owner.context).inflate(R.layout.option_item,
				null);
		TextView labelView = (TextView) view.findViewById(R.id.lbl_option);
		TextView underlineView = (TextView) view.findViewById(R.id.view_underline);
		// no separator below the last option
		if (position == owner.items.size() - 1) {
			underlineView.setVisibility(View.GONE);
		}
		// Items are cast to String, which is what addItems stores.
		String name = (String) owner.items.get(position);
		labelView.setText(name);
		return view;
	}

}
