/*
 * Stores notifications in the signed-in user's database, converting rows to and from
 * NotificationItem. createTableSql gives the schema, and the other methods work on whatever table
 * name the caller passes. Each method fetches the user database from DatabaseManager. Most methods
 * do nothing, returning 0, -1 or an empty list, when there is no database or the table name is
 * empty; replaceNotifications checks the database and the list instead. Integer arguments are
 * formatted into the SQL with %d, and only the sender id in replaceNotifications is bound as a
 * parameter.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.um.youpai.album.model.NotificationItem;

import java.util.ArrayList;

public class NotificationDao {
    /**
     * These column names must match the ones read by the query methods and written by
     * replaceNotifications. _ID is the row key, while _notificationID holds the notification's own
     * id and is not declared unique.
     */
    public static String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append("notification_list");
        sb.append(" ( ");
        sb.append("_ID").append(" INTEGER primary key autoincrement , ");
        sb.append("_umId").append(" TEXT ,");
        sb.append("_nickname").append(" TEXT , ");
        sb.append("_headurl").append(" TEXT , ");
        sb.append("_notificationID").append(" INTEGER , ");
        sb.append("_notificationType").append(" INTEGER , ");
        sb.append("_contenttext").append(" TEXT , ");
        sb.append("_thumbUrl").append(" TEXT , ");
        sb.append("_actionTime").append(" TEXT , ");
        sb.append("_readflag").append(" INTEGER , ");
        sb.append("_tID").append(" INTEGER ");
        sb.append(" ) ");
        return sb.toString();
    }

    public NotificationDao() {
    }

    /**
     * Returns the largest _notificationID in the table, or 0 when there is no database or table
     * name.
     */
    public int getMaxNotificationId(String tableName) {
        int id = 0;
        final SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
        if (null != db && !TextUtils.isEmpty(tableName)) {
            final String sql = String.format("select max(%s) from %s", "_notificationID", tableName);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Returns -1 when no row matches, when there is no database, or when the table name is empty.
     * If several rows share the id, the first row SQLite returns is used.
     */
    public int getNotificationType(String tableName, int id) {
        int type = -1;
        final SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
        if (null != db && !TextUtils.isEmpty(tableName)) {
            final String sql =
                    String.format("select %s from %s where %s = %d", "_notificationType", tableName,
                            "_notificationID", id);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                type = cursor.getInt(0);
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return type;
    }


    /**
     * Pages backwards by id. It returns up to count rows whose _readflag equals readflag and whose
     * _notificationID is strictly below id, highest id first. For example, id 50 with count 20
     * returns ids 49 downward, at most 20 rows, and passing the smallest id returned fetches the
     * next page. A negative count makes SQLite apply no limit.
     */
    public ArrayList queryNotifications(String tableName, int readflag, int count, int id) {
        ArrayList list = new ArrayList();
        final SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
        if (null != db && !TextUtils.isEmpty(tableName)) {
            final String sql =
                    String.format("select * from %s where %s = %d and %s < %d order by %s desc limit %d",
                            tableName, "_readflag", readflag, "_notificationID", id, "_notificationID", count);
            Cursor cursor = db.rawQuery(sql, null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                final NotificationItem item = new NotificationItem();
                // Columns map to fields as follows: _actionTime to time, _contenttext to info,
                // _thumbUrl to referenceUrl, _tID to dataId, _headurl to avatarUrl and _umId to
                // userId. These pairs must stay aligned with replaceNotifications.
                item.time = cursor.getString(cursor.getColumnIndex("_actionTime"));
                item.info = cursor.getString(cursor.getColumnIndex("_contenttext"));
                item.type = cursor.getInt(cursor.getColumnIndex("_notificationType"));
                item.id = cursor.getInt(cursor.getColumnIndex("_notificationID"));
                item.readFlag = cursor.getInt(cursor.getColumnIndex("_readflag"));
                item.referenceUrl = cursor.getString(cursor.getColumnIndex("_thumbUrl"));
                item.dataId = cursor.getInt(cursor.getColumnIndex("_tID"));
                item.avatarUrl = cursor.getString(cursor.getColumnIndex("_headurl"));
                item.userId = cursor.getString(cursor.getColumnIndex("_umId"));
                item.nickName = cursor.getString(cursor.getColumnIndex("_nickname"));
                list.add(item);
                cursor.moveToNext();
            }

            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Updates every row with this notification id, whatever its sender.
     */
    public void updateReadFlag(String tableName, int readflag, int nid) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
        if (null != db && !TextUtils.isEmpty(tableName)) {
            final String sql =
                    String.format("update %s set %s = %d where %s = %d", tableName, "_readflag", readflag,
                            "_notificationID", nid);
            db.execSQL(sql);
        }
    }


    /**
     * Upserts a batch in one transaction. For each item, rows with the same sender and id are
     * deleted and a new row is inserted, so sending an item again updates it instead of
     * duplicating it. A null or empty list does nothing.
     */
    public void replaceNotifications(String tableName, ArrayList list) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
        if (null != db && null != list && list.size() > 0) {
            db.beginTransaction();
            try {
                for (Object obj : list) {
                    NotificationItem item = (NotificationItem) obj;
                    // each notification replaces any stored row with the same sender and id
                    db.execSQL(String.format("delete from %s where %s = ? and %s = %d", tableName, "_umId",
                            "_notificationID", item.id), new Object[]{item.userId});
                    // Every column is written, so a replaced row takes all its values from the new
                    // item, including the read flag.
                    final ContentValues values = new ContentValues();
                    values.put("_umId", item.userId);
                    values.put("_nickname", item.nickName);
                    values.put("_headurl", item.avatarUrl);
                    values.put("_notificationID", item.id);
                    values.put("_notificationType", item.type);
                    values.put("_contenttext", item.info);
                    values.put("_thumbUrl", item.referenceUrl);
                    values.put("_actionTime", item.time);
                    values.put("_readflag", item.readFlag);
                    values.put("_tID", item.dataId);
                    db.insertOrThrow(tableName, null, values);
                }

                // Reached only if every delete and insert succeeded. Any exception, including one
                // from insertOrThrow, skips this line, so endTransaction rolls back the whole
                // batch and the exception is rethrown wrapped in a RuntimeException.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                db.endTransaction();
            }

        }
    }


    /**
     * Uses the same row mapping as queryNotifications but with no id bound and no limit: it
     * returns all rows with this read flag, highest id first.
     */
    public ArrayList queryNotificationsByReadFlag(String tableName, int readflag) {
        ArrayList list = new ArrayList();
        final SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
        if (null != db && !TextUtils.isEmpty(tableName)) {
            final String sql =
                    String.format("select * from %s where %s = %d order by %s desc", tableName, "_readflag",
                            readflag, "_notificationID");
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                NotificationItem item = new NotificationItem();
                item.time = cursor.getString(cursor.getColumnIndex("_actionTime"));
                item.info = cursor.getString(cursor.getColumnIndex("_contenttext"));
                item.type = cursor.getInt(cursor.getColumnIndex("_notificationType"));
                item.id = cursor.getInt(cursor.getColumnIndex("_notificationID"));
                item.readFlag = cursor.getInt(cursor.getColumnIndex("_readflag"));
                item.referenceUrl = cursor.getString(cursor.getColumnIndex("_thumbUrl"));
                item.dataId = cursor.getInt(cursor.getColumnIndex("_tID"));
                item.avatarUrl = cursor.getString(cursor.getColumnIndex("_headurl"));
                item.userId = cursor.getString(cursor.getColumnIndex("_umId"));
                item.nickName = cursor.getString(cursor.getColumnIndex("_nickname"));
                list.add(item);
                cursor.moveToNext();
            }

            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Sets the read flag on every notification of one type at once.
     */
    public void updateReadFlagByType(String tableName, int type, int readflag) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
        if (null != db && !TextUtils.isEmpty(tableName)) {
            final String sql =
                    String.format("update %s set %s = %d where  %s = %d", tableName, "_readflag", readflag,
                            "_notificationType", type);
            db.execSQL(sql);
        }
    }

    /**
     * Counts rows with the given read flag. count(_notificationID) skips rows where that column is
     * NULL.
     */
    public int countByReadFlag(String tableName, int readflag) {
        int count = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
        if (null != db && !TextUtils.isEmpty(tableName)) {
            String sql = String.format("select count(%s) from %s where %s = %d", "_notificationID", tableName, "_readflag",
                    readflag);
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }
}
