/*
 * Shows a month calendar grid with the schedules of the selected day below it, and keeps the
 * selected date in year, month and day, which start at today. Each way of moving around updates
 * those fields and then redraws through refreshAll or loadSchedules: a fling, the year-month
 * picker, the today label, or a grid tap handled by GridItemClickListener. Schedules are read with
 * ScheduleDaoImpl.findByDate. Adding or opening a schedule starts ScheduleInfoActivity for a
 * result, and a result code of 1 triggers a full refresh. The root view is inflated once and
 * reused across onCreateView calls.
 */
package com.velbenor.calendar.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.MainActivity;
import com.velbenor.calendar.activity.ScheduleInfoActivity;
import com.velbenor.calendar.activity.TabRefreshable;
import com.velbenor.calendar.activity.TouchAware;
import com.velbenor.calendar.adapter.CalendarGridAdapter;
import com.velbenor.calendar.adapter.ScheduleAdapter;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.AlarmScheduler;
import com.velbenor.calendar.strokes.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 日历主界面Fragment
 */
public class CalendarFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener, TouchAware, TabRefreshable {
    // UI COMPONENTS
    /** 日历主体控件 */
    private GridView gridView = null;
    /** 标题上  年-月 显示 */
    private TextView monthTitle;
    /** 日程记录列表 */
    private ListView listView;
    /** 对话框确定按钮 */
    private Button okButton;
    /** 对话框取消按钮 */
    private Button cancelButton;
    /** 添加日程按钮 */
    private ImageButton addButton;
    /** 日期选择对话框默认布局 */
    private View dialogView;
    private TextView dialogTitle;
    /** 当前指定的年份文本控件，在日期选择对话框上面部显示 */
    private TextView yearLabel;
    /** 当前指定的月份文本控件，在日期选择对话框上面部显示 */
    private TextView monthLabel;
    /** 当前指定的日期文本控件，在日期选择对话框上面部显示 */
    private TextView dayLabel;
    /** 标题栏回到今天 */
    private TextView todayLabel;
    /** 通用日期滚轴切换控件的容器本身控件 */
    private WheelView yearWheel;
    /**
     * Month wheel of the picker; its item index is the month minus one.
     */
    private WheelView monthWheel;
    /**
     * Hidden, because the picker only chooses a year and a month.
     */
    private WheelView dayWheel;
    /** 通用日期滚轴转换适配器 */
    private NumericWheelAdapter yearAdapter;
    /**
     * Spans 1 to 12, matching the month field's 1-based range.
     */
    private NumericWheelAdapter monthAdapter;
    /** 日程的无数据情况下，页面显示的图片内容 */
    private ImageView emptyView;
    /** 日期选味对话框本身 */
    private AlertDialog datePickerDialog;
    /** 日程的日期分类过滤类型 */
    private RadioGroup typeGroup;
    /** 当前主界面根面版 */
    private View rootView;
    /** 当前主界面不定位置的显示文本，显示中显示为日期文本 */
    TextView titleView;
    // EVENT LISTENERS AND GESTURE DETECTORS
    /** 日历主控件添加手势操作事件类 */
    GestureDetector gestureDetector = null;
    /** 日历主控件Grid的内容适配器 */
    CalendarGridAdapter gridAdapter = null;
    /** 日程条目列表的内容适配器 */
    private ScheduleAdapter scheduleAdapter;
    /** 当前指定的年份，默认情况下为今年 */
    int year;
    /** 当前指定的月份，默认情况下为本月 */
    int month;
    /** 当前指定的日期，默认情况下为今天 */
    int day;
    /** 今天所在的年份 */
    private int todayYear = 0;
    /** 今天所在的月份 */
    private int todayMonth = 0;
    /** 今天所在的日期 */
    private int todayDay = 0;
    /** 今天的日期字符串形式描述 */
    private String todayString = "";
    /** 日志标签 */
    private static final String TAG = CalendarFragment.class.getSimpleName();
    /** 日历主控件Grid中的格子项 */
    private final View[] dayViews = new View[42];

    /**
     * 填充星期标题栏
     */
    private void fillWeekHeader() {
        // The labels follow AppSettings.sundayFirst at the time of the call; onCreateView runs
        // this every time, so a changed setting shows when the view is next created.
        String[] weekHeads = ResourceArrays.getInstance().getWeekHeads(AppSettings.sundayFirst);
        ((TextView) rootView.findViewById(R.id.weekDay0)).setText(weekHeads[0]);
        ((TextView) rootView.findViewById(R.id.weekDay1)).setText(weekHeads[1]);
        ((TextView) rootView.findViewById(R.id.weekDay2)).setText(weekHeads[2]);
        ((TextView) rootView.findViewById(R.id.weekDay3)).setText(weekHeads[3]);
        ((TextView) rootView.findViewById(R.id.weekDay4)).setText(weekHeads[4]);
        ((TextView) rootView.findViewById(R.id.weekDay5)).setText(weekHeads[5]);
        ((TextView) rootView.findViewById(R.id.weekDay6)).setText(weekHeads[6]);
    }

    /**
     * 重新刷新日历主控件的数据重绘
     */
    private void refreshGrid(){
        // The adapter is built once with the shared dayViews array; later calls only move it to
        // the current year and month. The month title is then refreshed in both cases.
        if (gridAdapter == null) {
            gridAdapter = new CalendarGridAdapter(this.getActivity(), getResources(), year, month);
            gridAdapter.setCellViews(dayViews);
            this.gridView.setAdapter(gridAdapter);
        }else{
            gridAdapter.setMonth(year, month);
            gridAdapter.notifyDataSetChanged();
        }

        updateMonthTitle(monthTitle);
    }

    /**
     * 弹出日期选择对话框
     */
    private void showDatePicker() {
        // The dialog and its wheels are built only once; later opens show the same dialog, and the
        // wheels keep their last position instead of following year and month.
        if (datePickerDialog == null) {
            dialogView = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_datepicker, null);
            cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(this);
            okButton = (Button) dialogView.findViewById(R.id.ok_button);
            okButton.setOnClickListener(this);
            dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
            dialogTitle.setText(getString(R.string.dialog_title_datepick));

            typeGroup = (RadioGroup) dialogView.findViewById(R.id.picker_type);
            // The shared picker layout has a type filter, which is hidden here because this dialog
            // only picks a month.
            typeGroup.setVisibility(View.GONE);

            this.initDatePicker();

            //新建无标题对话框
            datePickerDialog = new AlertDialog.Builder(getActivity())
                    .setView(dialogView)
                    .create();
        }

        datePickerDialog.show();
    }

    private void initDatePicker(){
        yearWheel = (WheelView) dialogView.findViewById(R.id.year);
        monthWheel = (WheelView) dialogView.findViewById(R.id.month);
        dayWheel = (WheelView) dialogView.findViewById(R.id.day);
        dayWheel.setVisibility(View.GONE);

        //初始化年份滚轮
        final int startYear = 1980;
        // The year wheel runs from 1980 to one hundred years after today's year.
        final int endYear = todayYear + 100;

        yearAdapter = new NumericWheelAdapter(this.getActivity(), startYear, endYear);
        this.setupWheel(yearWheel, yearAdapter);
        // Wheel items count from zero at startYear, so the selected year sits at index year -
        // startYear; for example, index 10 is startYear + 10.
        yearWheel.setCurrentItem(this.year - startYear);

        //初始化月份滚轮
        monthAdapter = new NumericWheelAdapter(this.getActivity(), 1, 12);
        this.setupWheel(monthWheel, monthAdapter);
        // Months are stored as 1 to 12 while wheel items run 0 to 11.
        monthWheel.setCurrentItem(this.month - 1);

        dayLabel = (TextView) dialogView.findViewById(R.id.day_label);
        monthLabel = (TextView) dialogView.findViewById(R.id.month_label);
        yearLabel = (TextView) dialogView.findViewById(R.id.year_label);

        dayLabel.setVisibility(View.GONE);
    }

    private void openNewSchedule() {
        Intent intent = new Intent(this.getActivity(), ScheduleInfoActivity.class);
        // Operation type 1 with request code 0 creates a schedule; onActivityResult refreshes when
        // that request returns 1.
        intent.putExtra("operation_type", 1);
        Schedule schedule = new Schedule();
        // The new Schedule starts with only a reminder time, taken from the selected year, month
        // and day through DateUtils.createCalendar.
        schedule.setRemindTime(DateUtils.createCalendar(year, month, day, 1, 1, 1).getTimeInMillis());
        intent.putExtra("schedule", schedule);
        this.startActivityForResult(intent, 0);
    }

    /**
     * 将给定日期对应的日程信息展示到主界面日程列表中
     * @param year
     * @param month
     * @param day
     */
    void loadSchedules(int year, int month, int day){
        // Only the month on screen is loaded; with month 5 showing, a call for month 6 returns
        // without touching the list.
        if (year != this.year || month != this.month)
            return;

        List list = ScheduleDaoImpl.getInstance().findByDate(year, month, day);
        // A null result is treated as an empty list, so the empty-state image is shown instead of
        // the list.
        if (list == null){
            list = new ArrayList();
        }

        if (list.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // The adapter is created once, and later calls give it the new list.
        if (scheduleAdapter == null){
            scheduleAdapter = new ScheduleAdapter(getActivity(), list, this);
        }else{
            this.scheduleAdapter.setSchedules(list);
        }

        this.listView.setAdapter(scheduleAdapter);

        scheduleAdapter.notifyDataSetChanged();
    }

    private void setupWheel(WheelView wheel, AbstractWheelTextAdapter adapter) {
        adapter.setTextColor(Color.GRAY);
        wheel.setViewAdapter(adapter);
        wheel.setVisibleItems(3);
        // Cyclic wheels wrap, so scrolling past 12 on the month wheel lands on 1 and the year
        // wheel does not change.
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    private void initViews(){
        ((MainActivity)getActivity()).addTouchListener(this);
        ((MainActivity)getActivity()).addResumeListener(this);
        // This detector gets events from MainActivity through handleTouch and from the grid
        // through GridTouchListener; a fling from either source changes the month.
        this.gestureDetector = new GestureDetector(this.getActivity(), this);

        // Sets today and the selected date before anything that draws with them runs.
        this.initToday();

        monthTitle = (TextView) rootView.findViewById(R.id.date_title);
        listView = (ListView) rootView.findViewById(R.id.listview);
        this.listView.setOnItemClickListener(this);

        this.addButton = (ImageButton) rootView.findViewById(R.id.add_schedule_btn);
        this.titleView = (TextView) rootView.findViewById(R.id.date_text);
        this.addButton.setOnClickListener(this);
        this.todayLabel = (TextView) rootView.findViewById(R.id.today_label);
        this.todayLabel.setOnClickListener(this);

        rootView.findViewById(R.id.date_button).setOnClickListener(this);

        this.titleView.setText(todayString);

        this.emptyView = (ImageView) rootView.findViewById(R.id.empty_bg_view);
        this.emptyView.setOnClickListener(this);

        this.initGridView();
    }

    /**
     * 重新刷新绘制日程Fragment界面
     */
    private void refreshAll() {
        this.refreshGrid();
        this.loadSchedules(year, month, day);
    }

    private void initToday(){
        Date date = new Date();
        // Month and day have no zero padding; the text is split on '-' into year, month and day
        // and parsed back to integers, with the month 1-based.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        todayString = sdf.format(date);

        todayYear = Integer.parseInt(todayString.split("-")[0]);
        todayMonth = Integer.parseInt(todayString.split("-")[1]);
        todayDay = Integer.parseInt(todayString.split("-")[2]);

        //初始化到今天
        year = todayYear;
        month = todayMonth;
        day = todayDay;
    }

    private void initGridView(){
        gridView = (GridView) rootView.findViewById(R.id.days_frame);
        gridView.setOnTouchListener(new GridTouchListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view destruction, so views and listeners are set up once per fragment
        // instance. Later calls detach it from its old parent before returning it, because a view
        // can have only one parent.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_calender, container, false);

            initViews();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        fillWeekHeader();

        refreshAll();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is a new schedule and request 3 is an opened one; both reload only when the
        // editor returns result 1.
        if (requestCode == 0){
            if (resultCode == 1){
                //成功修改，则进行刷新
                refreshAll();
            }
        }else if (requestCode == 3){
            if (resultCode == 1){
                //成功修改，则进行刷新
                refreshAll();
            }
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
    }

    public void updateMonthTitle(TextView view){
        // The month is zero-padded to two digits, so month 3 shows as 03 after the year.
        view.setText(String.format("%d年%02d月", year, month));
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public int getTabIndex() {
        return 1;
    }

    @Override
    public void refreshTab() {
        this.loadSchedules(year, month, day);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtActionEdit){
            if (v.getTag() != null){
                // The delete control carries the schedule id in its tag. The grid is redrawn, the
                // item is removed from the list and alarms are reset only when at least one row
                // was deleted.
                long id = Long.valueOf(v.getTag().toString());
                if (ScheduleDaoImpl.getInstance().deleteById(id) > 0){
                    this.refreshGrid();
                    this.scheduleAdapter.removeSchedule(id);
                    scheduleAdapter.notifyDataSetChanged();

                    AlarmScheduler.resetAlarm(getActivity());
                }
            }
        }else if (v.getId() == this.addButton.getId()){
            //新增日程
            this.openNewSchedule();
        }else if (v == this.todayLabel){
            year = todayYear;
            month = todayMonth;
            day = todayDay;
            // Returning to today also rewrites the date title, which the fling and picker paths
            // leave unchanged.
            titleView.setText(DateUtils.formatDateString(this.year, this.month, this.day));
            refreshAll();
        }
        else if (v == cancelButton){
            datePickerDialog.cancel();
        }
        else if (v == okButton){
            // The chosen numbers are read from each wheel's item text, not from its index, so they
            // match what the wheel shows.
            int y = Integer.valueOf(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString().trim());
            int m = Integer.valueOf(monthAdapter.getItemText(monthWheel.getCurrentItem()).toString().trim());

            year = y;
            // The day is kept, or moved back to the new month's last day.
            month = m;
            // With day 31 and a 30-day month picked, day becomes 30.
            day = Math.min(day, DateUtils.getDaysInMonth(year, month));

            datePickerDialog.cancel();

            refreshAll();
        }
        else if (v.getId() == R.id.date_button){
            //显示日期选择
            showDatePicker();
        }else if (v == emptyView){
            this.openNewSchedule();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean consumed = true;
        // Starting from day 1 keeps the month step independent of the selected day, which is
        // clamped afterwards.
        Calendar calendar = DateUtils.createCalendar(year, month, 1, 1, 1, 1);

        // Horizontal travel of more than 120 pixels between the two events counts as a swipe:
        // right to left moves to the next month, left to right to the previous one. Anything
        // shorter is left unconsumed.
        if (e1.getX() - e2.getX() > 120) {
            //向左手势操作
            calendar.add(Calendar.MONTH, 1);
            // Index 0 and index 1 are stored directly as year and month.
            int[] fields = DateUtils.toFieldArray(calendar);
            // The day is kept, or moved back to the new month's last day.
            year = fields[0];
            month = fields[1];
            // Moving from day 31 into a 28-day February gives day 28.
            day = Math.min(day, DateUtils.getDaysInMonth(year, month));
            this.refreshAll();
        } else if (e1.getX() - e2.getX() < -120) {
            //向右手势操作
            calendar.add(Calendar.MONTH, -1);
            int[] fields = DateUtils.toFieldArray(calendar);
            year = fields[0];
            month = fields[1];
            day = Math.min(day, DateUtils.getDaysInMonth(year, month));
            this.refreshAll();
        }
        else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.getActivity(), ScheduleInfoActivity.class);
        // The position indexes the adapter's current list, which the last loadSchedules set.
        Schedule schedule = (Schedule) scheduleAdapter.getItem(position);
        intent.putExtra("schedule", schedule);
        // Operation type 4 with request code 3 opens the schedule; a result of 1 triggers
        // refreshAll.
        intent.putExtra("operation_type", 4);
        this.startActivityForResult(intent, 3);
    }
}
