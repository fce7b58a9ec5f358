/*
 * Background task that stores a new resourceUrl for one material item and stamps createTime with
 * the current time in milliseconds. Rows are matched on sourceID, category and resourceFlag, the
 * same triple InsertMaterialsTask uses to replace rows; when no row matches, nothing changes.
 */
package com.um.youpai.dao;

import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.ResourceItem;

class UpdateMaterialTask extends BackgroundTask {

	UpdateMaterialTask(MaterialDao dao, int m_taskId,
			ResponseCallback callback, String tableName, ResourceItem model) {
		super(m_taskId, callback);
		this.dao = dao;
		this.tableName = tableName;
		this.model = model;
	}

	@Override
	public void doWork() {
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMaterialsDatabase();

		if (database != null) {
			long createTime = System.currentTimeMillis();

			String sql = String.format(
					"update %s set %s = ?, %s = %d where %s = %d and %s = %d and %s = %d",
					tableName, MaterialDao._resourceUrl,
					MaterialDao._createTime, createTime,
					MaterialDao._sourceID, model.sourceId, MaterialDao._category, model.category,
					MaterialDao._resourceFlag, model.resourceFlag);
			// Only the URL is bound as an argument; the numbers are formatted into the SQL text.
			database.execSQL(sql, new Object[] { model.resourceUrl });
		}
	}

	final MaterialDao dao;
	private final String tableName;
	private final ResourceItem model;
}
