/*
 * Persists FriendItem records in a caller-named SQLite table and reads them back in fid order.
 * replaceAll writes a batch in one transaction, deleting any row with the same fid before
 * inserting, so each fid keeps one row; queryByFidRange and queryByFid page through rows by fid;
 * deleteByUmId, updateRelation and clear change rows by umID or empty the table. Each method gets
 * the database from DatabaseManager and does nothing, or returns an empty list, when it is null.
 * Column names in the queries must match those built in createTableSql.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.FriendItem;

import java.util.ArrayList;

public class FriendDao {
	
	public static final String createTableSql(String table) {
		StringBuilder builder = new StringBuilder();

		builder.append(" create table if not exists ");
		builder.append(table).append(" ( ");
		
		builder.append("_id").append(" ").append("INTEGER").append(" primary key autoincrement ");
		builder.append(" , ");
		
		builder.append("fid").append(" ").append("INTEGER");
		builder.append(" , ");
		
		builder.append("umID").append(" ").append("TEXT");
		builder.append(" , ");
		
		builder.append("umNickName").append(" ").append("TEXT");
		builder.append(" , ");
		
		builder.append("umHeadPortrait").append(" ").append("TEXT");
		builder.append(" , ");
		
		builder.append("relation").append(" ").append("INTEGER");
		builder.append(" , ");
		
		builder.append("comefrom").append(" ").append("INTEGER");
		
		builder.append(" ) ");
		return builder.toString();
	}

	/**
	 * BETWEEN includes both ends, so startfid 10 and endfid 20 return fids 10 through 20 with 20
	 * first; if startfid is greater than endfid nothing matches and the list is empty.
	 */
	public ArrayList queryByFidRange(String tablename, int startfid, int endfid) {
		ArrayList datass = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String querySql = String.format("select * from %s where %s between %d and %d order by %s desc", tablename,
					"fid", startfid, endfid, "fid");
			Cursor cursor = db.rawQuery(querySql, null);
			cursor.moveToFirst();
			// An empty result leaves isAfterLast true after moveToFirst, so the loop is skipped.
			while (!cursor.isAfterLast()) {
				FriendItem friendItem = new FriendItem();
				friendItem.fid = cursor.getInt(cursor.getColumnIndexOrThrow("fid"));
				friendItem.umId = cursor.getString(cursor.getColumnIndexOrThrow("umID"));
				friendItem.nickname = cursor.getString(cursor.getColumnIndexOrThrow("umNickName"));
				friendItem.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow("umHeadPortrait"));
				friendItem.relation = cursor.getInt(cursor.getColumnIndexOrThrow("relation"));
				friendItem.comefrom = cursor.getInt(cursor.getColumnIndexOrThrow("comefrom"));
				datass.add(friendItem);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return datass;
	}
	/**
	 * bIsPlus selects rows with fid below the given value, otherwise above it; bIsAsc picks the
	 * order and nCount the limit. Example: fid 50, bIsPlus true, bIsAsc false, nCount 20 builds
	 * "select * from t where fid < 50 order by fid desc limit 20", giving up to 20 rows just below
	 * 50, highest first.
	 */
	public ArrayList queryByFid(String tablename, boolean bIsPlus, final int fid, boolean bIsAsc, int nCount) {
		ArrayList datass = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			StringBuilder build = new StringBuilder();
			build.append("select * from %s where %s");
			// The int is appended before String.format runs; its digits and minus sign contain no
			// percent sign, so the later format placeholders stay intact.
			build.append(bIsPlus ? " < " : " > ").append(fid);
			build.append(" order by %s ").append(bIsAsc ? " asc " : " desc ").append(" limit %d");
			// Arguments fill the placeholders in order: table, fid column, order column, limit. An
			// nCount of 0 returns an empty list, and SQLite treats a negative limit as no limit.
			String querySql = String.format(build.toString(), tablename, "fid", "fid", nCount);
			Cursor cursor = db.rawQuery(querySql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FriendItem friendItem = new FriendItem();
				friendItem.fid = cursor.getInt(cursor.getColumnIndexOrThrow("fid"));
				friendItem.umId = cursor.getString(cursor.getColumnIndexOrThrow("umID"));
				friendItem.nickname = cursor.getString(cursor.getColumnIndexOrThrow("umNickName"));
				friendItem.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow("umHeadPortrait"));
				friendItem.relation = cursor.getInt(cursor.getColumnIndexOrThrow("relation"));
				friendItem.comefrom = cursor.getInt(cursor.getColumnIndexOrThrow("comefrom"));
				datass.add(friendItem);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return datass;
	}

	/**
	 * Removes every row whose umID equals umId; the value is bound as a parameter.
	 */
	public void deleteByUmId(String tablename, String umId) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String deleteSql = String.format("delete from %s where %s = ?", tablename, "umID");
			db.execSQL(deleteSql, new Object[]{umId});
		}
	}

	public void updateRelation(String tablename, String umId, int nType) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			// nType is written into the SQL as an integer and umId is bound; every row with that
			// umID changes, and none changes if no row matches.
			String deleteSql = String.format("update %s set %s = %d where %s = ?", tablename, "relation", nType, "umID");
			db.execSQL(deleteSql, new Object[]{umId});
		}
	}

	/**
	 * Duplicate fids in one list keep only the last: for fids [5, 5] the second delete removes the
	 * first insert, leaving one row with the second item's values. A null database or empty list
	 * does nothing.
	 */
	public void replaceAll(String tablename, ArrayList data) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null && data.size() > 0) {
			db.beginTransaction();
			try {
				// An element that is not a FriendItem throws ClassCastException inside the try, so
				// endTransaction runs without success and the batch rolls back.
				for (FriendItem friendItem : (ArrayList<FriendItem>) data) {
					String deleteSql = String.format("delete from %s where %s = %d", tablename, "fid", friendItem.fid);
					db.execSQL(deleteSql);
					ContentValues values = new ContentValues();
					values.put("fid", friendItem.fid);
					values.put("umID", friendItem.umId);
					values.put("umNickName", friendItem.nickname);
					values.put("umHeadPortrait", friendItem.avatarUrl);
					values.put("relation", friendItem.relation);
					values.put("comefrom", friendItem.comefrom);
					db.insert(tablename, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Deletes every row but keeps the table and its schema.
	 */
	public void clear(String tableName) {
		String deleteSql = String.format("delete from %s", tableName);
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			db.execSQL(deleteSql);
		}
	}
}
