/*
 * Opens the shared "Account" SQLite database at schema version 2 and builds its User table from
 * UserDao's statement. When upgrading from version 1, it adds the userName column and then reruns
 * the create step.
 */
package com.um.youpai.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.youpai.App;

public class AccountDatabaseHelper extends SQLiteOpenHelper {
    private static final String ACCOUNT_DATABASE_NAME = "Account";
    private static final int ACCOUNT_DATABASE_VERSION = 2;

    public AccountDatabaseHelper() {
        super(App.getInstance(), ACCOUNT_DATABASE_NAME, null, ACCOUNT_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserDao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1-to-2 step adds a column. Any failure, such as the column already being there,
        // is printed and ignored, so the upgrade still finishes.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                String sql =
                        String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "User", "userName");
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Rerunning onCreate leaves an existing User table alone because UserDao's statement uses
        // "if not exists".
        onCreate(db);
    }
}
