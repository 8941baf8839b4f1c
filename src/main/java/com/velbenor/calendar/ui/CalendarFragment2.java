/*
 * Shows one selected day, starting at today, with its lunar and almanac details, the nearest day
 * within 30 that carries an entry, and the schedules stored for that day. The selected year, month
 * and day fields are the shared state. The today button, the date-picker confirm and a horizontal
 * fling each set them, then call updateDisplay before refreshSchedules. The root view is cached
 * across onCreateView calls, so views, listeners and the menu are set up once, while schedules
 * reload on every view creation, tab refresh and accepted edit result. The date-picker dialog and
 * its wheels are built on first open.
 */
package com.velbenor.calendar.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.adapter.ScheduleAdapter;
import com.velbenor.calendar.activity.MainActivity;
import com.velbenor.calendar.activity.NLMainActivity;
import com.velbenor.calendar.activity.ScheduleInfoActivity;
import com.velbenor.calendar.activity.TabRefreshable;
import com.velbenor.calendar.activity.TouchAware;
import com.velbenor.calendar.almanac.AlmanacDay;
import com.velbenor.calendar.almanac.LunarDate2;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.ReminderDraft;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.AlarmScheduler;
import com.velbenor.calendar.strokes.DateUtils;
import com.velbenor.calendar.strokes.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class CalendarFragment2 extends Fragment implements GestureDetector.OnGestureListener, View.OnClickListener,
        AdapterView.OnItemClickListener, TouchAware, TabRefreshable, OnWheelChangedListener {
    private static String TAG = CalendarFragment2.class.getSimpleName();
    private TextView yearMonthText;
    private LinearLayout dateLayout;
    private TextView todayButton;
    private TextView dayText;
    private TextView lunarText;
    private TextView solarInfoText, weekOfYearText, jiText, yiText, clashText, nextFestivalText, daysLeftText;
    /**
     * The today fields hold the date when resetToToday last ran, and the selected fields hold the
     * day on screen. Months are 1-based in both, converted from Calendar.MONTH in resetToToday.
     */
    private int todayYear, todayMonth, todayDay, selectedYear, selectedMonth, selectedDay;

    private WheelView dayWheel;
    private RadioGroup radioGroup;
    private TextView dialogTitle;
    /**
     * Package-private so PopupDismissListener can check and dismiss it.
     */
    PopupWindow popupWindow;
    private Calendar calendar;
    private NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter;
    private WheelView yearWheel, monthWheel;
    private LinearLayout gestureLayout;

    private ImageButton addButton;
    private ListView scheduleList;
    private LinearLayout menuAnchor;
    private ImageView emptyView;

    private View rootView;
    private View dialogView;
    private AlertDialog datePickerDialog;
    private Button confirmButton;
    private Button cancelButton;
    private ScheduleAdapter scheduleAdapter;
    /**
     * Holds whatever findByDate returned for the selected day, or a new empty list when it
     * returned null.
     */
    private List schedules;

    /**
     * Package-private so GestureTouchListener can feed it touches; it is created in initView.
     */
    GestureDetector gestureDetector = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * The root view is kept in a field and reused, so a second call skips inflation and setup. It
     * is first detached from any old parent, because a view can belong to only one parent and
     * adding it again would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean firstLoading = false;
        if (rootView == null) {
            firstLoading = true;
            rootView = inflater.inflate(R.layout.frag_calendar, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        bindView(rootView, firstLoading);
        return rootView;
    }

    /**
     * firstLoading is true only when the view was just inflated, so finding views, picking today
     * and drawing happen once, while the schedule list reloads on every call.
     */
    private void bindView(View view, boolean firstLoading) {
        if (firstLoading) {
            initView(view);
            resetToToday();
            updateDisplay();
        }

        refreshSchedules();
    }

    /**
     * Needs dialogView already inflated, which showDatePicker does first. Wheel indexes are
     * offsets from each range start: the year range runs from 1980 to todayYear + 100, so 2024
     * sits at index 44, month 3 at index 2 and day 15 at index 14.
     */
    private void initWheels() {
        yearWheel = (WheelView) dialogView.findViewById(R.id.wv_year);
        monthWheel = (WheelView) dialogView.findViewById(R.id.wv_month);
        dayWheel = (WheelView) dialogView.findViewById(R.id.wv_day);

        yearAdapter = new NumericWheelAdapter(getActivity(), 1980, todayYear + 100);
        setupWheel(yearWheel, yearAdapter);
        yearWheel.setCurrentItem(selectedYear - 1980);

        monthAdapter = new NumericWheelAdapter(getActivity(), 1, 12);
        setupWheel(monthWheel, monthAdapter);
        monthWheel.setCurrentItem(selectedMonth - 1);

        dayAdapter = new NumericWheelAdapter(getActivity(), 1, DateUtils.getDaysInMonth(selectedYear, selectedMonth));
        setupWheel(dayWheel, dayAdapter);
        dayWheel.setCurrentItem(selectedDay - 1);
    }

    /**
     * Every wheel, the day wheel included, reports changes to this fragment's onChanged. Cyclic
     * wheels wrap from the last item back to the first.
     */
    private void setupWheel(WheelView wheelView, AbstractWheelTextAdapter adapter) {
        adapter.setTextColor(Color.GRAY);

        wheelView.setViewAdapter(adapter);
        wheelView.setVisibleItems(3);
        wheelView.setCyclic(true);

        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
        wheelView.addChangingListener(this);

    }

    /**
     * Needs initView to have run, since it toggles emptyView and scheduleList. The adapter is
     * created on the first call; afterwards it is only given the new list and told to redraw.
     */
    private void refreshSchedules() {
        schedules = ScheduleDaoImpl.getInstance().findByDate(selectedYear, selectedMonth, selectedDay);
        if (schedules == null) {
            schedules = new ArrayList();
        }

        if (schedules.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            scheduleList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            scheduleList.setVisibility(View.VISIBLE);
        }

        if (scheduleAdapter == null) {
            scheduleAdapter = new ScheduleAdapter(getActivity(), schedules, this);
            scheduleList.setAdapter(scheduleAdapter);
        } else {
            scheduleAdapter.setSchedules(schedules);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Casts the host activity to MainActivity to register this fragment as its touch and resume
     * listener, so the fragment works only inside that activity.
     */
    private void initView(View view) {
        ((MainActivity) getActivity()).addTouchListener(this);
        ((MainActivity) getActivity()).addResumeListener(this);

        gestureDetector = new GestureDetector(getActivity(), this);

        yearMonthText = (TextView) view.findViewById(R.id.tv_year_month);
        dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
        dateLayout.setOnClickListener(this);
        todayButton = (TextView) view.findViewById(R.id.tv_today);
        todayButton.setOnClickListener(this);
        dayText = (TextView) view.findViewById(R.id.tv_day);

        weekOfYearText = (TextView) view.findViewById(R.id.tv_week);
        lunarText = (TextView) view.findViewById(R.id.tv_lunar);
        solarInfoText = (TextView) view.findViewById(R.id.tv_solar);

        jiText = (TextView) view.findViewById(R.id.tv_ganzhi);
        yiText = (TextView) view.findViewById(R.id.tv_zodiac);
        clashText = (TextView) view.findViewById(R.id.tv_festival);
        nextFestivalText = (TextView) view.findViewById(R.id.tv_next_festival);
        daysLeftText = (TextView) view.findViewById(R.id.tv_days_left);

        addButton = (ImageButton) view.findViewById(R.id.ib_add);
        addButton.setOnClickListener(this);

        scheduleList = (ListView) view.findViewById(R.id.lv_schedules);
        scheduleList.setOnItemClickListener(this);

        menuAnchor = (LinearLayout) view.findViewById(R.id.ll_menu_anchor);
        menuAnchor.setOnClickListener(this);

        emptyView = (ImageView) view.findViewById(R.id.iv_empty);
        emptyView.setOnClickListener(this);

        initMenu();

        gestureLayout = (LinearLayout) view.findViewById(R.id.ll_gesture_layout);
        gestureLayout.setOnTouchListener(new GestureTouchListener(this));

    }

    /**
     * Opens the schedule editor with operation type 1 and a new schedule whose remind time falls
     * on the selected day, built with createCalendar's trailing arguments 1, 1, 1. Request code 0
     * is matched in onActivityResult.
     */
    private void openAddSchedule() {
        Intent intent = new Intent(getActivity(), ScheduleInfoActivity.class);
        intent.putExtra("operation_type", 1);
        Schedule schedule = new Schedule();
        schedule.setRemindTime(DateUtils.createCalendar(selectedYear, selectedMonth, selectedDay, 1, 1, 1)
                .getTimeInMillis());
        intent.putExtra("schedule", schedule);
        startActivityForResult(intent, 0);
    }

    /**
     * The dialog, buttons and wheels are built only on the first call; later calls reshow the same
     * dialog. The wheels therefore keep the positions they were left at rather than following
     * later date changes.
     */
    private void showDatePicker() {
        if (datePickerDialog == null) {
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_date_picker, null);

            cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(this);
            confirmButton = (Button) dialogView.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(this);
            dialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            dialogTitle.setText(getString(R.string.date_picker_title));

            radioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_calendar_type);
            // The calendar-type choice in the layout is hidden, so only the three wheels are
            // offered.
            radioGroup.setVisibility(View.GONE);

            initWheels();

            datePickerDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        }
        datePickerDialog.show();
    }

    /**
     * Changing year or month rebuilds the day adapter for that month's length. For example, moving
     * from March 31 (day index 30) to February 2023 gives dayNum 28, and the day wheel is clamped
     * to index 27, which is day 28. Changes of the day wheel itself fall through untouched.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == monthWheel || wheel == yearWheel) {
            // The day count follows the year and month the wheels show.
            int dayNum = DateUtils.getDaysInMonth(yearWheel.getCurrentItem() + 1980, monthWheel.getCurrentItem() + 1);
            dayAdapter = new NumericWheelAdapter(getActivity(), 1, dayNum);
            setupWheel(dayWheel, dayAdapter);
            // A day past the new month's end moves back to its last day.
            dayWheel.setCurrentItem(Math.min(dayWheel.getCurrentItem(), dayNum - 1));
        }

    }

    /**
     * Builds the menu popup once, from initView. Its three entries route to onClick, and touches
     * on its content go to PopupDismissListener.
     */
    public void initMenu() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_menu, null, false);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.setOnTouchListener(new PopupDismissListener(this));
        contentView.findViewById(R.id.ll_lunar_age).setOnClickListener(this);
        contentView.findViewById(R.id.ll_lunar_festivals).setOnClickListener(this);
        contentView.findViewById(R.id.ll_lunar_active).setOnClickListener(this);

    }

    /**
     * Focusable and outside-touchable are set after showing, and update() applies them to the
     * window already on screen. The x offset of 2 shifts it right of menuAnchor's left edge.
     */
    private void showMenu() {
        popupWindow.showAsDropDown(menuAnchor, 2, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Views held in fields, such as todayButton, are matched by identity. Popup entries and list
     * row buttons, which have no field, are matched by view id.
     */
    @Override
    public void onClick(View view) {
        if (view == todayButton) {
            selectedMonth = todayMonth;
            selectedDay = todayDay;
            selectedYear = todayYear;
            updateDisplay();
            refreshSchedules();
        } else if (view == cancelButton) {
            datePickerDialog.cancel();
        } else if (view == confirmButton) {
            datePickerDialog.cancel();
            // The new date comes from each adapter's item text at the wheel's current index,
            // trimmed and parsed, so it follows the adapters' ranges rather than index arithmetic.
            selectedYear = Integer.valueOf(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString().trim());
            selectedMonth = Integer.valueOf(monthAdapter.getItemText(monthWheel.getCurrentItem()).toString().trim());
            selectedDay = Integer.valueOf(dayAdapter.getItemText(dayWheel.getCurrentItem()).toString().trim());
            updateDisplay();
            refreshSchedules();
        } else if (view == dateLayout) {
            showDatePicker();
        } else if (view == addButton) {
            openAddSchedule();
        } else if (view.getId() == R.id.txtActionEdit) {
            // Row buttons carry the schedule id as their tag. The adapter row is removed only when
            // the delete reports at least one row, and only then is AlarmScheduler.resetAlarm run
            // with the activity.
            if (view.getTag() != null) {
                long id = Long.valueOf(view.getTag().toString());
                if (ScheduleDaoImpl.getInstance().deleteById(id) > 0) {
                    scheduleAdapter.removeSchedule(id);
                    scheduleAdapter.notifyDataSetChanged();

                    AlarmScheduler.resetAlarm(getActivity());
                }
            }
        } else if (view == menuAnchor) {
            showMenu();
        } else if (view.getId() == R.id.ll_lunar_age) {
            openLunarActivity(0);
        } else if (view.getId() == R.id.ll_lunar_festivals) {
            openLunarActivity(1);
        } else if (view.getId() == R.id.ll_lunar_active) {
            openLunarActivity(2);
        } else if (view == emptyView) {
            openAddSchedule();
        }
    }

    /**
     * The popup is dismissed after the activity starts, so it is gone when the user returns.
     */
    private void openLunarActivity(int checkType) {
        Intent intent = new Intent(getActivity(), NLMainActivity.class);
        intent.putExtra("nl_check_type", checkType);
        startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Calendar.MONTH is 0-based, hence the + 1. The calendar field is replaced by the current time
     * here.
     */
    private void resetToToday() {
        calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        selectedYear = todayYear;
        selectedMonth = todayMonth;
        selectedDay = todayDay;
    }

    /**
     * Redraws every date text from the selected date. It leaves the schedule list alone, so
     * callers pair it with refreshSchedules.
     */
    private void updateDisplay() {
        yearMonthText.setText(String.format("%d年%d月", selectedYear, selectedMonth));
        dayText.setText(String.valueOf(selectedDay));

        // fillDay with true fills the draft for the selected day, and the draft's title is
        // appended after the lunar text.
        LunarCalendar lunarCalendar = new LunarCalendar();
        ReminderDraft reminderDraft = new ReminderDraft();
        lunarCalendar.fillDay(selectedYear, selectedMonth, selectedDay, reminderDraft, true);
        lunarText.setText("农历 :" + lunarCalendar.getLunarText() + reminderDraft.getTitle());

        LunarDate2 lunarDate2 = new LunarDate2(selectedYear, selectedMonth, selectedDay);
        solarInfoText.setText(lunarDate2.getDescription(true));

        String weekInfo = "第" + String.valueOf(DateUtils.getWeekOfYear(selectedYear, selectedMonth, selectedDay))
                + "周";
        weekInfo += " ";
        // The weekday label comes from the week-heads array matching AppSettings.sundayFirst,
        // indexed by getWeekIndexOfDay.
        weekInfo += ResourceArrays.getInstance().getWeekHeads(AppSettings.sundayFirst)[DateUtils.getWeekIndexOfDay(selectedYear,
                selectedMonth, selectedDay)];
        weekOfYearText.setText(weekInfo);

        updateNextFestival();
    }

    /**
     * Fills the three almanac texts for the selected day, then probes forward for the next day
     * with an entry.
     */
    private void updateNextFestival() {
        AlmanacDay almanacDay = new AlmanacDay(selectedYear, selectedMonth, selectedDay);
        jiText.setText(almanacDay.getJi());
        yiText.setText(almanacDay.getYi());
        clashText.setText(almanacDay.getClash());

        // Look up to 30 days ahead for the next day that has an entry
        Calendar calendar = DateUtils.createCalendar(selectedYear, selectedMonth, selectedDay, 1, 1, 1);
        // i doubles as the day count shown. A hit on the selected day gives 0, shown as 今天, and a
        // hit three days later gives 3, shown as 3天后. A value of 30 means days 0 to 29 had
        // nothing, and both texts are cleared.
        int i = 0;
        ReminderDraft reminderDraft = new ReminderDraft();
        // The probe reuses one ReminderDraft across iterations, so the loop depends on fillDay
        // resetting or overwriting it each day; the draft left after the break belongs to the
        // found day.
        for (; i < 30; i++) {
            LunarCalendar lunarCalendar = new LunarCalendar();
            // The fields are read as year, month and day, the order fillDay takes.
            int[] fields = DateUtils.toFieldArray(calendar);
            lunarCalendar.fillDay(fields[0], fields[1], fields[2], reminderDraft, false);
            if (reminderDraft.hasContent()) {
                break;
            }
            // add rolls over month and year ends, so the probe crosses them.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (i == 30) {
            nextFestivalText.setText("");
            daysLeftText.setText("");
        } else {
            nextFestivalText.setText(reminderDraft.getContent());
            if (i == 0) {
                daysLeftText.setText("今天");
            } else {
                daysLeftText.setText(String.format("%d天后", i));
            }
        }
    }

    /**
     * Only flings change anything; the other gesture callbacks report nothing handled.
     */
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

    /**
     * Only horizontal travel of more than 120 pixels counts; velocity and vertical motion are
     * ignored. The offset day may be 0 or one past the month's end, and the date shown is whatever
     * the resulting calendar reads back. With a lenient calendar, January 31 plus one reads back
     * as February 1.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Swiping left moves to the next day, swiping right to the previous one
        boolean changed = false;
        // Stays 1 when no fling counts, but is then unused because changed is false.
        int dayOffset = 1;
        if (e1.getX() - e2.getX() > 120.0F) {
            changed = true;
            dayOffset = 1;
        } else if (e1.getX() - e2.getX() < -120.0F) {
            changed = true;
            dayOffset = -1;
        }
        if (changed) {
            calendar = DateUtils.createCalendar(selectedYear, selectedMonth, dayOffset + selectedDay, 1, 1, 1);
            int[] fields = DateUtils.toFieldArray(calendar);
            selectedYear = fields[0];
            selectedMonth = fields[1];
            selectedDay = fields[2];

            updateDisplay();
            refreshSchedules();
        }
        return changed;
    }

    /**
     * Opens the tapped schedule with operation type 4 under request code 3.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ScheduleInfoActivity.class);
        intent.putExtra("schedule", (Schedule) scheduleAdapter.getItem(position));
        intent.putExtra("operation_type", 4);
        startActivityForResult(intent, 3);
    }

    /**
     * Only result code 1 from the add request (0) or the open request (3) reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 0 || requestCode == 3) && resultCode == 1) {
            refreshSchedules();
        }
    }

    /**
     * Touches handed over through TouchAware go to the same detector that gestureLayout's listener
     * feeds.
     */
    @Override
    public void handleTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Tab index 0. refreshTab reloads only the schedules, not the date texts.
     */
    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void refreshTab() {
        refreshSchedules();
    }

}
