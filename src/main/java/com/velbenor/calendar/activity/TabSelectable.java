package com.velbenor.calendar.activity;

/**
 * Implemented by a tab that may consume a back press, identified by getTabIndex.
 */
public interface TabSelectable {
	boolean handleBackPress();
	
	int getTabIndex();
}
