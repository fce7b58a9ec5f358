/*
 * Stores FileInfo objects in the push_head table of the user database, with FileInfo fields reused
 * for the table's columns: path goes to fUmID, name to fPhoneNum, mimeType to headPortrait,
 * thumbPath to headTitle, uri to headContent and orientation to status. insertAll and loadAll
 * apply this mapping in opposite directions, so changing one requires changing the other. fUmID is
 * the key both for replacement in insertAll and for updateStatus. Each method does nothing, or
 * returns an empty list, when no database is open.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.FileInfo;

import java.util.ArrayList;

public class PushHeadDao {

	public static final String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append(" create table if not exists ");
		sb.append(_tableName);
		sb.append(" ( ");
		sb.append(_id).append(" ")
				.append("INTEGER").append(" primary key autoincrement ").append(" , ");
		sb.append(_fUmID).append(" ").append("TEXT").append(" , ");
		sb.append(_fPhoneNum).append(" ").append("TEXT").append(" , ");
		sb.append(_headPortrait).append(" ").append("TEXT").append(" , ");
		sb.append(_headTitle).append(" ").append("TEXT").append(" , ");
		sb.append(_headContent).append(" ").append("TEXT").append(" , ");
		sb.append(_status).append(" ").append("TEXT");
		sb.append(" ) ");

		return sb.toString();
	}

	public void updateStatus(final String id, final int status) {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getUserDatabase();

		if (database != null) {
			// The id is bound as an argument while status is formatted in as a decimal number;
			// every row with that fUmID is changed.
			String sql = String.format(
					"update %s set %s = %d where %s = ?",
					_tableName, _status, status, _fUmID);
			database.execSQL(sql, new Object[] { id });
		}
	}

	public void insertAll(ArrayList<FileInfo> infos) {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getUserDatabase();

		if (database != null && infos.size() > 0) {
			database.beginTransaction();
			try {
				for (FileInfo info : infos) {
					String sql = String.format(
							"delete from %s where %s = ?",
							_tableName, _fUmID);
					// Deleting rows with the same path first makes repeated inserts replace rather
					// than duplicate. Both steps share the transaction, so an exception rolls back
					// the whole batch.
					database.execSQL(sql, new Object[] { info.path });

					ContentValues values = new ContentValues();
					values.put(_fUmID, info.path);
					values.put(_fPhoneNum, info.name);
					values.put(_headPortrait, info.mimeType);
					values.put(_headTitle, info.thumbPath);
					values.put(_headContent, info.uri);
					values.put(_status, info.orientation);
					database.insert(_tableName, null, values);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	public ArrayList<FileInfo> loadAll() {
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();

		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getUserDatabase();

		if (database != null) {
			String sql = String.format(
					"select * from %s", _tableName);
			// No order by is given, so rows come back in whatever order SQLite scans them.
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				FileInfo info = new FileInfo();
				info.path = cursor.getString(cursor
						.getColumnIndexOrThrow(_fUmID));
				info.name = cursor.getString(cursor
						.getColumnIndexOrThrow(_fPhoneNum));
				info.mimeType = cursor.getString(cursor
						.getColumnIndexOrThrow(_headPortrait));
				info.thumbPath = cursor.getString(cursor
						.getColumnIndexOrThrow(_headTitle));
				info.uri = cursor.getString(cursor
						.getColumnIndexOrThrow(_headContent));
				// status is read back with getInt, matching the orientation value that insertAll
				// writes into it.
				info.orientation = cursor.getInt(cursor
						.getColumnIndexOrThrow(_status));

				list.add(info);

				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public static final String _tableName = "push_head";
	public static final String _id = "_id";
	public static final String _fUmID = "fUmID";
	public static final String _fPhoneNum = "fPhoneNum";
	public static final String _headPortrait = "headPortrait";
	public static final String _headTitle = "headTitle";
	public static final String _headContent = "headContent";
	public static final String _status = "status";
}
