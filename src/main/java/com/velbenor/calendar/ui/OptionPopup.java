/*
 * Wraps a PopupWindow holding a ListView of string options, and shares its items list with
 * OptionAdapter by reference. A caller adds options, shows the popup under a view and sets a click
 * listener, then reads the clicked option by position and dismisses the popup.
 */
package com.velbenor.calendar.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velbenor.calendar.R;

import java.util.ArrayList;

class OptionPopup {

	final DateRangeFragment owner;
	Context context;
	private PopupWindow popupWindow;
	ArrayList items;
	private ListView listView;

	public OptionPopup(DateRangeFragment owner, Context context) {

		this.owner = owner;
		this.context = context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		View layout = layoutInflater.inflate(R.layout.option_popup, null);
		items = new ArrayList();
		listView = (ListView) layout.findViewById(R.id.lv_option);
		listView.setAdapter(new OptionAdapter(this));
		// Width comes from a dimension resource, and height wraps the rows.
		popupWindow = new PopupWindow(layout, context.getResources().getDimensionPixelSize(R.dimen.option_width),
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void showAt(View v) {
		// Shown 2 pixels right of the anchor's left edge; focus and outside touch are set after
		// showing, and update applies them to the open window.
		popupWindow.showAsDropDown(v, 2, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);

	}

	public void addItems(String[] options) {
		for (String s : options) {
			items.add(s);
		}

	}

}
