/*
 * Prepares data access for the yi_ji_info table. getInstance returns one shared object, and init
 * gives it a DbExecutor keyed on _id over the shared CalendarDbHelper. The DaoInitializer
 * interface marks init as blocking, so it should run before the object is used.
 */
package com.velbenor.calendar.data;

import android.app.Application;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * 宜忌信息访问和获取实现类
 */
public class YiJiInfoDaoImpl implements DaoInitializer {
    /** 日志标签 */
    public static final String TAG = YiJiInfoDaoImpl.class.getSimpleName();

    /** Application对象 */
    private Application application = null;
    /** 数据库操作器对象 */
    private DbExecutor dbExecutor = null;

    /** 类唯一实例 */
    private static DaoInitializer instance = null;

    /**
     * Private, so the one shared object comes only from getInstance.
     */
    private YiJiInfoDaoImpl(){}

    /** 字段列表值得外部表达  */
    private static HashMap COLUMN_MAP = new HashMap();
    static {
        COLUMN_MAP.put("_day", "_day");
        COLUMN_MAP.put("_ji_content", "_ji_content");
        COLUMN_MAP.put("_month", "_month");
        COLUMN_MAP.put("_year", "_year");
        COLUMN_MAP.put("_yi_content", "_yi_content");
        COLUMN_MAP.put(BaseColumns._ID, BaseColumns._ID);
    }

    public static DaoInitializer getInstance(){
        if (instance == null) {
            instance = new YiJiInfoDaoImpl();
        }
        return instance;
    }

    @Override
    public void init(Application application){
        this.application = application;
        // This is the same CalendarDbHelper the schedule DAO uses, so both tables live in one
        // database file opened by one helper.
        this.dbExecutor = new DbExecutor(CalendarDbHelper.getInstance(application), BaseColumns._ID);
    }

    /** 编写将数据库一行数据转换为实体对象的规则 */
    private static final RowMapper ROW_MAPPER = new YiJiInfoRowMapper();
}
