/*
 * Stores and reads schedules in the schedules table through a DbExecutor that init builds. init
 * must therefore run before any other method, because every read and write goes through that
 * executor. The date and range reads run parameterised SELECTs ordered by _remind_time descending,
 * and the shared ScheduleRowMapper turns each row into a Schedule. Writes convert a Schedule with
 * toContentValues. findByRemindMinute narrows a timestamp to its whole minute and reuses
 * findByRemindTimeRange, and findNextReminder returns all schedules that share the earliest
 * reminder time at or after a given moment.
 */
package com.velbenor.calendar.data;

import android.app.Application;
import android.content.ContentValues;
import android.provider.BaseColumns;
import android.util.Log;

import com.velbenor.calendar.entity.Schedule;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 日程信息访问和获取实现类
 */
public class ScheduleDaoImpl implements ScheduleDao {
    /** 日志标签 */
    private static final String TAG = ScheduleDaoImpl.class.getSimpleName();

    /** Application对象 */
    private Application application = null;
    /** 数据库操作器对象 */
    private DbExecutor dbExecutor = null;

    /** 类唯一实例 */
    private static ScheduleDao instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private ScheduleDaoImpl(){}

    /** 字段列表值得外部表达  */
    private static HashMap COLUMN_MAP = new HashMap();
    static {
        COLUMN_MAP.put(BaseColumns._ID, BaseColumns._ID);
        COLUMN_MAP.put("_content", "_content");
        COLUMN_MAP.put("_type", "_type");
        COLUMN_MAP.put("_year", "_year");
        COLUMN_MAP.put("_month", "_month");
        COLUMN_MAP.put("_day", "_day");
        COLUMN_MAP.put("_interval", "_interval");
        COLUMN_MAP.put("_remind_time", "_remind_time");
        COLUMN_MAP.put("_remind_type", "_remind_type");
        COLUMN_MAP.put("_finished", "_finished");
    }

    public static ScheduleDao getInstance(){
        if (instance == null) {
            instance = new ScheduleDaoImpl();
        }
        return instance;
    }

    @Override
    public int deleteById(long id){
        // The id is turned into text because DbExecutor binds key values as strings; init sets the
        // key column to _id.
        return this.dbExecutor.deleteByKey("schedules", String.valueOf(id));
    }

    @Override
    public long insert(Schedule value){
        // Null input returns -1 without touching the database, the same value
        // SQLiteDatabase.insert gives on failure.
        if (value == null) return -1;
        ContentValues cv = value.toContentValues();
        long result = this.dbExecutor.getDatabase(true).insert(
                "schedules", null, cv);
        // The new row id, or -1 when the insert failed, is written back into the Schedule, so the
        // caller's object carries its key.
        value.setId(result);
        return result;
    }

    @Override
    public List findByYear(int year){
        // Latest reminder comes first; the month, day and reminder-range queries use the same
        // ordering.
        String QUERY_BY_TIME = "SELECT * FROM schedules"
                + " WHERE _year = ?"
                + " ORDER BY _remind_time DESC";

        Log.w(TAG, QUERY_BY_TIME);

        return this.dbExecutor.query(ROW_MAPPER, QUERY_BY_TIME, new String[] { String.valueOf(year)});
    }

    @Override
    public List findByYearMonth(int year, int month) {
        String QUERY_BY_TIME = "SELECT * FROM schedules"
                + " WHERE _year = ? AND _month = ?"
                + " ORDER BY _remind_time DESC";

        Log.w(TAG, QUERY_BY_TIME);

        return this.dbExecutor.query(ROW_MAPPER, QUERY_BY_TIME, new String[] { String.valueOf(year), String.valueOf(month)});
    }

    @Override
    public List findByDate(int year, int month, int day) {
        String QUERY_BY_TIME = "SELECT * FROM schedules"
                + " WHERE _year = ? AND _month = ? AND _day = ?"
                + " ORDER BY _remind_time DESC";

        Log.w(TAG, QUERY_BY_TIME);

        return this.dbExecutor.query(ROW_MAPPER, QUERY_BY_TIME, new String[] { String.valueOf(year), String.valueOf(month), String.valueOf(day)});
    }

    public List findByRemindTimeRange(long startTime, long endTime) {
        String QUERY_BY_TIME = "SELECT * FROM schedules"
                + " WHERE _remind_time >= ? AND _remind_time <= ?"
                + " ORDER BY _remind_time DESC";

        Log.w(TAG, QUERY_BY_TIME);

        // Both bounds are inclusive, so a reminder exactly at endTime is returned.
        return this.dbExecutor.query(ROW_MAPPER, QUERY_BY_TIME, new String[] { String.valueOf(startTime), String.valueOf(endTime)});
    }

    @Override
    public void init(Application application){
        this.application = application;
        // Each DAO builds its own DbExecutor, but all of them share the one CalendarDbHelper and
        // so work on one database file.
        this.dbExecutor = new DbExecutor(CalendarDbHelper.getInstance(application), BaseColumns._ID);
    }

    @Override
    public boolean deleteByIds(final List list) {
        // A null or empty list counts as success, with nothing deleted.
        if (list == null || list.size() == 0) return true;

        // Builds an IN list from each element's String.valueOf; for ids 3, 7 and 9 the clause
        // becomes _id IN (3,7,9).
        String ids = "(";
        ids += String.valueOf(list.get(0));
        for (int i=1; i<list.size(); i++){
            ids += ",";
            ids += String.valueOf(list.get(i));
        }
        ids += ")";

        String SQL = "DELETE FROM schedules"
                +" WHERE " + BaseColumns._ID + " IN " + ids;

        boolean success = true;
        try {
            // execSQL reports no row count, so the result only says whether the statement ran
            // without throwing.
            this.dbExecutor.getDatabase(true).execSQL(SQL);
        }catch(Exception e){
            success = false;
        }

        return success;
    }

    @Override
    public int update(Schedule value) {
        // Returns -1 for null input; otherwise returns the number of rows whose _id equals
        // value.getId(), which is 0 when no row has that id.
        if (value == null) return -1;
        ContentValues cv = value.toContentValues();
        int result = this.dbExecutor.updateByKey("schedules", String.valueOf(value.getId()), cv);
        return result;
    }

    @Override
    public List findNextReminder(long remindTime) {
        // The subquery finds the smallest _remind_time not earlier than remindTime, and the join
        // returns every row with exactly that time, so ties all come back. When no reminder is
        // that late, MIN yields NULL and the result is empty.
        String SQL = "SELECT schedules.* FROM schedules"
                + " JOIN "
                +"(SELECT MIN(_remind_time) AS EARLIEST_RD FROM schedules WHERE _remind_time >= ?) AS SUB_TAB "
                +" ON schedules._remind_time = SUB_TAB.EARLIEST_RD "
                ;

        Log.w(TAG, SQL);

        return this.dbExecutor.query(ROW_MAPPER, SQL, new String[] { String.valueOf(remindTime) });
    }

    @Override
    public List findByRemindMinute(long minInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minInMillis);

        // For 10:05:30.250 the range is 10:05:00.000 to 10:05:59.999.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long beginInMills = calendar.getTimeInMillis();

        // The same Calendar is reused, so the year through the minute stay as in the first step
        // and only seconds and milliseconds move to the end of the minute.
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        long endInMills = calendar.getTimeInMillis();

        return findByRemindTimeRange(beginInMills, endInMills);
    }

    /** 编写将数据库一行数据转换为实体对象的规则 */
    private static final RowMapper ROW_MAPPER = new ScheduleRowMapper();
}
