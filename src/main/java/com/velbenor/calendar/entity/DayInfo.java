/*
 * Carries a date, a holiday flag that starts false and a note for one day; year, month, note and
 * the flag can be read back, while the day can only be set.
 */
package com.velbenor.calendar.entity;

public class DayInfo {
    private int year;
    private int month;
    private int day;
    private boolean holiday = false;
    private String note;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getNote() {
        return note;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isHoliday() {
        return holiday;
    }

}
