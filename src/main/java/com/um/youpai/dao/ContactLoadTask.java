/*
 * Background task that loads the contact table through ContactDao.queryAll and stores the sorted
 * list in the inherited result.
 */
package com.um.youpai.dao;

class ContactLoadTask extends BackgroundTask {

	final ContactDao dao;
	private final String tableName;

	ContactLoadTask(ContactDao dao, int token, ResponseCallback callback, String tableName) {
		super(token, callback);
		this.dao = dao;
		this.tableName = tableName;
	}

	@Override
	public void doWork() {
		// Fills result.backObj with the sorted contacts from tableName.
		result.backObj = dao.queryAll(tableName);
	}
}
