/*
 * Background task that loads every row of a material table, whatever its resource flag, and places
 * the list in the task's result.backObj. Rows are ordered by resourceFlag first and createTime
 * second, both ascending, so lower flags come before higher ones and ties are broken by age.
 */
package com.um.youpai.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.um.youpai.album.model.ResourceItem;

import java.util.ArrayList;

class QueryMaterialsTask extends BackgroundTask {

	QueryMaterialsTask(MaterialDao dao, int m_taskId,
			ResponseCallback callback, String tableName) {
		super(m_taskId, callback);
		this.dao = dao;
		this.tableName = tableName;
	}

	@Override
	public void doWork() {
		ArrayList<ResourceItem> result = new ArrayList<ResourceItem>(0);

		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMaterialsDatabase();

		if (database != null) {
			String sql = String.format(
					"select * from %s order by %s, %s", tableName,
					MaterialDao._resourceFlag,
					MaterialDao._createTime);
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				ResourceItem model = new ResourceItem();
				model.sourceId = cursor.getInt(cursor
						.getColumnIndexOrThrow(MaterialDao._sourceID));
				model.sourceName = cursor.getString(cursor
						.getColumnIndexOrThrow(MaterialDao._sourceName));
				model.thumbPicUrl = cursor.getString(cursor
						.getColumnIndexOrThrow(MaterialDao._thumPicUrl));
				model.resourceUrl = cursor.getString(cursor
						.getColumnIndexOrThrow(MaterialDao._resourceUrl));
				model.createTime = cursor.getLong(cursor
						.getColumnIndexOrThrow(MaterialDao._createTime));
				model.category = cursor.getInt(cursor
						.getColumnIndexOrThrow(MaterialDao._category));
				model.isNeedPay = cursor.getInt(cursor
						.getColumnIndexOrThrow(MaterialDao._IsNeedPay));
				model.isNeedLogin = cursor.getInt(cursor
						.getColumnIndexOrThrow(MaterialDao._isNeedLogin));
				model.resourceFlag = cursor.getInt(cursor
						.getColumnIndexOrThrow(MaterialDao._resourceFlag));

				// Rows whose resourceUrl is null or empty are dropped, since TextUtils.isEmpty is
				// true for both. They are still read by the query but never reach the caller.
				if (!TextUtils.isEmpty(model.resourceUrl)) {
					result.add(model);
				}

				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		// With no database open the list stays empty and is still stored, so callers get an empty
		// list rather than null.
		this.result.backObj = result;
	}

	final MaterialDao dao;
	private final String tableName;
}
