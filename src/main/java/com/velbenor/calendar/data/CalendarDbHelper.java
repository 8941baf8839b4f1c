/*
 * Creates and versions the SQLite database that holds the schedules and yi_ji_info tables, and
 * hands out one shared helper. getInstance builds the helper on its first call and returns that
 * same object afterwards. The framework calls onCreate when the database file is new and onUpgrade
 * when the stored version is lower than 2. onUpgrade drops both tables and rebuilds them through
 * onCreate, so every stored row is lost on an upgrade.
 */
package com.velbenor.calendar.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库的基础打开类
 */
public class CalendarDbHelper extends SQLiteOpenHelper {
    /** 日志标签 */
    private static final String TAG = CalendarDbHelper.class.getSimpleName();

    /**
     * Set by the first getInstance call; only the context passed on that call is used, and later
     * contexts are ignored.
     */
    private static CalendarDbHelper instance = null;

    private CalendarDbHelper(Context context) {
        // The framework compares version 2 with the file's stored version to choose between
        // onCreate and onUpgrade, so raising it wipes all data through onUpgrade.
        super(context, "qianqiucalendar.db", null, 2);
    }

    public static CalendarDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column except _id is NOT NULL, so an insert must supply all nine other values or
        // it fails.
        sqLiteDatabase.execSQL("CREATE TABLE schedules ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_content TEXT NOT NULL,"
                + "_year INTEGER NOT NULL,"
                + "_month INTEGER NOT NULL,"
                + "_day INTEGER NOT NULL,"
                + "_finished INTEGER NOT NULL,"
                + "_interval INTEGER NOT NULL,"
                + "_remind_time INTEGER NOT NULL,"
                + "_remind_type INTEGER NOT NULL,"
                + "_type INTEGER NOT NULL"
                + ");"
        );

        sqLiteDatabase.execSQL("CREATE TABLE yi_ji_info ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "_yi_content TEXT NOT NULL,"
                + "_ji_content TEXT NOT NULL,"
                + "_year INTEGER NOT NULL,"
                + "_month INTEGER NOT NULL,"
                + "_day INTEGER NOT NULL"
                + ");"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS schedules");
        db.execSQL("DROP TABLE IF EXISTS yi_ji_info");
        // Rebuilding after the two drops gives the same schema as a fresh install.
        onCreate(db);
    }
}
