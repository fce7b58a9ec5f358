/*
 * Caches addresses in the map table of the map database, keyed by exact longitude and latitude.
 * saveAddress appends a row and findAddress looks one up, and both do nothing when DatabaseManager
 * gives no database.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.util.LogUtil;

public class MapDao {

	public static final String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append(" create table if not exists ");
		sb.append(_tableName);
		sb.append(" ( ");
		sb.append(_id).append(" ").append("INTEGER").append(" primary key autoincrement ").append(" , ");
		sb.append(_longitude).append(" ").append("DOUBLE").append(" , ");
		sb.append(_latitude).append(" ").append("DOUBLE").append(" , ");
		sb.append(_address).append(" ").append("TEXT");
		sb.append(" ) ");

		return sb.toString();
	}

	public String findAddress(final double longitude, final double latitude) {
		// An empty string, not null, signals that no address is known for the coordinates or that
		// no database is open.
		String address = "";
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMapDatabase();

		if (database != null) {
			// Coordinates are bound as arguments in full precision and compared as numbers.
			String sql = String.format("select %s from %s where %s = ? and %s = ? ",
					_address, _tableName, _longitude, _latitude);
			Cursor cursor = database.rawQuery(sql,
					new String[] { String.valueOf(longitude), String.valueOf(latitude) });
			cursor.moveToFirst();

			// If several rows hold the same coordinates, each pass overwrites address, so the last
			// row read is returned.
			while (!cursor.isAfterLast()) {
				address = cursor.getString(cursor.getColumnIndexOrThrow(_address));

				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}

			return address;
		}

		return address;
	}

	public void saveAddress(double longitude, double latitude, String address) {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMapDatabase();

		if (database != null) {
			ContentValues values = new ContentValues();
			values.put(_longitude, longitude);
			values.put(_latitude, latitude);
			values.put(_address, address);
			// No check for an existing row is made, so saving the same coordinates twice adds a
			// second row. insert returns -1 on failure, and that value is only logged.
			long id = database.insert(_tableName, null, values);
			LogUtil.log("MapDao insert() id: ", String.valueOf(id));
		}
	}

	private static final String _tableName = "map";
	private static final String _id = "_id";
	private static final String _longitude = "longitude";
	private static final String _latitude = "latitude";
	private static final String _address = "address";
}
