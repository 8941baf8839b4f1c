/*
 * Contract for a tab that can reload itself and report its tab index.
 */
package com.velbenor.calendar.activity;

public interface TabRefreshable {
	int getTabIndex();
	
	void refreshTab();
}
