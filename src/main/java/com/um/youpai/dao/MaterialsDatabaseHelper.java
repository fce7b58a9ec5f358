/*
 * Opens the shared "Materials" database at version 2, which holds three tables of one layout named
 * Border, Acce and Puzzle. On upgrade it reruns the create step, and for databases older than
 * version 2 it also rewrites stored asset URLs through MaterialDao.
 */
package com.um.youpai.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.youpai.App;

public class MaterialsDatabaseHelper extends SQLiteOpenHelper {
    private static final String MATERIAL_DATABASE_NAME = "Materials";
    private static final int MATERIAL_DATABASE_VERSION = 2;

    public MaterialsDatabaseHelper() {
        super(App.getInstance(), MATERIAL_DATABASE_NAME, null, MATERIAL_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MaterialDao.createTableSql("Border"));
        db.execSQL(MaterialDao.createTableSql("Acce"));
        db.execSQL(MaterialDao.createTableSql("Puzzle"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create step runs before fixAssetUrls. fixAssetUrls gets the upgrade's own db handle
        // because the helper is still in the middle of opening.
        onCreate(db);
        if (oldVersion < 2) {
            MaterialDao dao = new MaterialDao();
            dao.fixAssetUrls(db);
        }
    }
}
