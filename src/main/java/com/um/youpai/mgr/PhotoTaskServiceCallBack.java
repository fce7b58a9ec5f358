package com.um.youpai.mgr;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress of a photo task: code 0 done, below 0 failed; message is a path or a text to show.
 */
public interface PhotoTaskServiceCallBack extends IInterface {

	public void onTaskUpdate(int code, int progress, int total, boolean flag, String message)
			throws RemoteException;
}
