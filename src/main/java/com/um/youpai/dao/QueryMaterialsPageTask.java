/*
 * Background task that reads one page of resourceFlag 1 rows from a material table, highest
 * sourceID first, and hands the list back through the task's result.backObj. Each page holds rows
 * with sourceID strictly below the given sourceId, so the caller passes the smallest id of the
 * previous page to get the next one.
 */
package com.um.youpai.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.ResourceItem;

import java.util.ArrayList;

class QueryMaterialsPageTask extends BackgroundTask {

	QueryMaterialsPageTask(MaterialDao dao, int m_taskId,
			ResponseCallback callback, String tableName, int sourceId,
			int pageSize) {
		super(m_taskId, callback);
		this.dao = dao;
		this.tableName = tableName;
		this.sourceId = sourceId;
		this.pageSize = pageSize;
	}

	@Override
	public void doWork() {
		ArrayList<ResourceItem> result = new ArrayList<ResourceItem>(0);

		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMaterialsDatabase();

		if (database != null) {
			// The strict < keeps the boundary row out of the next page. Example: with pageSize 10
			// and sourceId 55, rows 54 down to 45 come back if those ids all exist; an empty list
			// means no lower ids remain.
			String sql = String.format(
					"select * from %s where %s = %d and %s < %d order by %s desc limit %d",
					tableName, MaterialDao._resourceFlag,
					1, MaterialDao._sourceID, sourceId,
					MaterialDao._sourceID, pageSize);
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

				result.add(model);

				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		// Set even when no database is open, in which case callers receive an empty list rather
		// than null.
		this.result.backObj = result;
	}

	final MaterialDao dao;
	private final String tableName;
	private final int sourceId;
	private final int pageSize;
}
