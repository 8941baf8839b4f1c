/*
 * Models one schedule entry and converts it to and from the three forms it travels in: a database
 * cursor row, a ContentValues map for writing, and an Android Parcel for passing between
 * components. The cursor constructor and toContentValues share the same underscore-prefixed column
 * names. The parcel constructor reads fields in exactly the order writeToParcel writes them. The
 * remind time is kept as epoch milliseconds and only turned into a Date on demand.
 */
package com.velbenor.calendar.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

public class Schedule implements Parcelable {

    /**
     * Android looks up this public static field by name to rebuild a Schedule from a parcel, so it
     * has to stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Schedule> CREATOR = new ScheduleCreator();

    private long id;
    private int type;
    private String content;
    private int year;
    private int month;
    private int day;
    private int remindType;
    private long interval;
    private long remindTime;
    /**
     * Kept as an int, matching the integer column the cursor reads and toContentValues writes; a
     * new object starts at 0.
     */
    private int finished = 0;

    public Schedule() {

    }

    /**
     * Each column is looked up by name, so the query's column order does not matter, but all ten
     * columns must be present in the row.
     */
    public Schedule(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setContent(cursor.getString(cursor.getColumnIndex("_content")));
        setType(cursor.getInt(cursor.getColumnIndex("_type")));
        setRemindType(cursor.getInt(cursor.getColumnIndex("_remind_type")));
        setInterval(cursor.getLong(cursor.getColumnIndex("_interval")));
        setRemindTime(cursor.getLong(cursor.getColumnIndex("_remind_time")));
        setYear(cursor.getInt(cursor.getColumnIndex("_year")));
        setMonth(cursor.getInt(cursor.getColumnIndex("_month")));
        setDay(cursor.getInt(cursor.getColumnIndex("_day")));
        setFinished(cursor.getInt(cursor.getColumnIndex("_finished")));
    }

    /**
     * Reads ten values in the same order writeToParcel writes them; adding or reordering a field
     * means changing both methods together.
     */
    public Schedule(Parcel source) {
        setId(source.readLong());
        setContent(source.readString());
        setType(source.readInt());
        setRemindType(source.readInt());
        setInterval(source.readLong());
        setRemindTime(source.readLong());
        setYear(source.readInt());
        setMonth(source.readInt());
        setDay(source.readInt());
        setFinished(source.readInt());
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getType() {
        return type;
    }

    public int getRemindType() {
        return remindType;
    }

    public long getInterval() {
        return interval;
    }

    public long getRemindTime() {
        return remindTime;
    }

    /**
     * Builds a Date from the stored milliseconds through a default-zone Calendar; a remindTime of
     * 0 gives the epoch instant.
     */
    public Date getRemindDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(remindTime);
        return calendar.getTime();
    }

    /**
     * Leaves the id out of the map, so the row key is never written through these values.
     */
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues();
        result.put("_content", getContent());
        result.put("_interval", getInterval());
        result.put("_remind_time", getRemindTime());
        result.put("_remind_type", getRemindType());
        result.put("_type", getType());
        result.put("_year", getYear());
        result.put("_month", getMonth());
        result.put("_day", getDay());
        result.put("_finished", getFinished());
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(getId());
        dest.writeString(getContent());
        dest.writeInt(getType());
        dest.writeInt(getRemindType());
        dest.writeLong(getInterval());
        dest.writeLong(getRemindTime());
        dest.writeInt(getYear());
        dest.writeInt(getMonth());
        dest.writeInt(getDay());
        dest.writeInt(getFinished());
    }

}
