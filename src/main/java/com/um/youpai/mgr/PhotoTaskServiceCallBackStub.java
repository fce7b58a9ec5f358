package com.um.youpai.mgr;

import android.os.Binder;
import android.os.IBinder;

/**
 * Client side callback handed to the in-process photo task service.
 */
public abstract class PhotoTaskServiceCallBackStub extends Binder implements PhotoTaskServiceCallBack {

	public PhotoTaskServiceCallBackStub() {
		attachInterface(this, "com.um.youpai.mgr.PhotoTaskServiceCallBack");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
