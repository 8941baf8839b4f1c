package com.velbenor.calendar.data;

import android.database.Cursor;

/**
 * 数据记录行的的读取技术类
 */
public interface RowMapper {

    /**
     * 读取数据库记录指定行的数据
     * @param cursor
     * @param row
     * @Return Object
     */
    Object readRow(Cursor cursor, int row);

}
