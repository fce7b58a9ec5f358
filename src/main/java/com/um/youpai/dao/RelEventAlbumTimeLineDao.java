/*
 * Maintains the Rel_EventAlbum_TimeLine table, where each row pairs an event id with a timeline
 * id. Every method first fetches the user database from DatabaseManager. When that database is
 * null, the method does nothing, and queryTimeLineIds returns an empty list. SQL text is built
 * with String.format, with ids formatted by %d or joined by StringUtils.join into IN clauses.
 * replaceTimeLines and saveEventTimeLines run their delete-then-insert steps inside one
 * transaction, so an exception before setTransactionSuccessful rolls back the whole batch.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

/**
 * @description 相册与时间线关联表的数据库操作类
 */
 public class RelEventAlbumTimeLineDao {

	/**
	 * Builds the DDL for the link table; "if not exists" makes running it again on an existing
	 * database harmless.
	 */
	public static final String createTableSql() {
		StringBuilder sbTable = new StringBuilder();
		sbTable.append(" create table if not exists ");
		sbTable.append("Rel_EventAlbum_TimeLine");
		sbTable.append(" ( ");
		sbTable.append("_id").append(" ").append("INTEGER")
				.append(" primary key autoincrement ");
		sbTable.append(" , ");
		sbTable.append("eventID").append(" ")
				.append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("timeLineID").append(" ")
				.append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("mToken")
				.append(" ")
				.append("LONG");
		sbTable.append(" ) ");
		return sbTable.toString();
	}

	/**
	 * Removes every link row for one event; the id is an int formatted with %d, so it enters the
	 * SQL as a bare number.
	 */
	public void deleteByEventId(int eventId) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String.format(
					String.valueOf("delete from %s where %s =%d"), "Rel_EventAlbum_TimeLine",
					"eventID", eventId);
			db.execSQL(sql);
		}
	}

	/**
	 * Deletes this event's rows whose timeline id is in the list, then inserts one row per list
	 * entry. Calling it twice with the same list therefore leaves one row per pair instead of
	 * stacking duplicates. Each element must be an Integer, or the cast throws and the transaction
	 * is rolled back.
	 */
	public void replaceTimeLines(int eventId, ArrayList timelineIds) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			db.beginTransaction();
			try {

				String sqlDelete = String
						.format(String
								.valueOf("delete from %s where %s = %d and %s in (%s)"),
								"Rel_EventAlbum_TimeLine",
								"eventID",
								eventId,
								"timeLineID",
								StringUtils.join(timelineIds)
								);
				 db.execSQL(sqlDelete);

				for (int i = 0; i < timelineIds.size(); i++) {
					ContentValues cv = new ContentValues();
					cv.put("eventID", eventId);
					cv.put("timeLineID",
							(Integer) timelineIds.get(i));
					// insert returns the new row id, or -1 when SQLite rejects the row; the value
					// is only logged, so a failed insert does not abort the batch.
					long id = db.insert("Rel_EventAlbum_TimeLine", null, cv);
					Log.i("RelEventAlbumTimeLineDao insert() id: ",
							String.valueOf(id));
				}

				// Without this call, endTransaction rolls back every delete and insert above.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Treats each AlbumInfo's type as the event id and its folders as that event's timeline ids.
	 * The method replaces all existing links for the event with the folders list. An empty
	 * albumInfos list skips the transaction entirely.
	 */
	public void saveEventTimeLines(ArrayList albumInfos) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null && albumInfos.size() > 0) {
			db.beginTransaction();
			try {
				for (AlbumInfo info : (ArrayList<AlbumInfo>) albumInfos) {
					deleteByEventId(info.type);
					for (int i = 0; i < info.folders.size(); i++) {
						// This per-pair delete collapses repeated folder ids. For example, with
						// folders [4,4], the first pass inserts (type,4), and the second pass
						// deletes that row and inserts it again, leaving one row.
						String sqlDelete = String
								.format(String
										.valueOf("delete from %s where %s = %d and %s = %d"),
										"Rel_EventAlbum_TimeLine", "eventID",
										info.type,
										"timeLineID",
										info.folders.get(i));
						 db.execSQL(sqlDelete);
						
						ContentValues cv = new ContentValues();
						cv.put("eventID", info.type);
						cv.put("timeLineID",info.folders.get(i));
						long id = db.insert("Rel_EventAlbum_TimeLine", null, cv);
						Log.i("RelEventAlbumTimeLineDao insert() id: ",
								String.valueOf(id));
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns the distinct timeline ids linked to the event as Integers, in no specified order.
	 */
	public ArrayList queryTimeLineIds(int evnetId) {
		ArrayList timeLineIds = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String.format(String.valueOf(
					"select distinct %s from %s where %s = %d"),
					"timeLineID", "Rel_EventAlbum_TimeLine", "eventID", evnetId);

			Cursor cursor = db.rawQuery(sql, null);
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int timeLineId = cursor.getInt(cursor
						.getColumnIndexOrThrow("timeLineID"));
				timeLineIds.add(timeLineId);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return timeLineIds;
	}

	/**
	 * Removes only the listed links for this event; the event's other links stay.
	 */
	public void deleteTimeLines(int evnetId, ArrayList timeLineIds) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sQL = String
					.format(String
							.valueOf("delete from %s where %s = %d and %s in( %s )"),
							"Rel_EventAlbum_TimeLine", "eventID",
							evnetId, "timeLineID",
							StringUtils.join(timeLineIds));
			 db.execSQL(sQL);
		}
	}

	/**
	 * Removes all links for several events with a single statement.
	 */
	public void deleteByEventIds(ArrayList delEvnetIds) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String.format(
					String.valueOf("delete from %s where %s in( %s )"),
					"Rel_EventAlbum_TimeLine", "eventID",
					StringUtils.join(delEvnetIds));
			 db.execSQL(sql);
		}
	}
}
