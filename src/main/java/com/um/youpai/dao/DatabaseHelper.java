/*
 * Creates and upgrades the SQLite database named "database" at schema version 1, whose one table,
 * phototable, holds photo rows with date, time, name, path, calendar and a non-null integer type.
 */
package com.um.youpai.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	final PhotoDao owner;

	DatabaseHelper(PhotoDao owner, Context context) {
		super(context, "database", null, 1);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table phototable " +
				"(_id integer primary key autoincrement , " +
				"date integer not null , " +
				"time integer not null , " +
				"tag text , " +
				"name text not null , " +
				"path text not null , " +
				"calendar text not null , " +
				"location text , " +
				"serviceid long , " +
				"type integer not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version bump discards every stored photo row, because the table is dropped before it
		// is recreated empty.
		db.execSQL("drop table if exists phototable");
		onCreate(db);
	}

}
