/*
 * Connects PuzzleActivity to the photo task service. On connect it wraps the binder as manager and
 * registers taskListener. On disconnect it unregisters taskListener and clears manager. Remote
 * failures are only printed.
 */
package com.um.youpai.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.um.youpai.mgr.PhotoTaskActivityPartStub;

class PuzzleServiceConnection implements ServiceConnection
{
  final PuzzleActivity activity;

  PuzzleServiceConnection(PuzzleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    // manager is assigned before registering, so it stays set even if registerCallback throws.
    this.activity.manager = PhotoTaskActivityPartStub.asInterface(service);
    try
    {
      this.activity.manager.registerCallback(this.activity.taskListener);
      return;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    try
    {
      this.activity.manager.unregisterCallback(this.activity.taskListener);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    // Cleared after the unregister attempt, whether or not that attempt threw.
    this.activity.manager = null;
  }
}
