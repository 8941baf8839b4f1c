package com.velbenor.calendar.activity;

/**
 * Implemented by a tab that reports whether it can be selected, identified by getTabIndex.
 */
public interface TabSelectable {
	boolean isTabSelectable();
	
	int getTabIndex();
}
