/*
 * Keeps the fixed table r_openfriend_join of friends joined from external accounts, reusing
 * FriendItem: its comefrom field is written to the openType column and read back into it.
 * replaceAll only appends a batch in one transaction, so existing rows stay unless clear runs
 * first; queryAll returns every row ordered by openType; updateRelation changes relation by umID.
 * Each method gets the database from DatabaseManager and does nothing, or returns an empty list,
 * when it is null.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.FriendItem;

import java.util.ArrayList;

public class OpenFriendDao {

	/**
	 * Unlike the friend table this schema has no fid column and a fixed table name, and it adds
	 * openType and openNickName.
	 */
	public static final String createTableSql() {
		StringBuilder builder = new StringBuilder();

		builder.append(" create table if not exists ");
		builder.append("r_openfriend_join").append(" ( ");

		builder.append("_id").append(" ").append("INTEGER").append(" primary key autoincrement ");
		builder.append(" , ");

		builder.append("umID").append(" ").append("TEXT");
		builder.append(" , ");

		builder.append("umNickName").append(" ").append("TEXT");
		builder.append(" , ");

		builder.append("umHeadPortrait").append(" ").append("TEXT");
		builder.append(" , ");

		builder.append("relation").append(" ").append("INTEGER");
		builder.append(" , ");

		builder.append("openType").append(" ").append("INTEGER");
		builder.append(" , ");

		builder.append("openNickName").append(" ").append("TEXT");

		builder.append(" ) ");
		return builder.toString();
	}

	/**
	 * uid is bound against the umID column; every matching row gets relation set to nType.
	 */
	public void updateRelation(String uid, int nType) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String deleteSql = String.format("update %s set %s = %d where %s = ?", "r_openfriend_join", "relation", nType,
					"umID");
			db.execSQL(deleteSql, new Object[]{uid});
		}
	}

	/**
	 * No row is deleted first, so calling this twice with the same three items leaves six rows. A
	 * null database or empty list does nothing, and a non-FriendItem element rolls the batch back.
	 */
	public void replaceAll(ArrayList data) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null && data.size() > 0) {
			db.beginTransaction();
			try {
				for (FriendItem friendItem : (ArrayList<FriendItem>) data) {
					ContentValues values = new ContentValues();
					values.put("umID", friendItem.umId);
					values.put("umNickName", friendItem.nickname);
					values.put("umHeadPortrait", friendItem.avatarUrl);
					values.put("relation", friendItem.relation);
					// comefrom is stored as openType; queryAll reads it back into comefrom.
					values.put("openType", friendItem.comefrom);
					values.put("openNickName", friendItem.openNickName);
					db.insert("r_openfriend_join", null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void clear() {
		String deleteSql = String.format("delete from %s", "r_openfriend_join");
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			db.execSQL(deleteSql);
		}
	}

	/**
	 * fid is never set on these items because the table has no such column; rows with equal
	 * openType come back in no set order.
	 */
	public ArrayList queryAll() {
		ArrayList data = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String querySql = String.format("select * from %s order by %s asc", "r_openfriend_join", "openType");
			Cursor cursor = db.rawQuery(querySql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FriendItem friendItem = new FriendItem();
				friendItem.umId = cursor.getString(cursor.getColumnIndexOrThrow("umID"));
				friendItem.nickname = cursor.getString(cursor.getColumnIndexOrThrow("umNickName"));
				friendItem.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow("umHeadPortrait"));
				friendItem.relation = cursor.getInt(cursor.getColumnIndexOrThrow("relation"));
				friendItem.comefrom = cursor.getInt(cursor.getColumnIndexOrThrow("openType"));
				friendItem.openNickName = cursor.getString(cursor.getColumnIndexOrThrow("openNickName"));
				data.add(friendItem);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
}
