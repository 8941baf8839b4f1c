/*
 * Hosts the app's four main fragments in a FragmentTabHost switched by a RadioGroup, and routes
 * touch, back and resume events to registered fragments whose tab index matches the current tab.
 * initTabs adds the tabs in tabClasses order, hooks up MainTabListener, chooses the start tab and
 * starts the background service if AppUtils reports it is not running. An unhandled back press
 * first shows a toast and sets exitPending; a second one while it is still set finishes the
 * activity.
 */
package com.velbenor.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.receiver.BootReceiver;
import com.velbenor.calendar.strokes.AppUtils;
import com.velbenor.calendar.ui.CalendarFragment;
import com.velbenor.calendar.ui.CalendarFragment2;
import com.velbenor.calendar.ui.MenuFragment;
import com.velbenor.calendar.ui.ScheduleListFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends SupportBaseActivity {

    FragmentTabHost tabHost;
    private RadioGroup tabRadioGroup;
    /**
     * At 0 the next unhandled back press shows the "press again" toast; at 1 it exits.
     */
    int exitPending = 0;

    /**
     * The position of each class here is its tab index, which the listeners' getTabIndex values
     * are compared against.
     */
    private Class[] tabClasses = {CalendarFragment2.class, CalendarFragment.class, ScheduleListFragment.class,
            MenuFragment.class};
    /**
     * The add methods below use contains to skip a listener that is already present, so
     * registering twice does not deliver events twice.
     */
    private List touchListeners = new ArrayList();
    private List backListeners = new ArrayList();
    private List resumeListeners = new ArrayList();

    /**
     * Maps a fragment class name to its radio button and returns false for null or an unknown
     * name, so selectStartTab can fall back to the next choice.
     */
    private boolean checkTabRadio(String tabClassName) {
        boolean checked = true;
        if (MenuFragment.class.getName().equals(tabClassName)) {// menu
            tabRadioGroup.check(R.id.radio_menu);
        } else if (ScheduleListFragment.class.getName().equals(tabClassName)) {
            tabRadioGroup.check(R.id.radio_schedule);//schedule
        } else if (CalendarFragment.class.getName().equals(tabClassName)) {
            tabRadioGroup.check(R.id.radio_calendar);//calendar
        } else if (CalendarFragment2.class.getName().equals(tabClassName)) {
            tabRadioGroup.check(R.id.radio_calendar2);//calendar2
        } else {
            checked = false;
        }
        return checked;
    }

    /**
     * Init tabs.
     */
    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int index = 0, length = tabClasses.length;
        for (index = 0; index < length; index++) {
            // Each tab's tag and indicator are just its index as a string.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(index + "").setIndicator(index + "");
            tabHost.addTab(tabSpec, tabClasses[index], null);
        }

        tabRadioGroup = (RadioGroup) findViewById(R.id.radio_tab_pane);
        // The listener is set before selectStartTab, so the radio checked there reaches it.
        tabRadioGroup.setOnCheckedChangeListener(new MainTabListener(this));
        selectStartTab();
        if (!AppUtils.isServiceRunning(getApplicationContext())) {
            BootReceiver.startService(getApplicationContext());
        }
    }

    /**
     * The start tab is chosen in order: the intent's "main_activity_start_up_view" class name,
     * then AppSettings.targetClassName, then tab 0 with no radio checked.
     */
    private void selectStartTab() {
        String tabName = getIntent().getStringExtra("main_activity_start_up_view");
        if (checkTabRadio(tabName)) {
            return;
        }
        if (checkTabRadio(AppSettings.targetClassName)) {
            return;
        }
        tabHost.setCurrentTab(0);
    }

    public void addBackListener(TabSelectable listener) {
        if (!backListeners.contains(listener)) {
            backListeners.add(listener);
        }
    }

    public void addTouchListener(TouchAware listener) {
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void addResumeListener(TabRefreshable listener) {
        if (!resumeListeners.contains(listener)) {
            resumeListeners.add(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners on the current tab see every touch before normal dispatch; super's return
        // value is still returned unchanged.
        Iterator i = touchListeners.iterator();
        while(i.hasNext()) {
            TouchAware target = (TouchAware)i.next();
            if (target.getTabIndex() == tabHost.getCurrentTab()) {
                target.handleTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // If several back listeners share the current tab, hooked holds only the last one's
        // answer.
        boolean hooked = false;
        Iterator i = backListeners.iterator();
        while(i.hasNext()) {
            TabSelectable target = (TabSelectable)i.next();
            if (target.getTabIndex() == tabHost.getCurrentTab()) {
                hooked = target.handleBackPress();
            }
        }
        if (!hooked) {
            if (exitPending == 0) {
                Toast.makeText(this, getString(R.string.toast_press_back_again_to_exit), Toast.LENGTH_SHORT).show();
                exitPending  = 1;
                new ExitTimerThread(this).start();
            } else {
                this.finish();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        com.umeng.update.c.a(this);
        initTabs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only listeners on the tab showing at resume time are asked to refresh.
        Iterator i = resumeListeners.iterator();
        while(i.hasNext()) {
            TabRefreshable target = (TabRefreshable)i.next();
            if (target.getTabIndex() == tabHost.getCurrentTab()) {
                target.refreshTab();
            }
        }
    }
}
