/*
 * Holds the table helpers of the local database: areas, titles and title levels, all on one
 * DaoHelper opened on the application context.
 */
package cn.edu.pellazo.aicfe.liveandroid.dao.manager;

import android.content.ContentValues;
import android.database.Cursor;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.dao.Area;
import cn.edu.pellazo.aicfe.liveandroid.dao.Title;
import cn.edu.pellazo.aicfe.liveandroid.dao.TitleLevel;

/**
 * Lazily built singleton, so the database is not opened until the first getInstance call.
 */
public class DaoUtilsStore {

    /**
     * volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a half-built store.
     */
    private static volatile DaoUtilsStore instance;

    private final CommonDaoUtils<Area> areaDaoUtil;
    private final CommonDaoUtils<Title> titleDaoUtil;
    private final CommonDaoUtils<TitleLevel> titleLevelDaoUtil;

    /**
     * Each of the three table helpers is built once here and bound to its table name and mapper.
     */
    private DaoUtilsStore() {
        // One DaoHelper is shared by all three tables, so they use the same database.
        // MyApplication.onCreate must already have run, because the helper is opened on its
        // context.
        DaoHelper helper = new DaoHelper(MyApplication.getContext());
        areaDaoUtil = new CommonDaoUtils<>(helper, DaoHelper.TABLE_AREA, new CommonDaoUtils.Mapper<Area>() {
            @Override
            public ContentValues toValues(Area entity) {
                return values(entity.getId(), entity.getName());
            }

            @Override
            public Area fromCursor(Cursor cursor) {
                // Columns are found by name, and getColumnIndexOrThrow throws
                // IllegalArgumentException if a column is missing, so these names must match
                // DaoHelper's CREATE TABLE.
                return new Area(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        });
        titleDaoUtil = new CommonDaoUtils<>(helper, DaoHelper.TABLE_TITLE, new CommonDaoUtils.Mapper<Title>() {
            @Override
            public ContentValues toValues(Title entity) {
                return values(entity.getId(), entity.getName());
            }

            @Override
            public Title fromCursor(Cursor cursor) {
                return new Title(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        });
        titleLevelDaoUtil = new CommonDaoUtils<>(helper, DaoHelper.TABLE_TITLE_LEVEL, new CommonDaoUtils.Mapper<TitleLevel>() {
            @Override
            public ContentValues toValues(TitleLevel entity) {
                return values(entity.getId(), entity.getName());
            }

            @Override
            public TitleLevel fromCursor(Cursor cursor) {
                return new TitleLevel(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        });
    }

    /**
     * The keys "id" and "name" are the column names. Because id is the primary key,
     * insertMultiple's CONFLICT_REPLACE overwrites a row that has the same id; for example,
     * inserting (3, "B") over (3, "A") leaves only (3, "B").
     */
    private static ContentValues values(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        return values;
    }

    /**
     * The first null check skips the lock once the store exists. The second check, inside the
     * lock, stops two threads that both saw null from building two stores.
     */
    public static DaoUtilsStore getInstance() {
        if (instance == null) {
            synchronized (DaoUtilsStore.class) {
                if (instance == null) {
                    instance = new DaoUtilsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Each getter returns the same helper on every call, for the life of the process.
     */
    public CommonDaoUtils<Area> getAreaDaoUtil() {
        return areaDaoUtil;
    }

    public CommonDaoUtils<Title> getTitleDaoUtil() {
        return titleDaoUtil;
    }

    public CommonDaoUtils<TitleLevel> getTitleLevelDaoUtil() {
        return titleLevelDaoUtil;
    }
}
