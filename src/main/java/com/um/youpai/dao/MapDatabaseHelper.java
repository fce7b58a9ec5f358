/*
 * Opens the shared "Map" database at version 1, holding the one table MapDao defines. Any version
 * change simply reruns onCreate, with no migration step.
 */
package com.um.youpai.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.youpai.App;

public class MapDatabaseHelper extends SQLiteOpenHelper {
    private static final String MAP_DATABASE_NAME = "Map";
    private static final int MAP_DATABASE_VERSION = 1;

    public MapDatabaseHelper() {
        super(App.getInstance(), MAP_DATABASE_NAME, null, MAP_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MapDao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
