/*
 * Background task that writes a list of PhotoInfo rows into the named timeline table through
 * TimeLineDao.insertOrReplaceAll, leaving the result untouched.
 */
package com.um.youpai.dao;

import java.util.ArrayList;

class SaveTimeLinesTask extends BackgroundTask {

	final TimeLineDao dao;
	private final String tableName;
	private final ArrayList items;

	SaveTimeLinesTask(TimeLineDao dao, int tag,
			ResponseCallback callback, String tableName,ArrayList items) {
		super(tag,callback);
		this.dao = dao;
		this.tableName = tableName;
		this.items = items;
	}

	@Override
	public void doWork() {
		dao.insertOrReplaceAll(tableName,items);
	}
}
