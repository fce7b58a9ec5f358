package com.um.youpai.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.um.youpai.mgr.PhotoTaskActivityPartStub;

class PuzzleServiceConnection implements ServiceConnection
{
  final PuzzleActivity activity;

  PuzzleServiceConnection(PuzzleActivity paramPuzzleActivity)
  {
    activity = paramPuzzleActivity;
  }

  /**
   * Wraps the binder and registers taskListener. If registering fails, manager stays set but no
   * callbacks arrive.
   */
  @Override
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.activity.manager = PhotoTaskActivityPartStub.asInterface(paramIBinder);
    try
    {
      this.activity.manager.registerCallback(this.activity.taskListener);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }

  /**
   * The unregister call may fail since the remote side is gone. manager is cleared regardless, so
   * later code sees no service.
   */
  @Override
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    try
    {
      this.activity.manager.unregisterCallback(this.activity.taskListener);
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
    this.activity.manager = null;
  }
}
