/*
 * Background task that fills each given AlbumInfo's item list from the named timeline table
 * through TimeLineDao.loadItemsInto, then sets result.errcode to -1.
 */
package com.um.youpai.dao;

import java.util.ArrayList;

class LoadTimeLinesTask extends BackgroundTask {

	final TimeLineDao dao;
	private final String tableName;
	private final ArrayList items;

	LoadTimeLinesTask(TimeLineDao dao, int tag,
			ResponseCallback callback, String tableName,ArrayList items) {
		super(tag,callback);
		this.dao = dao;
		this.tableName = tableName;
		this.items = items;
	}

	@Override
	public void doWork() {
		dao.loadItemsInto(tableName,items);
		result.errcode = -1;
	}
}
