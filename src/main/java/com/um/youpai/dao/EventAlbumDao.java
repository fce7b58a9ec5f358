/*
 * Keeps album events in the EventAlbum table of the user database, keyed by eventID, which maps to
 * AlbumInfo.type. Every method fetches the database from the DatabaseManager singleton and does
 * nothing, or returns an empty list, when it is null. insertAll keeps one row per eventID by
 * replacing rows inside one transaction, and the update and delete methods address rows by
 * eventID. loadAll rebuilds AlbumInfo objects, attaches their timeline ids from
 * RelEventAlbumTimeLineDao and sorts them with EventComparator.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.request.EventComparator;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class EventAlbumDao {

    /**
     * Because of "if not exists", running the statement again leaves an existing table and its
     * rows untouched. LONG is not a SQLite storage class; by SQLite's affinity rules it gets
     * NUMERIC affinity, so integer timestamps are stored as integers.
     */
    public static final String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append(" create table if not exists ");
        sb.append(_tableName);
        sb.append(" ( ");
        sb.append(_id).append(" ").append("INTEGER").append(" primary key autoincrement ").append(" , ");
        sb.append(_eventId).append(" ").append("INTEGER").append(" , ");
        sb.append(_eventName).append(" ").append("TEXT").append(" , ");
        sb.append(_createTime).append(" ").append("LONG").append(" , ");
        sb.append(_updateTime).append(" ").append("LONG").append(" , ");

        sb.append(_mToken).append(" ").append("LONG");
        sb.append(" ) ");

        return sb.toString();
    }

    public void deleteByEventId(final int eventId) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase database = manager.getUserDatabase();

        if (database != null) {
            // The id is formatted in as a decimal number, and every row with that eventID is
            // removed, not just one.
            String sql = String.format("delete from %s where %s = %d ", _tableName, _eventId, eventId);
            database.execSQL(sql);
        }
    }

    public void updateUpdateTime(final int eventId, final long updateTime) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase database = manager.getUserDatabase();

        if (database != null) {
            // Changes only updateTime; eventName and createTime keep their stored values.
            String sql = String.format("update %s set %s = '%s' where %s = %d", _tableName, _updateTime, updateTime, _eventId, eventId);
            database.execSQL(sql);
        }
    }

    public void updateEventName(final int eventId, final String name) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase database = manager.getUserDatabase();

        if (database != null) {
            // The name is bound as an argument, so quotes or other SQL characters in it are stored
            // literally.
            String sql = String.format("update %s set %s = ? where %s = %d", _tableName, _eventName, _eventId, eventId);
            database.execSQL(sql, new Object[] { name });
        }
    }

    public void insertAll(ArrayList<AlbumInfo> infos) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase database = manager.getUserDatabase();

        if (database != null && infos.size() > 0) {
            database.beginTransaction();
            try {
                for (AlbumInfo info : infos) {
                    // Deleting any existing rows for the event first makes this a replace: calling
                    // insertAll twice with the same list leaves one row per event, not two. The
                    // delete and insert share the transaction, so an exception anywhere rolls back
                    // every item because setTransactionSuccessful is then never reached.
                    database.execSQL("delete from " + _tableName + " where " + _eventId + " = " + info.type);

                    ContentValues values = new ContentValues();
                    values.put(_eventId, info.type);
                    values.put(_eventName, info.title);
                    values.put(_createTime, info.createdTime);
                    values.put(_updateTime, info.modifiedTime);
                    // insert returns the new row id, or -1 on failure; the value is only logged,
                    // so a failed insert does not stop the loop.
                    long id = database.insert(_tableName, null, values);

                    Log.i("EventAlbumDao insert() id: ", String.valueOf(id));
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    public ArrayList<AlbumInfo> loadAll() {
        ArrayList<AlbumInfo> infos = new ArrayList<AlbumInfo>();

        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase database = manager.getUserDatabase();

        if (database != null) {
            String sql = String.format("select * from %s", _tableName);
            RelEventAlbumTimeLineDao timeLineDao = new RelEventAlbumTimeLineDao();

            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                AlbumInfo info = new AlbumInfo();
                info.type = cursor.getInt(cursor.getColumnIndexOrThrow(_eventId));
                info.title = cursor.getString(cursor.getColumnIndexOrThrow(_eventName));
                info.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow(_createTime));
                info.modifiedTime = cursor.getLong(cursor.getColumnIndexOrThrow(_updateTime));
                // Timeline ids come from a second table keyed by the same event id, and each album
                // gets its own query, so loading n events runs n extra queries.
                ArrayList lines = timeLineDao.queryTimeLineIds(info.type);

                if (lines.size() > 0) {
                    info.folders.addAll(lines);
                }

                infos.add(info);

                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }

            if (infos.size() > 0) {
                // The order callers receive is decided by EventComparator, not by row order in the
                // table.
                Collections.sort(infos, new EventComparator());
            }

            return infos;
        }

        return infos;
    }

    public void deleteByIds(final ArrayList list) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase database = manager.getUserDatabase();

        if (database != null) {
            // StringUtils.join turns the list into the in (...) clause, so its elements end up as
            // literal text in the SQL.
            String sql = String.format("delete from %s where %s in (%s) ", _tableName, _eventId, StringUtils.join(list));
            database.execSQL(sql);
        }
    }

    public static final String _tableName = "EventAlbum";
    private static final String _id = "_id";
    private static final String _eventId = "eventID";
    private static final String _eventName = "eventName";
    private static final String _createTime = "createTime";
    private static final String _updateTime = "updateTime";
    private static final String _mToken = "mToken";
}
