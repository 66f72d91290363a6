/*
 * Reads and writes one base-data table: delete every row, insert a list (a row with the same id
 * is replaced) and look one row up by id. Rows are turned into entities by the given Mapper.
 */
package cn.edu.pellazo.aicfe.liveandroid.dao.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class CommonDaoUtils<T> {

    public interface Mapper<T> {
        ContentValues toValues(T entity);

        T fromCursor(Cursor cursor);
    }

    private final SQLiteOpenHelper helper;
    private final String table;
    private final Mapper<T> mapper;

    public CommonDaoUtils(SQLiteOpenHelper helper, String table, Mapper<T> mapper) {
        this.helper = helper;
        this.table = table;
        this.mapper = mapper;
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(table, null, null);
    }

    public boolean insertMultiple(List<T> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (T entity : list) {
                db.insertWithOnConflict(table, null, mapper.toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 没有该 id 时返回 null
     */
    public T queryById(long id) {
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? mapper.fromCursor(cursor) : null;
        }
    }
}
