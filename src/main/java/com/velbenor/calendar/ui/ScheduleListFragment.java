/*
 * Shows the schedules for a chosen day, month or year in a list and lets the user change that
 * date, open or create entries, and batch-delete them or turn their reminders off. The first
 * onCreateView builds the views, copies today's date into the selected date and loads the list;
 * refreshList then reloads it from the schedule store whenever the date, a returning activity or
 * the host tab asks. A lazily built dialog with three wheels edits the selected date and view
 * mode. The adapter's mode 1 switches list taps from opening an entry to selecting it for the
 * batch bar.
 */
package com.velbenor.calendar.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.MainActivity;
import com.velbenor.calendar.activity.ScheduleInfoActivity;
import com.velbenor.calendar.activity.TabRefreshable;
import com.velbenor.calendar.activity.TabSelectable;
import com.velbenor.calendar.adapter.ScheduleListAdapter;
import com.velbenor.calendar.data.ScheduleDao;
import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.strokes.AlarmScheduler;
import com.velbenor.calendar.strokes.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ScheduleListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener, TabSelectable, TabRefreshable,
        OnWheelChangedListener {
    private static final String TAG = ScheduleListFragment.class.getSimpleName();

    /**
     * Inflated once and kept across view recreation, so the widgets and their listeners survive
     * being detached.
     */
    private View rootView;
    private ListView listView;
    private ScheduleListAdapter adapter;
    private LinearLayout pickDateLayout;
    private LinearLayout batchActionBar;
    private AlertDialog datePickerDialog;
    private View dialogView;
    private Button confirmButton;
    private Button cancelButton;
    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView yearLabel;
    private TextView monthLabel;
    private TextView dayLabel;
    private RadioGroup viewModeGroup;
    /**
     * Today's date, captured when the views are first built; todayYear also sets the year wheel's
     * upper bound.
     */
    private int todayYear;

    private int todayMonth;
    private int todayDay;
    /**
     * The date the list and the picker show; after initToday it changes only through the picker's
     * confirm button.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    // 7: list by day, 6: list by month, 5: list by year
    private int viewMode = 7;
    private TextView deleteButton;
    private TextView cancelAlarmButton;
    private ImageView emptyImage;
    private TextView dateTitle;
    private LinearLayout newScheduleLayout;

    public ScheduleListFragment() {
    }

    /**
     * Leaves selection mode, gives every selected schedule a remind type of 0 and saves each with
     * its own update, then reloads the list only if something was selected.
     */
    private void cancelAlarms() {
        Log.e(TAG, "do cancel alarm");
        if (adapter != null) {
            batchActionBar.setVisibility(View.GONE);
            adapter.setMode(0);
            List<Integer> selectedPositions = adapter.getSelectedPositions();
            if (selectedPositions.size() != 0) {
                for (Integer position : selectedPositions) {
                    // The selected positions must still match the
                    // adapter's current list.
                    Schedule schedule = (Schedule) adapter.getItem(position);
                    if (schedule != null) {
                        schedule.setRemindType(0);
                        ScheduleDaoImpl.getInstance().update(schedule);
                    }
                }

                refreshList();
            }
        }
    }

    /**
     * Collects the row ids of the selected positions and removes them in one deleteByIds call; the
     * list is reloaded only when at least one row was selected.
     */
    private void deleteSelected() {
        if (adapter != null) {
            batchActionBar.setVisibility(View.GONE);
            adapter.setMode(0);
            List<Integer> selectedPositions = adapter.getSelectedPositions();
            if (selectedPositions.size() != 0) {
                List<Long> scheduleIds = new ArrayList<Long>();

                for (Integer position : selectedPositions) {
                    scheduleIds.add(adapter.getItemId(position));
                }
                ScheduleDaoImpl.getInstance().deleteByIds(scheduleIds);

                refreshList();
            }
        }
    }

    /**
     * Starts the editor in operation type 1 with a blank schedule whose remind time falls on the
     * selected date, built by DateUtils.createCalendar with 1, 1, 1 as its last three arguments;
     * request code 0 lets onActivityResult refresh afterwards.
     */
    private void openNewSchedule() {
        Intent intent = new Intent(getActivity(), ScheduleInfoActivity.class);
        intent.putExtra("operation_type", 1);
        Schedule schedule = new Schedule();

        schedule.setRemindTime(DateUtils.createCalendar(selectedYear, selectedMonth, selectedDay, 1, 1, 1)
                .getTimeInMillis());
        intent.putExtra("schedule", schedule);
        startActivityForResult(intent, 0);
    }

    /**
     * Builds the dialog only on first use and reuses it after, so the wheels and radio choice keep
     * their last positions between openings instead of snapping back to the selected date.
     */
    private void showDatePicker() {
        if (datePickerDialog == null) {
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.date_picker, null);

            cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
            cancelButton.setOnClickListener(this);
            confirmButton = (Button) dialogView.findViewById(R.id.btnConfirm);
            confirmButton.setOnClickListener(this);
            viewModeGroup = (RadioGroup) dialogView.findViewById(R.id.groupViewMode);
            viewModeGroup.setOnCheckedChangeListener(this);
            initDatePicker();
            datePickerDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        }

        datePickerDialog.show();
    }

    private void initDatePicker() {
        // The year wheel runs from 1980 to a century past today; a selected year of 2024 sits at
        // index 2024 - 1980 = 44.
        final int startYear = 1980;
        final int endYear = todayYear + 100;

        yearWheel = (WheelView) dialogView.findViewById(R.id.wheelYear);
        monthWheel = (WheelView) dialogView.findViewById(R.id.wheelMonth);
        dayWheel = (WheelView) dialogView.findViewById(R.id.wheelDay);

        yearAdapter = new NumericWheelAdapter(getActivity(), startYear, endYear);
        setupWheel(yearWheel, yearAdapter);
        yearWheel.setCurrentItem(selectedYear - startYear);

        monthAdapter = new NumericWheelAdapter(getActivity(), 1, 12);
        setupWheel(monthWheel, monthAdapter);

        // Wheel indexes are zero-based while months are 1-based, so month 3 sits at index 2; days
        // use the same offset.
        monthWheel.setCurrentItem(selectedMonth - 1);

        // The day range is sized for the selected month up front; onChanged resizes it whenever
        // the year or month wheel moves.
        dayAdapter = new NumericWheelAdapter(getActivity(), 1, DateUtils.getDaysInMonth(selectedYear, selectedMonth));
        setupWheel(dayWheel, dayAdapter);

        dayWheel.setCurrentItem(selectedDay - 1);

        dayLabel = (TextView) dialogView.findViewById(R.id.dayLabel);
        monthLabel = (TextView) dialogView.findViewById(R.id.monthLabel);
        yearLabel = (TextView) dialogView.findViewById(R.id.yearLabel);
    }

    /**
     * Every wheel is cyclic with three visible rows and reports changes to this fragment, so
     * onChanged also receives day-wheel moves and ignores them.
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
     * Order matters: the selected date must be set and the list and title views bound before
     * refreshList queries and toggles them.
     */
    private void initViews() {
        initToday();
        bindViews();
        refreshList();

    }

    /**
     * The host activity must be a MainActivity, since this fragment registers itself there for
     * back presses and resume callbacks.
     */
    private void bindViews() {
        ((MainActivity) getActivity()).addBackListener(this);
        ((MainActivity) getActivity()).addResumeListener(this);

        listView = (ListView) rootView.findViewById(R.id.lstSchedule);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // Tapping this layout opens the date picker, while newScheduleLayout and emptyImage both
        // open a new schedule.
        pickDateLayout = (LinearLayout) rootView.findViewById(R.id.layoutAddSchedule);
        pickDateLayout.setOnClickListener(this);

        newScheduleLayout = (LinearLayout) rootView.findViewById(R.id.layoutDatePicker);
        newScheduleLayout.setOnClickListener(this);

        batchActionBar = (LinearLayout) rootView.findViewById(R.id.layoutBatchAction);

        deleteButton = (TextView) rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        cancelAlarmButton = (TextView) rootView.findViewById(R.id.btnCancelAlarm);
        cancelAlarmButton.setOnClickListener(this);

        emptyImage = (ImageView) rootView.findViewById(R.id.imgEmpty);
        emptyImage.setOnClickListener(this);

        dateTitle = (TextView) rootView.findViewById(R.id.txtDate);
    }

    private void initToday() {
        final Calendar calendar = Calendar.getInstance();

        // Index 1 is used as a 1-based month, since initDatePicker subtracts 1 from it to place
        // the month wheel.
        int today[] = DateUtils.toFieldArray(calendar);

        todayYear = today[0];
        todayMonth = today[1];
        todayDay = today[2];

        selectedYear = todayYear;
        selectedMonth = todayMonth;
        selectedDay = todayDay;
    }

    private void refreshList() {
        List<Schedule> list = null;
        ScheduleDao scheduleDao = ScheduleDaoImpl.getInstance();

        // The query follows viewMode; a value other than 7, 6 or 5 leaves the list null, which the
        // next step turns into an empty list.
        if (viewMode == 7) {
            list = scheduleDao.findByDate(selectedYear, selectedMonth, selectedDay);
        } else if (viewMode == 6) {
            list = scheduleDao.findByYearMonth(selectedYear, selectedMonth);
        } else if (viewMode == 5) {
            list = scheduleDao.findByYear(selectedYear);
        }

        if (list == null) {
            list = new ArrayList<Schedule>();
        }

        // An empty result hides the title and list and shows the image that, when tapped, opens a
        // new schedule.
        if (list.size() == 0) {
            dateTitle.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            dateTitle.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        }

        // The adapter is created once; later reloads only hand it the new list, so the same
        // adapter stays bound to listView.
        if (adapter == null) {
            adapter = new ScheduleListAdapter(getActivity(), list);
            listView.setAdapter(adapter);
        } else {
            adapter.setSchedules(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call on this instance inflates and initialises, which also registers the
        // fragment with the activity just once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fmt_schedule_list, container, false);
            initViews();
        }

        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned for the new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // A recreated view keeps the selected date and only reloads its list.
        refreshList();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0 and 3 come from creating and opening a schedule; only result code 1 from
        // the editor triggers a reload.
        if ((requestCode == 0 || requestCode == 3)
                && resultCode == 1) {
            refreshList();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The day wheel is rebuilt for the year and month the wheels show.
        if (wheel == monthWheel || wheel == yearWheel) {
            // The year comes from the year wheel's label text and the month from its index plus
            // one, because the month wheel starts at 1.
            int monthDayCount = DateUtils.getDaysInMonth(
                    Integer.valueOf(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString().trim()),
                    monthWheel.getCurrentItem() + 1);
            // Each year or month move replaces the day range with a new adapter; in a 28-day month
            // a current index of 30 is then clamped to min(30, 27) = 27, the 28th.
            dayAdapter = new NumericWheelAdapter(getActivity(), 1, monthDayCount);
            setupWheel(dayWheel, dayAdapter);
            // A day past the new month's end moves back to its last day.
            dayWheel.setCurrentItem(Math.min(dayWheel.getCurrentItem(), monthDayCount - 1));
        }
    }

    @Override
    public int getTabIndex() {
        return 2;
    }

    @Override
    public void refreshTab() {
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean handleBackPress() {
        // Consumes the back press only while the list is in selection mode, leaving it and
        // clearing both batch-button counts; otherwise returns false so the host handles it.
        boolean handled = false;
        if (adapter.getMode() == 1) {
            adapter.setMode(0);
            batchActionBar.setVisibility(View.GONE);
            deleteButton.setText("");
            cancelAlarmButton.setText("");
            adapter.notifyDataSetChanged();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // The view mode changes as soon as an option is checked, before confirm, and each option
        // hides the wheels and labels its mode does not use; the year label is never changed here.
        if (checkId == R.id.optionDay) {
            viewMode = 7;
            dayWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
            yearWheel.setVisibility(View.VISIBLE);
            dayLabel.setVisibility(View.VISIBLE);
            monthLabel.setVisibility(View.VISIBLE);
        } else if (checkId == R.id.optionMonth) {
            viewMode = 6;
            dayWheel.setVisibility(View.GONE);
            monthWheel.setVisibility(View.VISIBLE);
            yearWheel.setVisibility(View.VISIBLE);
            monthLabel.setVisibility(View.VISIBLE);
            dayLabel.setVisibility(View.GONE);
        } else if (checkId == R.id.optionYear) {
            viewMode = 5;
            dayWheel.setVisibility(View.GONE);
            monthWheel.setVisibility(View.GONE);
            yearWheel.setVisibility(View.VISIBLE);
            dayLabel.setVisibility(View.GONE);
            monthLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == pickDateLayout) {
            showDatePicker();
        } else if (v == cancelButton) {
            datePickerDialog.cancel();
        } else if (v == confirmButton) {
            // All three values are parsed from the wheels' label texts even when the month or day
            // wheel is hidden, so month and year modes still store a day.
            selectedDay = Integer.valueOf(dayAdapter.getItemText(dayWheel.getCurrentItem()).toString().trim());
            selectedMonth = Integer.valueOf(monthAdapter.getItemText(monthWheel.getCurrentItem()).toString().trim());
            selectedYear = Integer.valueOf(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString().trim());
            // Reload before closing so the list matches the newly confirmed date and mode.
            refreshList();
            datePickerDialog.cancel();
        } else if (v == newScheduleLayout || v == emptyImage) {
            openNewSchedule();
        } else if (v == deleteButton) {
            deleteSelected();
            // Alarms are rescheduled after each batch change so they follow the stored schedules.
            AlarmScheduler.resetAlarm(getActivity());
        } else if (v == cancelAlarmButton) {
            cancelAlarms();
            AlarmScheduler.resetAlarm(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (adapter != null) {
            if (adapter.getMode() == 1) {
                // Toggles the tapped row, then either leaves selection mode when none remain or
                // shows the count on both batch buttons, such as "3" with three rows selected.
                adapter.toggleSelection(position);
                if (adapter.getSelectedPositions().size() == 0) {
                    adapter.setMode(0);
                    deleteButton.setText("");
                    cancelAlarmButton.setText("");
                    batchActionBar.setVisibility(View.GONE);
                } else if (adapter.getSelectedPositions().size() != 0) {
                    deleteButton.setText(String.valueOf(adapter.getSelectedPositions().size()));
                    cancelAlarmButton.setText(String.valueOf(adapter.getSelectedPositions().size()));
                }
                adapter.notifyDataSetChanged();
            } else {
                // Outside selection mode a tap opens the schedule in operation type 4 under
                // request code 3, which onActivityResult watches.
                Intent intent = new Intent(getActivity(), ScheduleInfoActivity.class);
                Schedule schedule = (Schedule) adapter.getItem(position);
                intent.putExtra("schedule", schedule);
                intent.putExtra("operation_type", 4);
                startActivityForResult(intent, 3);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        boolean handled = false;
        if (adapter != null) {
            // A long press toggles selection mode; leaving it hides the batch bar and clears the
            // counts.
            if (adapter.getMode() == 0) {
                adapter.setMode(1);
                batchActionBar.setVisibility(View.VISIBLE);
            } else {
                adapter.setMode(0);
                batchActionBar.setVisibility(View.GONE);
                deleteButton.setText("");
                cancelAlarmButton.setText("");
            }
            adapter.notifyDataSetChanged();
            // Returning true whenever the adapter exists consumes the long press, so no ordinary
            // item click follows it.
            handled = true;
        }
        return handled;
    }

}
