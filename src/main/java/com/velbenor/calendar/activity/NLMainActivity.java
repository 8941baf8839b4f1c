/*
 * Hosts three fragments in a FragmentTabHost switched by a RadioGroup through NLMainTabListener.
 * selectStartTab opens on the tab given by the "nl_check_type" extra and checks the matching radio
 * so the tab and the buttons agree.
 */
package com.velbenor.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.velbenor.calendar.R;
import com.velbenor.calendar.ui.DateRangeFragment;
import com.velbenor.calendar.ui.NameMatchFragment;
import com.velbenor.calendar.ui.ZodiacFragment;

public class NLMainActivity extends SupportBaseActivity {

    FragmentTabHost tabHost;
    private RadioGroup tabRadioGroup;

    /**
     * The position of each class here is its tab index, matching the radio ids checked in
     * selectStartTab.
     */
    private Class[] tabClasses = {ZodiacFragment.class, NameMatchFragment.class, DateRangeFragment.class};

    /**
     * Init tabs.
     */
    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int index = 0, length = tabClasses.length;
        for (index = 0; index < length; index++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(index + "").setIndicator(index + "");
            tabHost.addTab(tabSpec, tabClasses[index], null);
        }

        tabRadioGroup = (RadioGroup) findViewById(R.id.radio_tab_pane);
        tabRadioGroup.setOnCheckedChangeListener(new NLMainTabListener(this));
        selectStartTab();
    }

    private void selectStartTab() {
        int startTab = 0;
        // The index is clamped to 0..2: 5 becomes 2, 1 stays 1, and a negative value such as -1
        // leaves startTab at 0.
        int tabIndex = getIntent().getIntExtra("nl_check_type", 0);
        if (tabIndex >= 0) {
            startTab = tabIndex > 2 ? 2 : tabIndex;
        }
        tabHost.setCurrentTab(startTab);
        if (startTab == 0) {
            tabRadioGroup.check(R.id.radio_nl_check_zodiac);
        } else if (startTab == 1) {
            tabRadioGroup.check(R.id.radio_nl_check_name);
        } else if (startTab == 2) {
            tabRadioGroup.check(R.id.radio_nl_check_range);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nl_main_activity);
        initTabs();
    }
}
