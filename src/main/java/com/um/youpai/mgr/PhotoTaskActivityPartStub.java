package com.um.youpai.mgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of IPhotoTaskService. The service runs in the app's process, so a client gets the
 * stub itself back from asInterface and calls it directly.
 */
public abstract class PhotoTaskActivityPartStub extends Binder implements IPhotoTaskService {

	private static final String DESCRIPTOR = "com.um.youpai.mgr.IPhotoTaskService";

	public PhotoTaskActivityPartStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IPhotoTaskService asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		return (IPhotoTaskService) local;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
