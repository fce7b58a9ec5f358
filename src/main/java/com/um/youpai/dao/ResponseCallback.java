/*
 * Callback taking a task id and its Response, returning a boolean.
 */
package com.um.youpai.dao;

public interface ResponseCallback {

	public boolean onResponse(int m_taskId, Response result);
}
