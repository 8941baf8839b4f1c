/*
 * Handles taps on calendar grid cells by writing straight into CalendarFragment's package-visible
 * date fields and then reloading that day.
 */
package com.velbenor.calendar.ui;

import android.view.View;
import android.widget.AdapterView;

import com.velbenor.calendar.strokes.DateUtils;

/**
 * Grid的条目点击监听类
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {

    final CalendarFragment fragment;

    GridItemClickListener(CalendarFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int firstDayPosition = this.fragment.gridAdapter.getLeadingBlanks();
        int lastDayPosition = this.fragment.gridAdapter.getLastDayPosition();

        // Only cells from the month's first to last day react. If the month starts at position 3,
        // a tap on position 2 is a blank and does nothing.
        if (firstDayPosition <= position && position <= lastDayPosition) {
            this.fragment.day = this.fragment.gridAdapter.getCell(position).getDay();
            this.fragment.titleView.setText(DateUtils.formatDateString(this.fragment.year, this.fragment.month, this.fragment.day));

            // Year and month are the fragment's own, so loadSchedules passes its displayed-month
            // check and reloads.
            this.fragment.loadSchedules(this.fragment.year, this.fragment.month, this.fragment.day);
            this.fragment.gridAdapter.setSelectedDay(position);
        }
    }
}
