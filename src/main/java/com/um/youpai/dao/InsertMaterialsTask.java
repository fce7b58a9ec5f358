/*
 * Background task that writes a batch of ResourceItem rows into a given table of the materials
 * database inside one transaction. For each item it first deletes rows with the same sourceID,
 * category and resourceFlag and then inserts it, so that triple acts as the replacement key.
 * doWork leaves the task's result untouched.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.LogUtil;

import java.util.ArrayList;

class InsertMaterialsTask extends BackgroundTask {

	InsertMaterialsTask(MaterialDao dao, int m_taskId,
			ResponseCallback callback, ArrayList<ResourceItem> list,
			String tableName) {
		super(m_taskId, callback);
		this.dao = dao;
		this.list = list;
		this.tableName = tableName;
	}

	@Override
	public void doWork() {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMaterialsDatabase();

		if (database != null && list.size()>0) {
			database.beginTransaction();
			try {
				for (ResourceItem model : list) {
					String sql = String.format(
							"delete from %s where %s = %d and %s = %d and %s = %d",
							tableName, MaterialDao._sourceID, model.sourceId,
							MaterialDao._category, model.category,
							MaterialDao._resourceFlag, model.resourceFlag);
					// Example: inserting an item with sourceId 7, category 2 and flag 1 removes
					// the earlier row with exactly those three values, but keeps a row with
					// sourceId 7 and flag 0.
					database.execSQL(sql);

					ContentValues values = new ContentValues();
					values.put(MaterialDao._sourceID, model.sourceId);
					values.put(MaterialDao._sourceName, model.sourceName);
					values.put(MaterialDao._thumPicUrl, model.thumbPicUrl);
					values.put(MaterialDao._resourceUrl, model.resourceUrl);
					values.put(MaterialDao._createTime, model.createTime);
					values.put(MaterialDao._category, model.category);
					values.put(MaterialDao._IsNeedPay, model.isNeedPay);
					values.put(MaterialDao._isNeedLogin, model.isNeedLogin);
					values.put(MaterialDao._resourceFlag, model.resourceFlag);

					long id = database.insert(tableName, null, values);
					LogUtil.log("MaterialBorderDao insert() id: ", String.valueOf(id));
				}
				// Reached only if every delete and insert ran without throwing; otherwise
				// endTransaction rolls the whole batch back.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	final MaterialDao dao;
	private final ArrayList<ResourceItem> list;
	private final String tableName;
}
