/*
 * Gives singleton access to "phototable" through one writable database, opened when getInstance is
 * first called. Each insert, each delete and closing all reschedule message 100 on the static
 * WidgetUpdateHandler one second ahead, removing any pending copy first. As a result, a burst of
 * changes produces a single widget-update broadcast one second after the last change. The handler
 * sends that broadcast through the static context set by the constructor.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.um.youpai.App;

public class PhotoDao {
    private static DatabaseHelper helper;
    private SQLiteDatabase database;
    private static PhotoDao instance;

    static Context context = null;
    /**
     * Handler's no-argument constructor binds to the Looper of whichever thread first loads
     * PhotoDao, so that thread must have one.
     */
    private static Handler handler = new WidgetUpdateHandler();


    private PhotoDao(Context context) {
        PhotoDao.context = context;
    }

    public static PhotoDao getInstance() {
        if (instance == null) {
            // open runs right after construction, so the instance returned already holds a
            // writable database.
            instance = new PhotoDao(App.getInstance()).open();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.closeHelper();
            instance = null;
        }
    }

    private PhotoDao open() {
        helper = new DatabaseHelper(this, context);
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * The database field is not cleared here; release drops the instance, so the next getInstance
     * opens a new one. Closing still schedules a widget refresh.
     */
    private void closeHelper() {
        helper.close();
        helper = null;
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    /**
     * Same as insertPhotoWithService with serviceId 0.
     */
    public long insertPhoto(final String path, final String name, final int date, final int time, final String tag,
                            final String calendar, final PhotoType type1) {
        return insertPhotoWithService(path, name, date, time, tag, calendar, type1, 0);
    }


    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. A null tag leaves that column
     * out of the insert, and type1 must be non-null because getCode is called on it.
     */
    public long insertPhotoWithService(final String path, final String name, final int date, final int time, final String tag,
                                       final String calendar, final PhotoType type1, long serviceId) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("date", date);
        if (tag != null) {
            values.put("tag", tag);
        }
        values.put("path", path);
        values.put("name", name);
        values.put("calendar", calendar);
        values.put("type", type1.getCode());
        values.put("serviceid", serviceId);
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        handler.sendEmptyMessageDelayed(100, 1000);
        return database.insert("phototable", null, values);
    }

    /**
     * Returns true only when at least one row was removed. The refresh is scheduled even when
     * nothing was deleted.
     */
    public boolean deleteById(int id) {
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        handler.sendEmptyMessageDelayed(100, 1000);
        return database.delete("phototable", "_id=" + id, null) > 0;
    }

    public boolean deleteByNameAndPath(final String name, String path) {
        if (handler.hasMessages(100)) {
            handler.removeMessages(100);
        }
        handler.sendEmptyMessageDelayed(100, 1000);
        return database.delete("phototable", "name=? And path=?", new String[]{name, path}) > 0;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Marks the transaction started by beginTransaction as successful and ends it, so its writes
     * are kept. Both calls must be made on the same thread.
     */
    public void commitTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns a cursor already moved to its first row, ordered newest date first and earliest time
     * first within a day. The caller must close it.
     */
    public Cursor queryAll() {
        Cursor cursor =
                database.query("phototable", new String[]{"_id", "date", "time", "name", "path", "calendar", "tag", "type",
                        "serviceid"}, null, null, null, null, "date desc,time asc");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /**
     * Works like queryAll but leaves out serviceid and orders times within a day newest first.
     */
    public Cursor queryAllBasic() {
        Cursor cursor =
                database.query("phototable", new String[]{"_id", "date", "time", "name", "path", "calendar", "tag",
                        "type"}, null, null, null, null, "date desc,time desc");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

}
