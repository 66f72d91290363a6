/*
 * The app's SQLite database (live.db) with one table per kind of base data: area, title and
 * title_level, each holding an id and a name.
 */
package cn.edu.pellazo.aicfe.liveandroid.dao.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DaoHelper extends SQLiteOpenHelper {

    static final String TABLE_AREA = "area";
    static final String TABLE_TITLE = "title";
    static final String TABLE_TITLE_LEVEL = "title_level";

    public DaoHelper(Context context) {
        super(context, "live.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_AREA, TABLE_TITLE, TABLE_TITLE_LEVEL}) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, name TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
