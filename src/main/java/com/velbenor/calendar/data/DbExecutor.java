/*
 * Wraps an SQLiteOpenHelper with small helpers that delete or update rows by a key column and run
 * raw queries whose rows a RowMapper turns into objects. Each write asks the helper for a writable
 * database on every call and each query asks for a readable one, so no database handle is kept
 * between calls. The key column defaults to _id and can be replaced through the two-argument
 * constructor or setKeyColumn; deleteByKey and updateByKey match against it.
 */
package com.velbenor.calendar.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的内部操作入口类
 */
public class DbExecutor {

    private SQLiteOpenHelper helper = null;

    /** 主键字段名，与_id作用相同 */
    private String keyColumn = "_id";

    public DbExecutor(SQLiteOpenHelper helper)
    {
        this.helper = helper;
    }

    public DbExecutor(SQLiteOpenHelper helper, String keyColumn)
    {
        this(helper);

        this.setKeyColumn(keyColumn);
    }

    /**
     * 通过主键的值进行数据记录的删除
     * @param columnValue
     * @Return int
     */
    public int deleteByKey(String tableName, String columnValue) {
        // Delegates to deleteWhere with the current key column, so a setKeyColumn call changes
        // which column this matches.
        return deleteWhere(tableName, keyColumn, columnValue);
    }

    /**
     * 通过主键进行数据记录的更新
     * @param contentValue
     * @Return int
     */
    public int updateByKey(String tableName, String columnValue, ContentValues contentValue) {
        // The key is bound as a string argument; the result is the number of rows changed, which
        // is 0 when no row has that key.
        int result = getDatabase(true).update(tableName, contentValue, this.keyColumn+"=?",
                new String[] { columnValue });
        return result;
    }

    /**
     * 按照指定字段和对应的值进行记录删除
     * @param tableName
     * @param columnName
     * @param columnValue
     * @Return int
     */
    public int deleteWhere(String tableName, String columnName, String columnValue){
        // Matches on equality only, so deleting by key 5 removes every row whose column equals "5"
        // and returns that count.
        int result = getDatabase(true).delete(tableName, columnName+"=?",
                new String[] { columnValue });
        return result;
    }

    /**
     * 内部调用方法，提供内部SQLiteDatabase的引用
     * @param writable 是否可以写，如果false表示对应内部只读的SQLiteDatabase
     * @Return SQLiteDatabase
     */
    public SQLiteDatabase getDatabase(boolean writable) {
        return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    /**
     * 指定sql语句和查询参数，并指定对应的行记录读取装置，返回容器中一组结果集
     * @param rowMapper 行数据读取实现类
     * @param sqlString
     * @param selectionArgs
     * @Return List<Object>
     */
    public List query(RowMapper rowMapper, String sqlString, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            cursor = db.rawQuery(sqlString, selectionArgs);
            List result = new ArrayList();
            // Moves from before the first row to the end; an empty result set gives an empty list,
            // not null.
            while (cursor.moveToNext()){
                Object item = rowMapper.readRow(cursor, cursor.getPosition());
                result.add(item);
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     *@param keyColumn 要设置的 主键字段名，与_id作用相同。
     */
    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }
}
