/*
 * Plain mutable holder for one calendar widget. It keeps the month being shown, today's date as
 * recorded at the last widget update, and the click count used to detect a double click on the
 * return button.
 */
package com.velbenor.calendar.widget;

/**
 * Per-widget state: the shown month, today's date and the click count.
 */
public class CalendarWidgetState {
    /**
     * The shown month, changed by the month buttons and reset from year and month on refresh.
     */
    private int displayYear;
    private int displayMonth;
    /**
     * Today's date, refreshed on each widget update.
     */
    private int year;
    private int month;
    private int day;
    final CalendarWidget44 widget;
    /**
     * Clicks counted in the current double-click window; reset to 0 when the window closes.
     */
    private int clickCount;


    public CalendarWidgetState(CalendarWidget44 widget){
        this.widget = widget;
        this.clickCount = 0;
    }

    public int getClickCount() {
        return clickCount;
    }
    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }
    public int getDisplayYear() {
        return displayYear;
    }
    public void setDisplayYear(int displayYear) {
        this.displayYear = displayYear;
    }
    public int getDisplayMonth() {return displayMonth;}
    public void setDisplayMonth(int displayMonth) {this.displayMonth = displayMonth;}
    public int getYear() {
        return year;
    }
    public void setYear(int currentYear) {
        this.year = currentYear;
    }
    public int getMonth() {
        return month;
    }
    public void setMonth(int currentMonth) {
        this.month = currentMonth;
    }
    public int getDay() {
        return day;
    }
    public void setDay(int currentDay) {
        this.day = currentDay;
    }
}
