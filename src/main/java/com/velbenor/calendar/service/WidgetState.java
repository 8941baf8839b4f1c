/*
 * Holds one clock widget's last shown year, month, day, hour and minute, plus its click count. The
 * service thread rewrites the time fields on each pass, while OneClickReceiver raises the click
 * count and StartMainHandler resets it. The month follows whatever DateUtils.toFieldArray returns.
 */
package com.velbenor.calendar.service;

class WidgetState {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int clickCount = 0;

    public WidgetState() {

    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
