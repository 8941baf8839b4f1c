/*
 * Builds a six-week, 42-cell month grid: computeMonthLayout fills each cell with the closing days
 * of the previous month, the days of this month and the opening days of the next month, and
 * returns the day count, the number of leading cells and today's cell. setMonth runs that layout
 * on a static cell array shared by every instance and loads the month's schedules, which decide
 * the schedule marks. getView draws each cell's day number, note text, weekend color and
 * background; setSelectedDay later changes backgrounds directly on the views stored through
 * setCellViews, which must be supplied before any selection. Today's cell and the selected cell
 * get highlight backgrounds, with a second variant when the day has schedules.
 */
package com.velbenor.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.ReminderDraft;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.strokes.DateUtils;
import com.velbenor.calendar.strokes.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CalendarGridAdapter extends BaseAdapter {
	private static final String TAG = CalendarGridAdapter.class.getSimpleName();
	/**
	 * Allocated lazily in setMonth and shared by all instances, so calling setMonth on one adapter
	 * rewrites the cells another adapter shows.
	 */
	private static final ReminderDraft[] dayCells = new ReminderDraft[42];
	
	
	private Context context;
	private DateUtils calendarUtils;
	private LunarCalendar lunarCalendar;
	private SimpleDateFormat dateFormat;
	
	private boolean compact;
	
	//本月总天数, 日历占位
	private int daysInMonth;
	private int leadingBlanks;
	
	//本月有日程安排的日期
	private List schedules;
	private int pendingCount;
	
	//历法辅助内容
	private ReminderDraft[] days;
	/**
	 * -1 when today falls outside the shown month.
	 */
	private int todayIndex;
	private String dayLabel;
	private String weekLabel;
	private String festivalLabel;
	private String solarTermLabel;
	private String holidayLabel;
	private String todayString;
	private String todayYear;
	private String todayMonth;
	private String todayDay;
	
	/**
	 * -1 until a day is selected; setSelectedDay compares against it to skip repeat selections and
	 * to restore the old cell.
	 */
	private int selectedIndex;
	
	//GridView Cell对应的View数组
	private View[] cellViews;
	
	//除今日外，默认的背景图
	private int defaultBackground;
	
	//今日及选中日期的背景
	//[0]--没有日程. [1]--有日程
	private int[] highlightBackgrounds;
	

	
	public CalendarGridAdapter(Context context, 
			Resources resources, 
			int year, 
			int month) 
	{
		
		this.compact = false;
		this.daysInMonth = 0;
		this.leadingBlanks = 0;
		this.pendingCount = 0;
		
		// Month and day have no leading zeros, so splitting on "-" always yields three numeric
		// strings of varying length.
		this.dateFormat = new SimpleDateFormat("yyyy-M-d");
		this.todayIndex = -1;
		
		this.dayLabel = "";
		this.weekLabel = "";
		this.festivalLabel = "";
		this.solarTermLabel = "";
		this.holidayLabel = "";
		this.todayString = "";
		this.todayYear = "";
		this.todayMonth = "";
		this.todayDay = "";
		
		this.selectedIndex = -1;
		this.cellViews = null;
		this.defaultBackground = R.drawable.main_bg;
		
		this.highlightBackgrounds = new int[2];
		
		// Set before initialize, which may turn it off again depending on festivalDisplayType.
		this.showLunar = true;
		
		this.context = context;
		this.initialize(year, month);
	}
	
	
	/**
	 * 计算月历所需的占位
	 */
	public static int[] computeMonthLayout(int year, 
			int month, 
			ReminderDraft[] daysContainer) 
	{
		// Slot 2 stays -1 unless today falls in the requested month.
		int[] layout = new int[] {0, 0, -1};
		
		//本月天数和前导位
		int prevDays, monthDays, blanks, pad;
		int prevYear, nextYear, prevMonth, nextMonth;
		
		int i, day;
		int[] today;
		LunarCalendar provider = new LunarCalendar();
		
		//前后月份年份的关系
		if (month == 1) {
			prevYear = year-1;
			nextYear = year;
			prevMonth = 12;
			nextMonth = month+1;
		} else if (month == 12) {
			prevYear = year;
			nextYear = year+1;
			prevMonth = month-1;
			nextMonth = 1;
		} else {
			prevYear = year;
			nextYear = year;
			prevMonth = month-1;
			nextMonth = month+1;
		}
		
		prevDays = DateUtils.getDaysInMonth(prevYear, prevMonth);
		monthDays = DateUtils.getDaysInMonth(year, month);
		// Used as the number of cells before day 1; each of those cells takes a day from the
		// previous month.
		blanks = DateUtils.getFirstWeekIndexOfMonth(year, month);
		today = DateUtils.toFieldArray(Calendar.getInstance());

		pad = 1; //占位日期。
		for(i=0; i<daysContainer.length; i++) {
			daysContainer[i].reset();
			//上月的天数
			if(i < blanks) {
				// For example, with a 31-day previous month and 3 leading cells, day = 29, so
				// cells 0, 1 and 2 get days 29, 30 and 31.
				day = prevDays-blanks+1;
				provider.fillDay(prevYear, prevMonth, day+i, daysContainer[i], false);
				daysContainer[i].setDay(day+i);
			}
			//本月的天数
			else if(i < monthDays+blanks) {
				// Cell i holds day i - blanks + 1; with 3 leading cells, cell 3 is day 1.
				provider.fillDay(year, month, i-blanks+1, daysContainer[i], false);
				daysContainer[i].setDay(i-blanks+1);
				
				// today[0], today[1] and today[2] are compared as year, month and day; only a cell
				// of the requested month can become today.
				if(today[0]==year && today[1]==month
						&& today[2]==(i-blanks+1)) 
				{
					layout[2] = i;
				}
			}
			//占位的天数
			else {
				// pad counts 1, 2, 3 and so on across the remaining cells, giving the next month's
				// first days.
				provider.fillDay(nextYear, nextMonth, pad, daysContainer[i], false);
				daysContainer[i].setDay(pad);
				pad++;
			}
		}
		
		
		layout[0] = monthDays;
		layout[1] = blanks;
		return layout;
	}
	
	
	
	//刷新今天的日期
	private void refreshToday() {
		Date date = new Date();
		this.todayString = this.dateFormat.format(date);
		this.todayYear = this.todayString.split("-")[0];
		this.todayMonth = this.todayString.split("-")[1];
		this.todayDay = this.todayString.split("-")[2];
	}
	
	
	
	//判断是否有日程安排。
	private boolean hasScheduleOn(int day) {
		// A null schedule list counts as no schedules; the search stops at the first entry on that
		// day.
		if(this.schedules!=null) {
			for(Iterator i=this.schedules.iterator(); i.hasNext(); ) {
				Schedule s = (Schedule) i.next();
				if(s.getDay() == day) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	
	/**
	 * Grid position of day 1 of the shown month.
	 */
	public int getLeadingBlanks() {
		return this.leadingBlanks;
	}
	
	
	
	/**
	 * Positions run from 0 to 41 and include the neighbouring months' cells.
	 */
	public ReminderDraft getCell(int position) {
		return this.days[position];
	}
	
	
	
	//重新选择月份
	public void setMonth(int year, int month) {
		// The 42 cell objects are created once; later calls reuse them, and computeMonthLayout
		// resets each one before refilling it.
		if(dayCells[0] == null) {
			for(int i=0; i< dayCells.length; i++) {
				dayCells[i] = new ReminderDraft();
			}
		}
		
		this.days = dayCells;
		int[] monthLayout = CalendarGridAdapter.computeMonthLayout(year, month, this.days);
		this.daysInMonth = monthLayout[0];
		this.leadingBlanks = monthLayout[1];
		this.todayIndex = monthLayout[2];
		// Schedules are reloaded for each month, so the schedule marks follow the new month.
		this.schedules = ScheduleDaoImpl.getInstance().findByYearMonth(year, month);
	}
	
	
	
	public void setCellViews(View[] views) {
		this.cellViews = views;
	}
	
	
	
	//获的当月最后一天的position.
	public int getLastDayPosition() {
		// With 3 leading cells and 31 days the last day sits at 3 + 31 - 1 = 33.
		return this.leadingBlanks + this.daysInMonth - 1;
	}
	
	
	
	/**
	 * Requires cellViews to be set and to hold a view at both the new and the old position;
	 * selecting the same position again does nothing.
	 */
	public void setSelectedDay(int position) {
		if(position != this.selectedIndex) {
			//改变选中日期的背景。
			if(hasScheduleOn(position-this.leadingBlanks+1)) {
				this.cellViews[position].setBackgroundResource(
						this.highlightBackgrounds[1]);
			} else {
				this.cellViews[position].setBackgroundResource(
						this.highlightBackgrounds[0]);
			}
			
			//恢复前一个日期背景
			if(this.selectedIndex != -1) {
				boolean hasSchedule = hasScheduleOn(
						this.selectedIndex-this.leadingBlanks+1);
				// The previous cell goes back to its own look: today keeps its highlight, a day
				// with schedules gets the schedule mark, and any other day gets the default
				// background.
				if(this.selectedIndex == this.todayIndex) {
					if(hasSchedule) {
						this.cellViews[this.selectedIndex].setBackgroundResource(
								this.highlightBackgrounds[1]);}
					else {
						this.cellViews[this.selectedIndex].setBackgroundResource(
								this.highlightBackgrounds[0]);
					}
				} else if(hasSchedule) {
					this.cellViews[this.selectedIndex].setBackgroundResource(
							R.drawable.schedule_day_mark);
				} else {
					this.cellViews[this.selectedIndex].setBackgroundResource(
							this.defaultBackground);
				}
			}
			
			// Stored last, so the restore step above still sees the previous index.
			this.selectedIndex = position;
		}
	}
	
	
	
	//初始化对象
	public void initialize(int year, int month) {
		// Lunar text is hidden when festivalDisplayType is 0 or 1; in that case festival names take
		// its place where a day has one.
		if(AppSettings.festivalDisplayType == 1 || AppSettings.festivalDisplayType == 0) {
			this.showLunar = false;
		}
		
		//填充背景
		AppUtils.fillCurrentDayBackgrounds(this.highlightBackgrounds);
		
		//初始化日历数据
		this.refreshToday();
		this.calendarUtils = new DateUtils();
		this.lunarCalendar = new LunarCalendar();
		// Both are reset before setMonth, which computes todayIndex for the new month; no
		// selection carries over.
		this.todayIndex = -1;
		this.selectedIndex = -1;
		this.setMonth(year, month);
	}
	
	
	
	private boolean showLunar;
	
	
	
	/*
	 * 	以下为可供系统自动调用的接口。
	 */
	
	
	@Override
	public int getCount() {
		// Always 42 once setMonth has run, which the constructor does through initialize.
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without cellViews the normal recycled view is used; with it, convertView is ignored and
		// the cached view for that position is returned.
		if(this.cellViews == null) {
			if(convertView == null) {
				convertView = LayoutInflater.from(
						this.context).inflate(
								R.layout.calendar_item, null);
			}
		} else {
			if(this.cellViews[position] == null) {
				this.cellViews[position] = LayoutInflater.from(
						this.context).inflate(
								R.layout.calendar_item, null);
			}
				convertView = this.cellViews[position];
		}
		
		TextView txtDay = (TextView) convertView.findViewById(
				R.id.gridCalendarDay);
		TextView txtNote = (TextView) convertView.findViewById(
				R.id.gridCalendarNote);
		
		String textDay;
		String textNote;
		// Cells from the neighbouring months keep these gray colors and the default background.
		int colorDay = this.context.getResources().getColor(
				R.color.month_view_text_color_gray);
		int colorNote = this.context.getResources().getColor(
				R.color.month_view_text_color_gray);
		int backgroundRes = this.defaultBackground;
		
		//填充真实数据。
		if(position<this.daysInMonth+this.leadingBlanks && position>=this.leadingBlanks) {
			ReminderDraft cell = this.days[position];
			
			textDay = String.valueOf(cell.getDay());
			// The note shows the title when showLunar is set; otherwise it shows the content when
			// present and falls back to the title.
			if(this.showLunar) {
				textNote = cell.getTitle();
			} else if(cell.hasContent()) {
				textNote = cell.getContent();
			} else {
				textNote = cell.getTitle();
			}
			
			// Sunday and Saturday are shown in red: columns 0 and 6, or 6 and 5 with Monday first.
			int column = AppSettings.sundayFirst ? position % 7 : (position + 1) % 7;
			if(column == 0 || column == 6) {
				colorDay = Color.RED;
			} else {
				colorDay = Color.BLACK;
			}
			
			boolean hasPlan = hasScheduleOn(position-this.leadingBlanks+1);
			// Today's highlight takes precedence over the selection highlight; both choose the
			// schedule variant when the day has plans.
			if(this.todayIndex == position && !hasPlan) {
				backgroundRes = this.highlightBackgrounds[0];
			} else if(this.todayIndex == position && hasPlan) {
				backgroundRes = this.highlightBackgrounds[1];
			} else if(this.todayIndex == position) {
			} else if(position == this.selectedIndex) {
				if(hasPlan) {
					backgroundRes = this.highlightBackgrounds[1];
				} else {
					backgroundRes = this.highlightBackgrounds[0];
				}
			} else if(hasPlan) {
				backgroundRes = R.drawable.schedule_day_mark;
			}
			
			// The theme's light color marks content only when it replaces the lunar text; all
			// other notes in the month are black.
			if(cell.hasContent() && !this.showLunar) {
				colorNote = this.context.getResources().getColor(
						AppUtils.getThemeLightColorRes());
			} else {
				colorNote = Color.BLACK;
			}
		}
		//占位数据。
		else {
			ReminderDraft cell = this.days[position];
			
			textDay = String.valueOf(cell.getDay());
			if(this.showLunar) {
				textNote = cell.getTitle();
			} else if(cell.hasContent()) {
				textNote = cell.getContent();
			} else {
				textNote = cell.getTitle();
			}
		}
		
		txtDay.setText(textDay);
		txtNote.setText(textNote);
		txtDay.setTextColor(colorDay);
		txtNote.setTextColor(colorNote);
		
		if(backgroundRes != -1) {
			convertView.setBackgroundResource(backgroundRes);
		}
		return convertView;
	}
}
