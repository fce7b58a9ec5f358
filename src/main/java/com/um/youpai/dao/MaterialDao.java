/*
 * Manages material tables in the materials database that all share the column layout built by
 * createTableSql; fixAssetUrls works on the tables Border, Acce and Puzzle, and the other methods
 * take any table name. Single-item and id reads run directly here, while paged queries, full
 * queries, updates and batch inserts are returned as BackgroundTask objects that these factory
 * methods only build and do not run. The column constants are public because those task classes
 * build their SQL from them. fixAssetUrls rewrites the URLs of resourceFlag 0 rows, while paging
 * and getMaxSourceId look only at flag 1 rows.
 */
package com.um.youpai.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.ResourceItem;

import java.util.ArrayList;

public class MaterialDao {

	/**
	 * The table name is appended as raw text, so it must be a valid SQL identifier. With "if not
	 * exists", a second call leaves the table and its rows intact.
	 */
	public static final String createTableSql(String tableName) {
		StringBuilder sb = new StringBuilder();
		sb.append(" create table if not exists ");
		sb.append(tableName);
		sb.append(" ( ");
		sb.append(_id).append(" ").append("INTEGER").append(" primary key autoincrement ").append(" , ");
		sb.append(_sourceID).append(" ").append("INTEGER").append(" , ");
		sb.append(_sourceName).append(" ").append("TEXT").append(" , ");
		sb.append(_thumPicUrl).append(" ").append("TEXT").append(" , ");
		sb.append(_resourceUrl).append(" ").append("TEXT").append(" , ");
		sb.append(_createTime).append(" ").append("LONG").append(" , ");
		sb.append(_category).append(" ").append("INTEGER").append(" , ");
		sb.append(_IsNeedPay).append(" ").append("INTEGER").append(" , ");
		sb.append(_isNeedLogin).append(" ").append("INTEGER").append(" , ");
		sb.append(_resourceFlag).append(" ").append("INTEGER").append(" , ");

		sb.append(_mToken).append(" ").append("TEXT");
		sb.append(" ) ");

		return sb.toString();
	}

	/**
	 * @param sourceId
	 *            第一次查询传Integer.MaxValue，分页查询是传查询的最小Id
	 */
	public BackgroundTask createPagedQuery(String tableName, int sourceId,
			int pageSize, int m_taskId, ResponseCallback callback) {
		// The task selects flag 1 rows with sourceID below sourceId, highest first, limited to
		// pageSize. Example with pageSize 20 and ids 1 to 120: passing Integer.MAX_VALUE returns
		// 120 down to 101, and passing 101 next returns 100 down to 81.
		BackgroundTask result = new QueryMaterialsPageTask(this, m_taskId,
				callback, tableName, sourceId, pageSize);

		return result;
	}

	public BackgroundTask createQuery(String tableName, int m_taskId,
			ResponseCallback callback) {
		BackgroundTask result = new QueryMaterialsTask(this, m_taskId,
				callback, tableName);

		return result;
	}

	public BackgroundTask createUpdate(String tableName, ResourceItem model,
			int m_taskId, ResponseCallback callback) {
		BackgroundTask result = new UpdateMaterialTask(this, m_taskId,
				callback, tableName, model);

		return result;
	}

	public static ArrayList<ResourceItem> loadSourceIds(String tableName) {
		// Only sourceId is filled in each returned item, and the other fields keep the defaults of
		// a fresh ResourceItem. An empty list comes back when no database is open.
		ArrayList<ResourceItem> result = new ArrayList<ResourceItem>(0);

		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMaterialsDatabase();

		if (database != null) {
			String sql = "select sourceID from " + tableName;
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				ResourceItem model = new ResourceItem();
				model.sourceId = cursor.getInt(cursor
						.getColumnIndexOrThrow(_sourceID));
				result.add(model);

				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public BackgroundTask createInsert(String tableName,
			ArrayList<ResourceItem> list, int m_taskId, ResponseCallback callback) {
		BackgroundTask result = new InsertMaterialsTask(this, m_taskId,
				callback, list, tableName);

		return result;
	}

	public ResourceItem findBySourceId(String tableName, int sourceId) {
		// Stays null when no database is open or no row has this sourceID. When several rows
		// match, each pass replaces model, so the last row read wins.
		ResourceItem model = null;
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMaterialsDatabase();

		if (database != null) {
			String sql = String.format(
					"select * from %s where %s = %d", tableName, _sourceID,
					sourceId);
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				model = new ResourceItem();
				model.sourceId = cursor.getInt(cursor
						.getColumnIndexOrThrow(_sourceID));
				model.sourceName = cursor.getString(cursor
						.getColumnIndexOrThrow(_sourceName));
				model.thumbPicUrl = cursor.getString(cursor
						.getColumnIndexOrThrow(_thumPicUrl));
				model.resourceUrl = cursor.getString(cursor
						.getColumnIndexOrThrow(_resourceUrl));
				model.createTime = cursor.getLong(cursor
						.getColumnIndexOrThrow(_createTime));
				model.category = cursor.getInt(cursor
						.getColumnIndexOrThrow(_category));
				model.isNeedPay = cursor.getInt(cursor
						.getColumnIndexOrThrow(_IsNeedPay));
				model.isNeedLogin = cursor.getInt(cursor
						.getColumnIndexOrThrow(_isNeedLogin));
				model.resourceFlag = cursor.getInt(cursor
						.getColumnIndexOrThrow(_resourceFlag));

				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}

			return model;
		}

		return model;
	}

	/**
	 * Works on the database passed in rather than the one from DatabaseManager, and only on rows
	 * with resourceFlag 0 in the three fixed tables.
	 */
	public void fixAssetUrls(SQLiteDatabase database) {
		String[] tableNames = { "Border", "Acce", "Puzzle" };

		for (int i = 0; i < tableNames.length; i++) {
			String sql = String.format(
					"select %s,%s,%s from %s where %s = %d", _thumPicUrl,
					_resourceUrl, _sourceID, tableNames[i], _resourceFlag, 0);
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String thumPicUrl = cursor.getString(cursor
						.getColumnIndexOrThrow(_thumPicUrl));
				String resourceUrl = cursor.getString(cursor
						.getColumnIndexOrThrow(_resourceUrl));
				int sourceId = cursor.getInt(cursor
						.getColumnIndexOrThrow(_sourceID));

				thumPicUrl = thumPicUrl.replace("http:/", "file:///android_asset");

				if ("Border".equals(tableNames[i])) {
					// Border rows also get every "original" in the resource URL replaced by "mkb",
					// so a path ending ".../original/x.png" ends in ".../mkb/x.png".
					resourceUrl = resourceUrl.replace("http:/", "file:///android_asset").replace("original", "mkb");
				} else {
					resourceUrl = resourceUrl.replace("http:/", "file:///android_asset");
				}

				// The update keys on sourceID and resourceFlag 0, so rows with other flags are left
				// as they are. A second run changes nothing, since no "http:/" or "original"
				// remains.
				sql = String.format("update %s set %s = ?, %s = ? where %s = %d and %s = %d",
							tableNames[i], _thumPicUrl,
							_resourceUrl, _sourceID,
							sourceId, _resourceFlag, 0);

				database.execSQL(sql, new Object[] { thumPicUrl, resourceUrl });

				cursor.moveToNext();
			}

			cursor.close();
		}
	}

	public int getMaxSourceId(String tableName) {
		int max = 0;
		DatabaseManager manager = DatabaseManager.getInstance();
		SQLiteDatabase database = manager.getMaterialsDatabase();

		if (database != null) {
			// A descending sort with limit 0,1 (offset 0, one row) yields only the largest
			// sourceID among flag 1 rows. max stays 0 when there is no such row or no database.
			String sql = String.format(
					"select %s from %s where %s = %d order by %s desc limit 0,1",
					_sourceID, tableName, _resourceFlag,
					1,
					_sourceID);

			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				int sourceId = cursor.getInt(cursor
						.getColumnIndexOrThrow(_sourceID));
				max = sourceId;

				cursor.moveToNext();
			}

			if (cursor != null) {
				cursor.close();
			}

			return max;
		}

		return max;
	}

	public static final String _id = "_id";
	public static final String _sourceID = "sourceID";
	public static final String _sourceName = "sourceName";
	public static final String _thumPicUrl = "thumPicUrl";
	public static final String _resourceUrl = "resourceUrl";
	public static final String _createTime = "createTime";
	public static final String _category = "category";
	public static final String _IsNeedPay = "IsNeedPay";
	public static final String _isNeedLogin = "isNeedLogin";
	public static final String _resourceFlag = "resourceFlag";

	private static final String _mToken = "mToken";
}
