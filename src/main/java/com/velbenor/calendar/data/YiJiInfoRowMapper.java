/*
 * Maps each cursor row to an AlmanacRecord by passing the cursor, already on that row, to the
 * AlmanacRecord constructor; the row number goes unused.
 */
package com.velbenor.calendar.data;

import android.database.Cursor;

import com.velbenor.calendar.entity.AlmanacRecord;

/**
 * 宜忌基础信息读取规则类
 */
class YiJiInfoRowMapper implements RowMapper {

    @Override
    public Object readRow(Cursor cursor, int rowNum) {
        return toYiJiInfo(cursor, rowNum);
    }

    /**
     * 将游标当前行记录转换成一个<b>AlmanacRecord</b>实体对象
     * @param cursor
     * @param rowNum
     * @Return AlmanacRecord
     */
    public AlmanacRecord toYiJiInfo(Cursor cursor, int rowNum) {
        return new AlmanacRecord(cursor);
    }

}
