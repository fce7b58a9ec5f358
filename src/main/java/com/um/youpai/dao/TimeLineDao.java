/*
 * Reads and writes timeline tables that share one schema; the table name is passed to each method,
 * so one DAO serves several tables. Each row maps to a PhotoInfo whose fields carry timeline data:
 * for example, rank holds tID, height holds tCommentsCount, and duration holds tFlag. insert,
 * insertOrReplaceAll and the four row readers repeat the same column mapping, so a change to one
 * must be copied to the others to keep values round-tripping. Every method fetches the user
 * database from DatabaseManager and skips its work when that database is null. submitLoadTask and
 * submitSaveTask wrap loadItemsInto and insertOrReplaceAll in tasks handed to TaskManager.
 */
package com.um.youpai.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.request.TimeLineUpdate;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 *@description 时间线数据库操作类
 */
 public class TimeLineDao {

	/**
	 * Builds the DDL for a timeline table, inserting the given name verbatim. tLocation is given
	 * an empty type, so SQLite assigns it no declared affinity and stores each value with the type
	 * it arrives in.
	 */
	public final static String createTableSql(String tablename) {
		StringBuilder sbTable = new StringBuilder();
		sbTable.append(" create table if not exists ");
		sbTable.append(tablename);
		sbTable.append(" ( ");
		sbTable.append("_id").append(" ").append("INTEGER")
				.append(" primary key autoincrement ");
		sbTable.append(" , ");
		sbTable.append("tID").append(" ").append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("tText").append(" ").append("TEXT");
		sbTable.append(" , ");
		sbTable.append("tSns").append(" ").append("TEXT");
		sbTable.append(" , ");
		sbTable.append("tPicUrl").append(" ").append("TEXT");
		sbTable.append(" , ");
		sbTable.append("tVoiceUrl").append(" ").append("TEXT");
		sbTable.append(" , ");
		sbTable.append("tVoiceLength").append(" ")
				.append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("tLong").append(" ").append("DOUBLE");
		sbTable.append(" , ");
		sbTable.append("tLat").append(" ").append("DOUBLE");
		sbTable.append(" , ");
		sbTable.append("tLocation").append(" ").append("");
		sbTable.append(" , ");
		sbTable.append("tCreateTime").append(" ")
				.append("LONG");
		sbTable.append(" , ");
		sbTable.append("tCommentsCount").append(" ")
				.append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("tPariseStatus").append(" ")
				.append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("tPariseCount").append(" ")
				.append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("tRedirectUrl").append(" ")
				.append("TEXT");
		sbTable.append(" , ");
		sbTable.append("tType").append(" ").append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("tFlag").append(" ").append("INTEGER");
		sbTable.append(" , ");
		sbTable.append("tAuditStatus").append(" ")
				.append("INTEGER");
		sbTable.append(" ) ");
		return sbTable.toString();
	}

	/**
	 * Queues a LoadTimeLinesTask that runs loadItemsInto on this DAO and returns whatever
	 * TaskManager.submit returns. The items list is filled in place by the task, not by this call.
	 */
	public int submitLoadTask(String tableName, ArrayList items,
			int callbackTag, ResponseCallback callback) {
		LoadTimeLinesTask task = new LoadTimeLinesTask(TimeLineDao.this,
				callbackTag, callback, tableName, items);
		return TaskManager.getInstance().submit(task);
	}

	/**
	 * 时间线表查询单条
	 * 
	 * @param tableName
	 * @param id
	 * @return
	 */
	public PhotoInfo queryById(String tableName, int id) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			// The table name is formatted in as is, and the id is formatted as a bare number.
			String sql = String.format(String
					.valueOf("select * from %s where %s = %d"), tableName,
					"tID", id);
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			PhotoInfo info = null;
			// If several rows share the tID, each pass overwrites info, so the last row the cursor
			// yields wins. With no rows, info stays null and null is returned.
			while (!cursor.isAfterLast()) {
				info = new PhotoInfo();
				info.rank = cursor.getInt(cursor
						.getColumnIndexOrThrow("tID"));
				info.title = cursor.getString(cursor
						.getColumnIndexOrThrow("tText"));
				info.thumbPath = cursor.getString(cursor
						.getColumnIndexOrThrow("tSns"));
				info.path = cursor.getString(cursor
						.getColumnIndexOrThrow("tPicUrl"));
				info.mimeType = cursor.getString(cursor
						.getColumnIndexOrThrow("tVoiceUrl"));
				info.width = cursor.getInt(cursor
						.getColumnIndexOrThrow("tVoiceLength"));
				// tLong is read into latitude and tLat into longitude, which mirrors how insert
				// writes them, so stored values come back into the same fields.
				info.latitude = cursor.getDouble(cursor
						.getColumnIndexOrThrow("tLong"));
				info.longitude = cursor.getDouble(cursor
						.getColumnIndexOrThrow("tLat"));
				info.description = cursor.getString(cursor
						.getColumnIndexOrThrow("tLocation"));
				info.dateAdded = cursor.getLong(cursor
						.getColumnIndexOrThrow("tCreateTime"));
				info.height = cursor.getInt(cursor
						.getColumnIndexOrThrow("tCommentsCount"));
				info.orientation = cursor.getInt(cursor
						.getColumnIndexOrThrow("tPariseCount"));
				info.rotation = cursor.getInt(cursor
						.getColumnIndexOrThrow("tPariseStatus"));
				info.address = cursor.getString(cursor
						.getColumnIndexOrThrow("tRedirectUrl"));
				info.kind = cursor.getInt(cursor
						.getColumnIndexOrThrow("tType"));
				info.duration = cursor.getInt(cursor
						.getColumnIndexOrThrow("tFlag"));
				info.quality = cursor.getInt(cursor
						.getColumnIndexOrThrow("tAuditStatus"));
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}

			return info;
		}

		return null;
	}

	// ============================================================================================================
	// 单条修改#
	// ============================================================================================================

	/**
	 * 更改评论数
	 * 
	 */
	public void updateCommentsCount(String tableName, int id, int commentsCount) {
		// Updates every row in the table with this tID; an id that matches nothing is a silent
		// no-op.
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String.format(
					String.valueOf("update %s set %s = %d where %s = %d"),
					tableName, "tCommentsCount", commentsCount,
					"tID", id);
			db.execSQL(sql);
		}
	}

	/**
	 * Sets praise status, praise count and comment count in one UPDATE, so the three values change
	 * together.
	 */
	public void updatePariseAndComments(String tableName, int id,
			int pariseStatus, int praiseCount, int commentCount) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String
					.format(String
							.valueOf("update %s set %s = %d , %s = %d ,%s = %d where %s = %d"),
							tableName, "tPariseStatus", pariseStatus,
							"tPariseCount", praiseCount,
							"tCommentsCount", commentCount,
							"tID", id);
			db.execSQL(sql);
		}
	}

	/**
	 * The location is bound as a ? parameter, so quotes in the text need no escaping; only the
	 * table and id are formatted into the SQL.
	 */
	public void updateLocation(String tableName, int id, String location) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String.format(
					String.valueOf("update %s set %s = ? where %s = %d"),
					tableName, "tLocation",
					"tID", id);
			db.execSQL(sql, new Object[] { location });
		}
	}

	/**
	 * A row is removed only when both its flag and its id match. A listed id stored under another
	 * flag survives.
	 */
	public void deleteByFlagAndIds(String tableName, int flag,
			ArrayList delIds) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String
					.format(String.valueOf("delete from %s where %s = %d and %s in (%s) "),
							tableName, "tFlag", flag,
							"tID", StringUtils.join(delIds));
			db.execSQL(sql);
		}
	}
	
	/**
     * 根据照片的创建日期删除相片
     * @param tableName
     * @param createTime
     */
    public void deleteByCreateTime(String tableName, long createTime){
    	// A long is accepted by %d, so the full creation time is written into the SQL. Every row
    	// with that exact time is removed, whatever its flag or id.
    	SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String.format(
					String.valueOf("delete from %s where %s = %d"), tableName,
					"tCreateTime", createTime);
			db.execSQL(sql);
		}
    }

	/**
	 * Plain insert with no prior delete, so inserting the same tID twice yields two rows that
	 * differ only in _id.
	 */
	public void insert(String tableName, PhotoInfo info) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			db.beginTransaction();
			try {
				ContentValues cv = new ContentValues();
				cv.put("tID", info.rank);
				cv.put("tText", info.title);
				cv.put("tSns", info.thumbPath);
				cv.put("tPicUrl", info.path);
				cv.put("tVoiceUrl", info.mimeType);
				cv.put("tVoiceLength", info.width);
				cv.put("tLong", info.latitude);
				cv.put("tLat", info.longitude);
				cv.put("tLocation", info.description);
				cv.put("tCreateTime", info.dateAdded);
				cv.put("tCommentsCount", info.height);
				cv.put("tPariseCount", info.orientation);
				cv.put("tPariseStatus", info.rotation);
				cv.put("tRedirectUrl", info.address);
				cv.put("tType", info.kind);
				cv.put("tFlag", info.duration);
				cv.put("tAuditStatus", info.quality);
				db.insert(tableName, null, cv);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Removes every row with this tID, across all flags.
	 */
	public void deleteById(String tableName, int id) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String.format(
					String.valueOf("delete from %s where %s = %d  "), tableName,
					"tID", id);
			db.execSQL(sql);
		}
	}


	/**
	 * Updates status and count in one statement; comment count is left untouched.
	 */
	public void updateParise(String tableName, int id, int pariseStatus,
			int praiseCount) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String
					.format(String
							.valueOf("update %s set %s = %d , %s = %d where %s = %d"),
							tableName, "tPariseStatus", pariseStatus,
							"tPariseCount", praiseCount,
							"tID", id);
			db.execSQL(sql);
		}
	}

	/**
	 * 更改实体中的 sns 属性
	 * 
	 * @param tableName
	 * @param id
	 * @param sns
	 */
	public void updateSns(String tableName, int id, String sns) {

		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			// The sns value is bound as a parameter rather than formatted into the SQL.
			String sql = String.format(
					String.valueOf("update %s set %s = ? where %s = %d"),
					tableName, "tSns", "tID", id);
			db.execSQL(sql, new Object[] { sns });
		}
	}

	// ============================================================================================================
	// 批量删除#
	// ============================================================================================================

	/**
	 * 批量刪除
	 * 
	 * @param tablename
	 * @param ids
	 */
	public void deleteByIds(String tablename, String ids) {
		// ids is a preformatted string placed straight into IN (...), so the caller must pass a
		// valid list. For example, "3,5" produces "delete from t where tID in (3,5)".
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String.format(String
					.valueOf("delete from %s where %s in (%s)"), tablename,
					"tID", ids);
			db.execSQL(sql);
		}
	}

	// ============================================================================================================
	// 批量插入或更改#
	// ============================================================================================================

	public void insertOrReplaceAll(String tableName, ArrayList updatePhotos) {
		// Rows are keyed here by creation time plus flag, not by tID. Each photo removes any
		// existing row with the same tCreateTime and tFlag before its own row is inserted. An
		// empty list skips the transaction, and each element must be a PhotoInfo.
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null && updatePhotos.size() > 0) {
			db.beginTransaction();
			try {
				for (PhotoInfo info : (ArrayList<PhotoInfo>) updatePhotos) {
					// Example: dateAdded 100 and duration 2 delete rows with tCreateTime 100 and
					// tFlag 2. A later list item with the same pair therefore replaces the row an
					// earlier one just inserted.
					String sql = String.format(String
							.valueOf("delete from %s where %s = %d and %s = %d"),
							tableName, "tCreateTime",
							info.dateAdded, "tFlag", info.duration);
					db.execSQL(sql);

					ContentValues cv = new ContentValues();
					cv.put("tID", info.rank);
					cv.put("tText", info.title);
					cv.put("tSns", info.thumbPath);
					cv.put("tPicUrl", info.path);
					cv.put("tVoiceUrl", info.mimeType);
					cv.put("tVoiceLength", info.width);
					cv.put("tLong", info.latitude);
					cv.put("tLat", info.longitude);
					cv.put("tLocation", info.description);
					cv.put("tCreateTime", info.dateAdded);
					cv.put("tCommentsCount", info.height);
					cv.put("tPariseCount", info.orientation);
					cv.put("tPariseStatus", info.rotation);
					cv.put("tRedirectUrl", info.address);
					cv.put("tType", info.kind);
					cv.put("tFlag", info.duration);
					cv.put("tAuditStatus", info.quality);

					db.insert(tableName, null, cv);
				}
				// Commits the whole batch; an exception before this line leaves the table as it
				// was before the call.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Queues a SaveTimeLinesTask that runs insertOrReplaceAll with these arguments, and returns
	 * TaskManager's result for the submission.
	 */
	public int submitSaveTask(String tableName, ArrayList items,
			int callbackTag, ResponseCallback callback) {
		SaveTimeLinesTask task = new SaveTimeLinesTask(TimeLineDao.this,
				callbackTag, callback, tableName, items);
		return TaskManager.getInstance().submit(task);

	}

	/**
	 * Sets tAuditStatus to the fixed value 1 for every row whose tID appears in the raw ids
	 * string.
	 */
	public void updateAuditStatus(String tableName, String ids) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String
					.format(String
							.valueOf("update %s set %s = %d where %s in (%s)"),
							tableName, "tAuditStatus",
							1,
							"tID", ids);
			db.execSQL(sql);
		}
	}

	/**
	 * Runs one UPDATE per TimeLineUpdate without a transaction, so each statement commits on its
	 * own. An exception partway leaves the earlier updates applied. Text and sns are bound as
	 * parameters, while the numeric fields are formatted in.
	 */
	public void updateAll(String tableName, ArrayList updateItems) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			for (TimeLineUpdate update : (ArrayList<TimeLineUpdate>) updateItems) {
				String sql = String
						.format(String
								.valueOf("update %s set %s = ?,%s = ?,%s = %d,%s = %d,%s = %d where %s = %d"),
								tableName, "tText",
								"tSns",
								"tCommentsCount", update.commentsCount,
								"tPariseCount", update.praiseCount,
								"tPariseStatus", update.praiseStatus,
								"tID", update.id);
				db.execSQL(sql, new Object[] { update.text, update.sns });
			}
		}
	}

	/**
	 * Returns one tPicUrl per matching row, in no specified order. Returns an empty list rather
	 * than null when the database is missing.
	 */
	public ArrayList<String> queryPicUrls(String tableName, String ids) {
		ArrayList items = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			String sql = String
					.format(String
							.valueOf("select %s from %s where %s in (%s)"),
							"tPicUrl", tableName, "tID",
							ids);
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				items.add(cursor.getString(cursor
						.getColumnIndexOrThrow("tPicUrl")));
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			return items;
		}
		return items;
	}

	/**
	 * 按 flag 查询 id 在给定区间内的时间线，按 id 降序
	 * 
	 * @param tableName
	 * @param flag
	 * @param startId
	 * @param endId
	 * @return
	 */
	public ArrayList queryByIdRange(String tableName, int flag, int startId,
			int endId) {
		// BETWEEN includes both ends. For example, startId 10 and endId 20 yield ids 10 through
		// 20, highest first, while startId greater than endId yields no rows.
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			ArrayList items = new ArrayList();
			String sql = String
					.format(String
							.valueOf("select * from %s where %s = %d and %s between %d and %d order by %s desc"),
							tableName, "tFlag", flag, "tID", startId,
							endId, "tID");
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PhotoInfo info = new PhotoInfo();
				info.rank = cursor.getInt(cursor
						.getColumnIndexOrThrow("tID"));
				info.title = cursor.getString(cursor
						.getColumnIndexOrThrow("tText"));
				info.thumbPath = cursor.getString(cursor
						.getColumnIndexOrThrow("tSns"));
				info.path = cursor.getString(cursor
						.getColumnIndexOrThrow("tPicUrl"));
				info.mimeType = cursor.getString(cursor
						.getColumnIndexOrThrow("tVoiceUrl"));
				info.width = cursor.getInt(cursor
						.getColumnIndexOrThrow("tVoiceLength"));
				info.latitude = cursor.getDouble(cursor
						.getColumnIndexOrThrow("tLong"));
				info.longitude = cursor.getDouble(cursor
						.getColumnIndexOrThrow("tLat"));
				info.description = cursor.getString(cursor
						.getColumnIndexOrThrow("tLocation"));
				info.dateAdded = cursor.getLong(cursor
						.getColumnIndexOrThrow("tCreateTime"));
				info.height = cursor.getInt(cursor
						.getColumnIndexOrThrow("tCommentsCount"));
				info.orientation = cursor.getInt(cursor
						.getColumnIndexOrThrow("tPariseCount"));
				info.rotation = cursor.getInt(cursor
						.getColumnIndexOrThrow("tPariseStatus"));
				info.address = cursor.getString(cursor
						.getColumnIndexOrThrow("tRedirectUrl"));
				info.kind = cursor.getInt(cursor
						.getColumnIndexOrThrow("tType"));
				info.duration = cursor.getInt(cursor
						.getColumnIndexOrThrow("tFlag"));
				info.quality = cursor.getInt(cursor
						.getColumnIndexOrThrow("tAuditStatus"));
				items.add(info);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			return items;
		}
		// Returns null, not an empty list, when the database is missing, so callers must check for
		// null.
		return null;
	}

	/**
	 * 时间线列表分页
	 * 
	 * @param tablename
	 * @param isPrevious
	 *            false 往后，true往前
	 * @param position
	 *            当前位置
	 * @param flag
	 * @param isAcs
	 *            true 升序，false 降序
	 * @param limitCount
	 *            每次分页数量
	 * @return
	 */
	public ArrayList queryPage(String tablename, boolean isPrevious,
			int position, int flag, boolean isAcs, int limitCount) {
		// Keyset paging: position itself is excluded, and it is appended straight into the builder
		// before formatting, while the remaining placeholders are filled by format in order. For
		// example, isPrevious true, position 50, isAcs false and limitCount 20 give "tID < 50
		// order by tID desc limit 20", which returns ids 49 downward. With isPrevious true and
		// isAcs true, the page holds the smallest ids, not the ones nearest position.
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {
			ArrayList items = new ArrayList();
			String sql = String
					.format(String
							.valueOf(new StringBuilder(
									"select * from %s where %s = %d and %s").append(isPrevious ? " < "
									: " > ").append(position).append(
									" order by %s ").append(
									isAcs ? " asc " : " desc ").append(
									" limit %d")
									.toString()),
							tablename, "tFlag", flag,
							"tID", "tID", limitCount);

			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PhotoInfo info = new PhotoInfo();
				info.rank = cursor.getInt(cursor
						.getColumnIndexOrThrow("tID"));
				info.title = cursor.getString(cursor
						.getColumnIndexOrThrow("tText"));
				info.thumbPath = cursor.getString(cursor
						.getColumnIndexOrThrow("tSns"));
				info.path = cursor.getString(cursor
						.getColumnIndexOrThrow("tPicUrl"));
				info.mimeType = cursor.getString(cursor
						.getColumnIndexOrThrow("tVoiceUrl"));
				info.width = cursor.getInt(cursor
						.getColumnIndexOrThrow("tVoiceLength"));
				info.latitude = cursor.getDouble(cursor
						.getColumnIndexOrThrow("tLong"));
				info.longitude = cursor.getDouble(cursor
						.getColumnIndexOrThrow("tLat"));
				info.description = cursor.getString(cursor
						.getColumnIndexOrThrow("tLocation"));
				info.dateAdded = cursor.getLong(cursor
						.getColumnIndexOrThrow("tCreateTime"));
				info.height = cursor.getInt(cursor
						.getColumnIndexOrThrow("tCommentsCount"));
				info.orientation = cursor.getInt(cursor
						.getColumnIndexOrThrow("tPariseCount"));
				info.rotation = cursor.getInt(cursor
						.getColumnIndexOrThrow("tPariseStatus"));
				info.address = cursor.getString(cursor
						.getColumnIndexOrThrow("tRedirectUrl"));
				info.kind = cursor.getInt(cursor
						.getColumnIndexOrThrow("tType"));
				info.duration = cursor.getInt(cursor
						.getColumnIndexOrThrow("tFlag"));
				info.quality = cursor.getInt(cursor
						.getColumnIndexOrThrow("tAuditStatus"));
				items.add(info);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			return items;
		}
		// Returns null when the database is missing, unlike an empty page, which is an empty list.
		return null;
	}

	/**
	 * For each AlbumInfo, loads the rows whose tID is in its folders list and appends them to its
	 * items. Items already present are kept, so calling this twice on the same list adds the rows
	 * again.
	 */
	public void loadItemsInto(String tablename, ArrayList albumInfos) {
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDatabase();
		if (db != null) {

			for (int i = 0; i < albumInfos.size(); i++) {
				String ids = StringUtils.join(((AlbumInfo) albumInfos.get(i)).folders);
				// An album with no folders is skipped instead of running a query with an empty IN
				// list.
				if (ids.length() > 0) {
					// GROUP BY tID returns one row per id even when the table holds duplicates.
					// SQLite does not specify which duplicate supplies the other columns.
					String sql = String
							.format(String
									.valueOf("select * ,count(distinct %s) from %s where %s in(%s) group by %s"),
									"tID", tablename,
									"tID", ids, "tID");

					Cursor cursor = db.rawQuery(sql, null);
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						PhotoInfo info = new PhotoInfo();

						info.rank = cursor.getInt(cursor
								.getColumnIndexOrThrow("tID"));

						info.title = cursor.getString(cursor
								.getColumnIndexOrThrow("tText"));
						info.thumbPath = cursor.getString(cursor
								.getColumnIndexOrThrow("tSns"));
						info.path = cursor.getString(cursor
								.getColumnIndexOrThrow("tPicUrl"));
						info.mimeType = cursor.getString(cursor
								.getColumnIndexOrThrow("tVoiceUrl"));
						info.width = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("tVoiceLength"));
						info.latitude = cursor.getDouble(cursor
								.getColumnIndexOrThrow("tLong"));
						info.longitude = cursor.getDouble(cursor
								.getColumnIndexOrThrow("tLat"));
						info.description = cursor.getString(cursor
								.getColumnIndexOrThrow("tLocation"));
						info.dateAdded = cursor.getLong(cursor
								.getColumnIndexOrThrow("tCreateTime"));
						info.height = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("tCommentsCount"));
						info.orientation = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("tPariseCount"));
						info.rotation = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("tPariseStatus"));
						info.address = cursor
								.getString(cursor
										.getColumnIndexOrThrow("tRedirectUrl"));
						info.kind = cursor.getInt(cursor
								.getColumnIndexOrThrow("tType"));
						info.duration = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("tFlag"));
						info.quality = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("tAuditStatus"));

						((AlbumInfo) albumInfos.get(i)).items.add(info);

						cursor.moveToNext();
					}

					if (cursor != null) {
						cursor.close();
					}
					// Sorts each album's items with PhotoRankComparator once its rows are loaded;
					// empty lists are left as they are.
					if (((AlbumInfo) albumInfos.get(i)).items.size() > 0) {
						Collections.sort(((AlbumInfo) albumInfos.get(i)).items,
								new PhotoRankComparator());
					}
				}

			}
		}
	}

}
