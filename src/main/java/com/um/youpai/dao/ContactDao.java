/*
 * Stores contact name-index entries in a per-user SQLite table and reads them back sorted.
 * upsertAll replaces rows keyed by uid inside one transaction and prunes the caller's list down to
 * entries that were new; queryAll turns every row into a NameIndexEntry and sorts the list with
 * NameIndexComparator; startLoad runs queryAll through a ContactLoadTask submitted to TaskManager.
 * Each database method gets the database from DatabaseManager and does nothing when it is null.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.NameIndexComparator;
import com.um.youpai.album.model.NameIndexEntry;
import com.um.youpai.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ContactDao {
	public static final String createTableSql(String table) {
		StringBuilder builder = new StringBuilder();
		builder.append(" create table if not exists ");
		builder.append(table).append(" ( ");
		
		builder.append("_id").append(" ").append("INTEGER").append(" primary key autoincrement ").append(" , ");
		builder.append("uid").append(" ").append("TEXT").append(" , ");
		builder.append("name").append(" ").append("TEXT").append(" , ");
		builder.append("headprotrait").append(" ").append("TEXT").append(" , ");
		builder.append("sort_key").append(" ").append("TEXT");

		builder.append(" ) ");
		return builder.toString();
	}

	/**
	 * Returns whatever TaskManager.submit returns for the task; the token and callback are passed
	 * on to the task's base class.
	 */
	public int startLoad(String tableName, int token, ResponseCallback callback) {
		BackgroundTask task = new ContactLoadTask(this, token, callback, tableName);
		return TaskManager.getInstance().submit(task);
	}

	/**
	 * Returns true if at least one entry replaced a stored row. Example: list [A, B] with A
	 * already stored: A's delete affects 1 row, A is reinserted and dropped from the list; B's
	 * delete affects 0 and B is inserted; the result is true and the list holds only [B]. A null
	 * database or empty list returns false and leaves the list as it is.
	 */
	public boolean upsertAll(String tableName, ArrayList arrayList) {
		boolean bHaveDelete = false;
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		
		if(db!=null && arrayList.size() > 0) {
			db.beginTransaction();
			try {
				Iterator iter = arrayList.iterator();
				
				// Replaces each row by uid; entries that already existed are removed from the list
				while(iter.hasNext()) {
					NameIndexEntry nameIndexEntry = (NameIndexEntry) iter.next();
					int affectedRows = db.delete(tableName, "uid" + "=?", new String []{nameIndexEntry.displayName});
					LogUtil.log("affectedRows:" + affectedRows, "---");
					ContentValues values = new ContentValues();
					// Fields map to columns as displayName to uid, pinyin to name and initial to
					// headprotrait; queryAll reverses the same mapping.
					values.put("uid", nameIndexEntry.displayName);
					values.put("name", nameIndexEntry.pinyin);
					values.put("headprotrait", nameIndexEntry.initial);
					values.put("sort_key", nameIndexEntry.sortKey);
					
					db.insert(tableName, null, values);
					// Removing through the iterator rather than the list avoids
					// ConcurrentModificationException during the loop.
					if (affectedRows > 0) iter.remove();
					
					if (!bHaveDelete)
						bHaveDelete = affectedRows > 0;
				}
				// Without this call endTransaction rolls back every delete and insert in the
				// batch.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		
		return bHaveDelete;
	}

	public ArrayList queryAll(String tableName) {
		ArrayList data = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			
			String queryString = String.format("select * from %s", tableName);
			
			Cursor cursor = db.rawQuery(queryString, null);
			
			cursor.moveToFirst();
			// On an empty table moveToFirst finds no row, isAfterLast is already true and the loop
			// is skipped.
			while(!cursor.isAfterLast()) {
				NameIndexEntry entry = new NameIndexEntry();
				entry.displayName = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
				entry.pinyin = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				entry.initial = cursor.getString(cursor.getColumnIndexOrThrow("headprotrait"));
				entry.sortKey = cursor.getString(cursor.getColumnIndexOrThrow("sort_key"));
				
				data.add(entry);
				
				cursor.moveToNext();
			}
			
			if (cursor != null) {
				cursor.close();
			}
			
			// The SQL has no order by, so the order comes only from this in-memory sort.
			Collections.sort(data, new NameIndexComparator());
		}
		return data;
	}
}
