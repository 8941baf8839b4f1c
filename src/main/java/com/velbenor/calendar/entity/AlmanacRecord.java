/*
 * Holds one day's almanac entry, a date plus two text fields, filled either through setters or
 * straight from a database row; no getters exist, so nothing here reads the values back out.
 */
package com.velbenor.calendar.entity;

import android.database.Cursor;

public class AlmanacRecord {
	private long id = -1;
	private int year;
	private int month;
	private int day;
	private String yi;
	private String ji;

	public AlmanacRecord() {

	}

	/**
	 * Reads the cursor's current row by column name, so the cursor must already sit on a row that
	 * has all six columns.
	 */
	public AlmanacRecord(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setYi(cursor.getString(cursor.getColumnIndex("_yi_content")));
        setJi(cursor.getString(cursor.getColumnIndex("_ji_content")));
        setYear(cursor.getInt(cursor.getColumnIndex("_year")));
        setMonth(cursor.getInt(cursor.getColumnIndex("_month")));
        setDay(cursor.getInt(cursor.getColumnIndex("_day")));
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setYi(String yi) {
		this.yi = yi;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setJi(String ji) {
		this.ji = ji;
	}

	public void setDay(int day) {
		this.day = day;
	}

}
