/*
 * Maps each cursor row to a Schedule by passing the cursor, already on that row, to the Schedule
 * constructor; the row number goes unused.
 */
package com.velbenor.calendar.data;

import android.database.Cursor;

import com.velbenor.calendar.entity.Schedule;

/**
 * Schedule实体数据读取规则类
 */
class ScheduleRowMapper implements RowMapper {

    @Override
    public Object readRow(Cursor cursor, int rowNum) {
        return toSchedule(cursor, rowNum);
    }

    /**
     * 将游标当前行记录转换成一个<b>Schedule</b>实体对象
     * @param cursor
     * @param rowNum
     * @Return Schedule
     */
    public Schedule toSchedule(Cursor cursor, int rowNum) {
        return new Schedule(cursor);
    }

}
