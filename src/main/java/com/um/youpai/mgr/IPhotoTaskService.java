/*
 * Declares the binder interface for a photo task service. Its methods submit, retry, fetch and
 * remove PhotoTaskParcel tasks, enable or pause processing, register callbacks, and change status
 * flags and priority. Every method can throw RemoteException because calls may cross a process
 * boundary.
 */
package com.um.youpai.mgr;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPhotoTaskService extends IInterface {

	public void submitTask(PhotoTaskParcel info, boolean start)
			throws RemoteException;

	public void setEnabled(boolean enabled) throws RemoteException;

	public void setPaused(boolean paused) throws RemoteException;

	public void registerCallback(PhotoTaskServiceCallBack cb)
			throws RemoteException;

	public void unregisterCallback(PhotoTaskServiceCallBack cb)
			throws RemoteException;

	public void retryTask(PhotoTaskParcel info, boolean ready)
			throws RemoteException;

	public PhotoTaskParcel fetchTask(boolean ready) throws RemoteException;

	public void removeTask(PhotoTaskParcel info, boolean ready)
			throws RemoteException;

	public void clearTasks() throws RemoteException;

	public void removeStatus(int flags, boolean ready) throws RemoteException;

	public void updateStatus(int flags, boolean ready) throws RemoteException;

	public void setPriority(int priority, boolean ready) throws RemoteException;
}
